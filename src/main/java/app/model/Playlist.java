/*
 * Gson-mapped playlist holding an id, a title, the owning user id, an image URL and a nested type
 * record whose name has no getter. getImage and getImageUrl are two names for the same imageUrl
 * field.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Playlist {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("title")
    private String title = "";
    @Expose
    @SerializedName("userId")
    private int userId;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl = "";
    @Expose
    @SerializedName("playlistType")
    private final PlaylistType playlistType = new PlaylistType();

    /**
     * Inner class holding only the type name string read from the nested JSON object.
     */
    public final class PlaylistType {
        @Expose
        @SerializedName("playlistType")
        private final String playlistType = "";
    }

    public final int getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getImage() {
        return this.imageUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getUserId() {
        return this.userId;
    }

}
