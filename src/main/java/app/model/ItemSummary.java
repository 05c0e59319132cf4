/*
 * Gson-mapped short form of a content item, holding resource and type ids plus title, subtitle,
 * artist and image. Only the two ids and the title have getters here; the other strings default to
 * "" when their keys are absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ItemSummary {

    @Expose
    @SerializedName("itemResourceId")
    private int itemResourceId;
    @Expose
    @SerializedName("itemTypeId")
    private int itemTypeId;
    @Expose
    @SerializedName("title")
    private String title = "";
    @Expose
    @SerializedName("subTitle")
    private final String subTitle = "";
    @Expose
    @SerializedName("displayArtist")
    private final String displayArtist = "";
    @Expose
    @SerializedName("imageUrl")
    private final String imageUrl = "";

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
