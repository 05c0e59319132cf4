/*
 * Parcelable twin of Song with the same twelve fields, for passing a track through Android
 * Parcels. Unlike Song, it checks nothing, so any string field may be null. writeToParcel and the
 * Parcel constructor must stay in lockstep, and CREATOR is the hook the framework uses to rebuild
 * instances.
 */
package app.models.queue;

import android.os.Parcel;
import android.os.Parcelable;

public class SongParcel implements Parcelable {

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

    /**
     * Accepts null strings; Parcel writes and reads null strings faithfully, so a null survives a
     * round trip.
     */
    public SongParcel(String titleText, String subTitle, String displayArtist, String genre, int duration, String description, String imageUrl, String streamUrl, String downloadUrl, int itemResourceId, int itemTypeId, int contentPartnerId) {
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

    public String getTitleText() {
        return titleText;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDisplayArtist() {
        return displayArtist;
    }

    public String getGenre() {
        return genre;
    }

    public int getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getItemResourceId() {
        return itemResourceId;
    }

    public int getItemTypeId() {
        return itemTypeId;
    }

    public int getContentPartnerId() {
        return contentPartnerId;
    }

    // Parcelable implementation
    protected SongParcel(Parcel in) {
        // Reads follow exactly the order writeToParcel uses, because a Parcel stores no field
        // names. If duration were read before genre, for instance, the int read would land where
        // the genre string was written, and every later field would be misaligned.
        titleText = in.readString();
        subTitle = in.readString();
        displayArtist = in.readString();
        genre = in.readString();
        duration = in.readInt();
        description = in.readString();
        imageUrl = in.readString();
        streamUrl = in.readString();
        downloadUrl = in.readString();
        itemResourceId = in.readInt();
        itemTypeId = in.readInt();
        contentPartnerId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added, removed or reordered here must be changed identically in the Parcel
        // constructor above.
        dest.writeString(titleText);
        dest.writeString(subTitle);
        dest.writeString(displayArtist);
        dest.writeString(genre);
        dest.writeInt(duration);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(streamUrl);
        dest.writeString(downloadUrl);
        dest.writeInt(itemResourceId);
        dest.writeInt(itemTypeId);
        dest.writeInt(contentPartnerId);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }

    /**
     * The field must stay public, static and named CREATOR, since Android looks it up by that name
     * when unparcelling.
     */
    public static final Creator<SongParcel> CREATOR = new Creator<SongParcel>() {
        @Override
        public SongParcel createFromParcel(Parcel in) {
            return new SongParcel(in);
        }

        @Override
        public SongParcel[] newArray(int size) {
            // Returns an array whose slots are all null; the framework fills them afterwards.
            return new SongParcel[size];
        }
    };
}
