/*
 * Immutable, serializable value type for one track's metadata: eight text fields and four int
 * fields. The constructor refuses null text, and equals, hashCode and toString all walk the same
 * twelve fields in declaration order. As a result, two Song objects built from identical values
 * compare equal and hash alike, which lets them serve as keys or be matched inside a queue.
 */
package app.models.queue;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serializable lets a Song travel in an Intent or Bundle as a whole object, without the
 * field-by-field Parcel code that SongParcel needs.
 */
public final class Song implements Serializable {

    private final String titleText;
    private final String subTitle;
    private final String displayArtist;
    private final String genre;
    private final int duration;
    private final String description;
    private final String imageUrl;
    private final String streamUrl;
    private final String downloadUrl;
    private final int itemResourceId;
    private final int itemTypeId;
    private final int contentPartnerId;

    public Song(String titleText, String subTitle, String displayArtist, String genre, int duration, String description, String imageUrl, String streamUrl, String downloadUrl, int itemResourceId, int itemTypeId, int contentPartnerId) {
        // Each of the eight String parameters is checked here and a null one raises an exception
        // naming it, so no instance made through this constructor holds a null string; the ints
        // need no check.
        Intrinsics.checkNotNullParameter(titleText, "titleText");
        Intrinsics.checkNotNullParameter(subTitle, "subTitle");
        Intrinsics.checkNotNullParameter(displayArtist, "displayArtist");
        Intrinsics.checkNotNullParameter(genre, "genre");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        Intrinsics.checkNotNullParameter(streamUrl, "streamUrl");
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        this.titleText = titleText;
        this.subTitle = subTitle;
        this.displayArtist = displayArtist;
        this.genre = genre;
        this.duration = duration;
        this.description = description;
        this.imageUrl = imageUrl;
        this.streamUrl = streamUrl;
        this.downloadUrl = downloadUrl;
        this.itemResourceId = itemResourceId;
        this.itemTypeId = itemTypeId;
        this.contentPartnerId = contentPartnerId;
    }

    public final String getTitleText() {
        return titleText;
    }

    public final String getSubTitle() {
        return subTitle;
    }

    public final String getDisplayArtist() {
        return displayArtist;
    }

    public final String getGenre() {
        return genre;
    }

    public final int getDuration() {
        return duration;
    }

    public final String getDescription() {
        return description;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getStreamUrl() {
        return streamUrl;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final int getItemResourceId() {
        return itemResourceId;
    }

    public final int getItemTypeId() {
        return itemTypeId;
    }

    public final int getContentPartnerId() {
        return contentPartnerId;
    }

    @Override
    public boolean equals(Object other) {
        // Identity shortcut; the instanceof test below also makes null and non-Song arguments
        // return false.
        if (this == other) return true;
        if (!(other instanceof Song)) return false;

        Song otherSong = (Song) other;
        // Fields are compared one by one, and the first mismatch returns false; areEqual is a
        // null-tolerant equals, so this line cannot throw even if a field were null.
        if (!Intrinsics.areEqual(titleText, otherSong.titleText)) return false;
        if (!Intrinsics.areEqual(subTitle, otherSong.subTitle)) return false;
        if (!Intrinsics.areEqual(displayArtist, otherSong.displayArtist)) return false;
        if (!Intrinsics.areEqual(genre, otherSong.genre)) return false;
        // Primitive ints are compared with != rather than areEqual, which would box them.
        if (duration != otherSong.duration) return false;
        if (!Intrinsics.areEqual(description, otherSong.description)) return false;
        if (!Intrinsics.areEqual(imageUrl, otherSong.imageUrl)) return false;
        if (!Intrinsics.areEqual(streamUrl, otherSong.streamUrl)) return false;
        if (!Intrinsics.areEqual(downloadUrl, otherSong.downloadUrl)) return false;
        if (itemResourceId != otherSong.itemResourceId) return false;
        if (itemTypeId != otherSong.itemTypeId) return false;
        if (contentPartnerId != otherSong.contentPartnerId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The classic 31-multiplier fold over the same fields that equals checks, so equal songs
        // always hash equal; for example, titleText "a" (97) and subTitle "b" (98) give 31 * 97 +
        // 98 = 3105 before the next field is folded in. Overflow simply wraps in int arithmetic.
        // String fields are dereferenced without null checks, relying on the constructor's
        // guarantee.
        int result = titleText.hashCode();
        result = 31 * result + subTitle.hashCode();
        result = 31 * result + displayArtist.hashCode();
        result = 31 * result + genre.hashCode();
        result = 31 * result + duration;
        result = 31 * result + description.hashCode();
        result = 31 * result + imageUrl.hashCode();
        result = 31 * result + streamUrl.hashCode();
        result = 31 * result + downloadUrl.hashCode();
        result = 31 * result + itemResourceId;
        result = 31 * result + itemTypeId;
        result = 31 * result + contentPartnerId;
        return result;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, so the output can be compared directly against
        // equals when debugging a mismatch.
        return "Song(titleText=" + titleText + ", subTitle=" + subTitle + ", displayArtist=" + displayArtist + ", genre=" + genre + ", duration=" + duration + ", description=" + description + ", imageUrl=" + imageUrl + ", streamUrl=" + streamUrl + ", downloadUrl=" + downloadUrl + ", itemResourceId=" + itemResourceId + ", itemTypeId=" + itemTypeId + ", contentPartnerId=" + contentPartnerId + ")";
    }
}
