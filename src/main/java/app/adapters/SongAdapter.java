/*
 * Shows TrackDetails songs as rows with an image, a title and an artist line. On a tap it records
 * the tapped position, asks RecyclerView to rebind every row, and only then tells the
 * SongClickListener. Rows are inflated from the parent's context, while images load with the
 * context given to the constructor. Each bind also appends the row's view to the views list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.TrackDetails;

import com.elronex.bmusic.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

    /**
     * Receives both the tapped index and the TrackDetails bound to that row.
     */
    public interface SongClickListener {
        void onSongClicked(int position, TrackDetails song);
    }

    private final Context context;
    private final List<TrackDetails> songs;
    private final SongClickListener listener;
    /**
     * Starts at -1, which matches no adapter position, until the first tap stores one.
     */
    private int selectedPosition;
    /**
     * Gets one entry per bind, so a recycled row view is added again each time it is rebound.
     */
    private List<View> views;

    public SongAdapter(Context context, List<TrackDetails> mSongsList, SongClickListener mListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mSongsList, "mSongsList");
        Intrinsics.checkNotNullParameter(mListener, "mListener");

        this.context = context;
        this.songs = mSongsList;
        this.listener = mListener;
        this.selectedPosition = -1;
        this.views = new ArrayList<View>();
    }

    /**
     * The position is stored before notifyDataSetChanged so the rebinds it triggers can see it.
     * The listener runs last, after the adapter state is updated.
     */
    private static final void notifySongClicked(SongAdapter this$0, int position, TrackDetails song, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(song, "$song");
        this$0.selectedPosition = position;
        // Marks every item as changed, so each visible row goes through onBindViewHolder again.
        this$0.notifyDataSetChanged();
        this$0.listener.onSongClicked(position, song);
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_song_playlist, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…      false\n            )");
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        TrackDetails song = songs.get(position);

        views.add(holder.itemView);

        // Uses the constructor's context, unlike inflation above, which uses the parent's.
        app.util.Utils.Companion.loadCachedImage(context, holder.getImageView(), song.getImageUrl());

        holder.getTitleView().setText(song.getTitleText());

        // areEqual is null-safe and matches only an exact empty string. For example, artist "" and
        // title "Intro" produce "Unknown Artist | Intro". A null artist takes the else branch, and
        // TextView shows null text as empty.
        if (Intrinsics.areEqual(song.getDisplayArtist(), "")) {
            holder.getArtistView().setText("Unknown Artist | " + song.getTitleText());
        } else {
            holder.getArtistView().setText(song.getDisplayArtist());
        }

        // The lambda captures this bind's position and song, and replaces the listener from the
        // row's previous bind.
        holder.itemView.setOnClickListener(v -> notifySongClicked(SongAdapter.this, position, song, v));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * This inner class is not static, so each holder keeps a reference to its SongAdapter. Its
     * constructor resolves the image, title and artist views once per row, and a missing id fails
     * at holder creation.
     */
    public final class SongViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView artistView;

        public SongViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View img = itemView.findViewById(R.id.imagePlaylist);
            Intrinsics.checkNotNullExpressionValue(img, "itemView.findViewById(R.id.imagePlaylist)");
            this.imageView = (ImageView) img;

            View title = itemView.findViewById(R.id.tvSongName);
            Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.tvSongName)");
            this.titleView = (TextView) title;

            View artist = itemView.findViewById(R.id.tvArtistName);
            Intrinsics.checkNotNullExpressionValue(artist, "itemView.findViewById(R.id.tvArtistName)");
            this.artistView = (TextView) artist;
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
}
