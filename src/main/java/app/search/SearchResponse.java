/*
 * Gson target for the grouped search reply. Each getter returns its kind's list as stored, without
 * copying, and the search adapter turns these four lists into header and item rows.
 */
package app.search;

import app.model.ContentItem;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Grouped search result: one page of matches per kind, the same kinds the per-type search
 * endpoints return.
 */
public final class SearchResponse {

    /**
     * The initializers run through the implicit no-argument constructor that Gson uses, so a kind
     * absent from the JSON stays an empty list.
     */
    @SerializedName("audio")
    private List<ContentItem> audio = new ArrayList<>();
    @SerializedName("videos")
    private List<ContentItem> videos = new ArrayList<>();
    @SerializedName("albums")
    private List<ContentItem> albums = new ArrayList<>();
    @SerializedName("artists")
    private List<ContentItem> artists = new ArrayList<>();

    public final List<ContentItem> getAudio() {
        return this.audio;
    }

    public final List<ContentItem> getVideos() {
        return this.videos;
    }

    public final List<ContentItem> getAlbums() {
        return this.albums;
    }

    public final List<ContentItem> getArtists() {
        return this.artists;
    }

    @Override
    public String toString() {
        // Prints only the counts, for example SearchResponse(audio=2, videos=0, albums=1,
        // artists=0), and never the items.
        return "SearchResponse(audio=" + this.audio.size() + ", videos=" + this.videos.size()
                + ", albums=" + this.albums.size() + ", artists=" + this.artists.size() + ")";
    }
}
