/*
 * Shows a list of songs with album art, title and artist, and reports a tapped row with its
 * position and song to the listener. Every bind reads the song at the given index, starts the
 * cached image load, sets both texts and replaces the row's click handler.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.R;

import java.util.List;

import app.models.queue.Song;
import app.util.Utils;

public final class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueViewHolder> {

    private Context context;
    private final List<Song> songs;
    private SongSelectionListener listener;
    /**
     * Set from listener in the constructor. onSongClick reads only this copy.
     */
    private SongSelectionListener clickListener;

    public interface SongSelectionListener {
        void onSongSelected(int position, Song song);
    }

    public QueueAdapter(Context ctx, List<Song> songsList, SongSelectionListener listener) {
        this.songs = songsList;
        this.listener = listener;
        this.context = ctx;
        this.clickListener = this.listener;
    }


    public static final class QueueViewHolder extends RecyclerView.ViewHolder {

        private ImageView albumArt;
        private TextView songName, artistName;

        public final TextView getArtistName() {
            return artistName;
        }


        public final ImageView getAlbumArt() {
            return albumArt;
        }

        public final TextView getSongName() {
            return songName;
        }

        public QueueViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.roundedImageView);
            this.albumArt = (ImageView) findViewById;

            View findViewById2 = itemView.findViewById(R.id.tvSongName);
            this.songName = (TextView) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.tvArtistName);
            this.artistName = (TextView) findViewById3;
        }
    }

    /**
     * The position is the one passed to onBindViewHolder rather than one looked up at tap time, so
     * it matches the song captured with it.
     */
    private static final void onSongClick(QueueAdapter queueAdapter, int adapterPosition, Song song, View view) {
        SongSelectionListener songSelectionListener = queueAdapter.clickListener;
        songSelectionListener.onSongSelected(adapterPosition, song);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(QueueViewHolder holder, int position) {
        Song song = this.songs.get(position);
        // Images load with the constructor's context, which this adapter never replaces, unlike
        // the downloads, favorites and search adapters.
        Utils.Companion.loadCachedImage(this.context, holder.getAlbumArt(), song.getImageUrl());
        holder.getSongName().setText(song.getTitleText());
        // A null artist from getDisplayArtist throws here because equals is called on it. An empty
        // artist shows as a blank line.
        if (song.getDisplayArtist().equals("")) {
            holder.getArtistName().setText(song.getDisplayArtist());
        } else {
            holder.getArtistName().setText(song.getDisplayArtist());
        }
        // Setting the listener on each bind replaces the one left by the row's previous song.
        holder.itemView.setOnClickListener(v -> onSongClick(this, position, song, v));
    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without being attached to the parent, because RecyclerView attaches
        // them itself.
        View v = LayoutInflater.from(context).inflate(R.layout.row_queue, parent, false);
        return new QueueViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.songs.size();
    }
}
