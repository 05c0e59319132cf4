/*
 * Gson-mapped full record for one playable item, holding its resource and type ids, a resource
 * code, a content partner id, title, subtitle, artist, duration, genre, description, and URLs for
 * the image, the stream and the download. Every field except resourceCode has a getter. Each
 * string defaults to "" and each int to 0 when the JSON leaves the key out.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class TrackDetails {

    @Expose
    @SerializedName("itemResourceId")
    private int itemResourceId;
    @Expose
    @SerializedName("itemTypeId")
    private int itemTypeId;
    @Expose
    @SerializedName("resourceCode")
    private String resourceCode = "";
    @Expose
    @SerializedName("contentPartnerId")
    private int contentPartnerId;
    /**
     * The JSON key is titleText, not the title key the other content records use, so this value is
     * read through getTitleText.
     */
    @Expose
    @SerializedName("titleText")
    private String titleText = "";
    @Expose
    @SerializedName("subTitle")
    private String subTitle = "";
    @Expose
    @SerializedName("displayArtist")
    private String displayArtist = "";
    @Expose
    @SerializedName("duration")
    private int duration;
    @Expose
    @SerializedName("genre")
    private String genre = "";
    @Expose
    @SerializedName("description")
    private String description = "";
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl = "";
    /**
     * Filled from a separate JSON key from downloadUrl, and read through its own getter.
     */
    @Expose
    @SerializedName("streamUrl")
    private String streamUrl = "";
    @Expose
    @SerializedName("downloadUrl")
    private String downloadUrl = "";

    public final int getContentPartnerId() {
        return this.contentPartnerId;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getDisplayArtist() {
        return this.displayArtist;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final String getGenre() {
        return this.genre;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final int getItemResourceId() {
        return this.itemResourceId;
    }

    public final int getItemTypeId() {
        return this.itemTypeId;
    }

    public final String getStreamUrl() {
        return this.streamUrl;
    }

    public final String getSubTitle() {
        return this.subTitle;
    }

    public final String getTitleText() {
        return this.titleText;
    }

}
