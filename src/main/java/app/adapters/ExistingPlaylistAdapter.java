/*
 * Shows playlists as rows with an image and a name in a RecyclerView, and reports the Playlist of
 * a tapped row to the PlaylistClickListener passed in. Rows are inflated with the context given to
 * the constructor. On each bind, a non-empty image URL goes through the shared playlist-image
 * helper; otherwise any Glide load still pending on the view is cleared and a default drawable is
 * shown. The click handler captures the bound Playlist object itself, not its index.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Playlist;

import com.bumptech.glide.Glide;
import com.elronex.bmusic.R;

import java.util.List;

import app.util.Utils;

import kotlin.jvm.internal.Intrinsics;

public final class ExistingPlaylistAdapter extends RecyclerView.Adapter<ExistingPlaylistAdapter.PlaylistViewHolder> {

    /**
     * Called with the Playlist object that was bound to the tapped row.
     */
    public interface PlaylistClickListener {
        void onPlaylistClicked(Playlist playlist);
    }

    private List<Playlist> playlists;
    private PlaylistClickListener listener;
    private Context context;
    /**
     * Holds the same object as listener; the click handler reads this field.
     */
    private PlaylistClickListener clickListener;

    public ExistingPlaylistAdapter(Context ctx, List<Playlist> mPlaylistArray, PlaylistClickListener listener) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(mPlaylistArray, "mPlaylistArray");
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.playlists = mPlaylistArray;
        this.listener = listener;
        this.context = ctx;
        this.clickListener = this.listener;
    }

    /**
     * Gets the Playlist captured at bind time, so the callback receives that object even if the
     * list changes later. checkNotNull would throw on a null listener, but the constructor already
     * rejects null.
     */
    private static final void notifyPlaylistClicked(ExistingPlaylistAdapter this$0, Playlist song, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(song, "$song");
        PlaylistClickListener listener = this$0.clickListener;
        Intrinsics.checkNotNull(listener);
        listener.onPlaylistClicked(song);
    }

    @Override
    public ExistingPlaylistAdapter.PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Uses the constructor's context rather than the parent's, so the inflated row takes its
        // theme from that context.
        View v = LayoutInflater.from(context).inflate(R.layout.existing_playlist_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "view");
        return new PlaylistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        Playlist song = playlists.get(position);

        String image = song.getImageUrl();
        // A null URL and a zero-length URL are treated the same way and both take the
        // default-image branch.
        boolean imageIsEmpty = (image == null || image.length() == 0);

        // When the URL is empty, a load still pending for the row is cleared and the default
        // playlist image is shown, so a recycled row does not keep the previous row's picture.
        if (!imageIsEmpty) {
            Context c = context;
            // checkNotNull throws on a null context; the constructor's parameter check keeps this
            // field non-null.
            Intrinsics.checkNotNull(c);
            Utils.Companion.loadPlaylistImage(c, holder.getImageView(), song.getImageUrl());
        } else {
            Glide.with(context).clear(holder.getImageView());
            holder.getImageView().setImageResource(R.drawable.ic_default_playlist);
        }

        // The name view is filled from the playlist title on every bind, so a recycled row never
        // keeps the previous playlist's name.
        holder.getNameView().setText(song.getTitle());

        // The lambda captures this bind's Playlist object, and the listener set here replaces the
        // one from the row's previous bind.
        holder.itemView.setOnClickListener(v -> notifyPlaylistClicked(ExistingPlaylistAdapter.this, song, v));
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    /**
     * Resolves the image and name views once per inflated row; a layout missing either id fails at
     * holder creation.
     */
    public static final class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View img = itemView.findViewById(R.id.roundedImageView);
            Intrinsics.checkNotNullExpressionValue(img, "itemView.findViewById(R.id.roundedImageView)");
            this.imageView = (ImageView) img;

            View name = itemView.findViewById(R.id.tvSongName);
            Intrinsics.checkNotNullExpressionValue(name, "itemView.findViewById(R.id.tvSongName)");
            this.nameView = (TextView) name;
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final TextView getNameView() {
            return nameView;
        }
    }
}
