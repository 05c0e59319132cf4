/*
 * Gson-mapped content entry holding ids, titles, artist, image and display order, which can also
 * be built in code through the boxed-argument constructor. The no-argument constructor lets Gson
 * create an instance that keeps the field initializers, 0 for ints and "" for strings, for any key
 * the JSON lacks.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ContentItem {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("itemTypeId")
    private int itemTypeId;
    @Expose
    @SerializedName("itemResourceId")
    private int itemResourceId;
    @Expose
    @SerializedName("title")
    private String title = "";
    @Expose
    @SerializedName("subTitle")
    private String subTitle = "";
    @Expose
    @SerializedName("displayArtist")
    private String displayArtist = "";
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl = "";
    @Expose
    @SerializedName("displayOrder")
    private int displayOrder;

    /**
     * Boxed parameters let a caller pass null to mean "keep the default": a null Integer leaves
     * its field at 0. Strings go through String.valueOf, so a null title becomes the
     * four-character text "null" rather than "" or null; for example, passing title null makes
     * getTitle() return "null".
     */
    public ContentItem(
            Integer id,
            Integer itemTypeId,
            Integer itemResourceId,
            Integer displayOrder,
            String title,
            String subTitle,
            String displayArtist,
            String imageUrl
    ) {
        if (id != null) {
            this.id = id;
        }
        if (itemTypeId != null) {
            this.itemTypeId = itemTypeId;
        }
        if (itemResourceId != null) {
            this.itemResourceId = itemResourceId;
        }
        if (displayOrder != null) {
            this.displayOrder = displayOrder;
        }
        this.title = String.valueOf(title);
        this.subTitle = String.valueOf(subTitle);
        this.displayArtist = String.valueOf(displayArtist);
        this.imageUrl = String.valueOf(imageUrl);

    }

    public ContentItem() {
        // Leave empty
    }

    public final String getDisplayArtist() {
        return this.displayArtist;
    }

    public final int getId() {
        return this.id;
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

    public final String getTitle() {
        return this.title;
    }

}
