/*
 * Binds a list of DownloadAudioEntity records to row_downloads rows in a RecyclerView. The list is
 * held by reference, so its size and contents are read at the moment of each count or bind, and
 * the adapter must be notified after the list changes. onBindViewHolder fills image, title and
 * artist for a position and attaches listeners that report that row's entity and index to the
 * listener given at construction. The ViewHolder resolves its child views once, when the row is
 * created.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.R;

import java.util.ArrayList;
import java.util.List;

import entities.DownloadAudioEntity;

import app.util.Utils;

public final class SongDownloadsAdapter
        extends RecyclerView.Adapter<SongDownloadsAdapter.ViewHolder> {

    private final Context context;
    private OnSongActionListener listener;
    private final List<DownloadAudioEntity> songs;
    private int selectedPosition;
    private OnSongActionListener callback;
    private List<View> views;

    /**
     * Keeps the passed list itself rather than a copy. callback is set to the same object as
     * listener, and selectedPosition starts at -1.
     */
    public SongDownloadsAdapter(Context context,
                                OnSongActionListener listener,
                                final List<DownloadAudioEntity> mSongsList) {
        this.context = context;
        this.listener = listener;
        this.songs = mSongsList;
        this.selectedPosition = -1;
        this.callback = this.listener;
        this.views = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, and the parent
        // is still passed so its layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_downloads, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // get throws IndexOutOfBoundsException if the list shrank without the adapter being
        // notified.
        final DownloadAudioEntity song = songs.get(position);
        String imageUrl = song.getImageUrl();
        // With a null or empty URL no image is loaded and the image view is left as it is.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Utils.Companion.loadImage(context, holder.getImageView(), imageUrl);
        }
        holder.getTitleView().setText(song.getTitle());
        holder.getArtistView().setText(song.getArtist());
        // The position is fixed when the lambda is created. If rows are inserted or removed before
        // a tap without a rebind, the listener receives the old index.
        holder.itemView.setOnClickListener(view -> listener.onItemClicked(song, position));
        holder.getDeleteButton().setOnClickListener(view -> listener.onDeleteClicked(song, position));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Caches the image, delete button, title and artist views found by id in the inflated row.
     * Each cast assumes the layout uses those widget types.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView deleteButton;
        private TextView titleView;
        private TextView artistView;

        public ViewHolder(View itemView) {
            super(itemView);

            View findViewById = itemView.findViewById(R.id.roundedImageView);
            this.imageView = (ImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.btnDeleteDownloads);
            this.deleteButton = (ImageView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.tvSongName);
            this.titleView = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.tvArtistName);
            this.artistView = (TextView) findViewById4;

        }

        public final ImageView getDeleteButton() {
            return deleteButton;
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final TextView getArtistView() {
            return artistView;
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }

    /**
     * Lets the owner react to a tap on a whole row or on its delete button. Both callbacks get the
     * bound entity and its position.
     */
    public interface OnSongActionListener {

        void onItemClicked(final DownloadAudioEntity mSongItem, final int position);

        void onDeleteClicked(final DownloadAudioEntity mSongItem, final int position);
    }
}
