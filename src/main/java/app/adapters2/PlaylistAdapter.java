/*
 * Lists Playlist entries in row_dashboard_playlist_item rows, each with a cached cover image, a
 * title and a delete button. Rows are inflated with one inflater built from the constructor's
 * context, and their views are cached in a PlaylistViewHolder. Binding sets the text and image and
 * wires two click handlers through PlaylistActionListener: tapping the row opens the playlist, and
 * tapping the delete button asks to delete it.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.R;

import java.util.List;
import java.util.Objects;

import app.model.Playlist;

import app.util.Utils;

public final class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
	private List<Playlist> playlists;
	private final LayoutInflater inflater;
	private PlaylistActionListener listener;
	private Context context;
	private PlaylistActionListener actionListener;

	/**
	 * The list is stored by reference, not copied, so later changes the caller makes are what bind
	 * reads.
	 */
	public PlaylistAdapter(Context ctx, List<Playlist> mPlaylistArray, PlaylistActionListener listener) {
		super();

		this.playlists = mPlaylistArray;
		this.listener = listener;
		LayoutInflater from = LayoutInflater.from(ctx);
		this.inflater = from;
		this.context = ctx;
		this.actionListener = this.listener;
	}

	public interface PlaylistActionListener {
		void onOpen(Playlist playlist);
		void onDelete(Playlist playlist);
	}

	/**
	 * Caches the four child views found once per inflated row; the layout must contain each id.
	 */
	public static final class PlaylistViewHolder extends RecyclerView.ViewHolder {
		private ImageView deleteButton;
		private ImageView imageView;
		private TextView subtitleView;
		private TextView titleView;

		public PlaylistViewHolder(View itemView) {
			super(itemView);

			View imageView = itemView.findViewById(R.id.imageSquare);
			this.imageView = (ImageView) imageView;
			View deleteImage = itemView.findViewById(R.id.btnDeletePlaylist);
			this.deleteButton = (ImageView) deleteImage;
			View title = itemView.findViewById(R.id.tvTitle);
			this.titleView = (TextView) title;
			View subtitle = itemView.findViewById(R.id.tvSubtitle);
			this.subtitleView = (TextView) subtitle;
		}

		public final ImageView getDeleteButton() {
			return this.deleteButton;
		}

		public final ImageView getImageView() {
			return this.imageView;
		}

		public final TextView getTitleView() {
			return this.titleView;
		}
	}

	@Override
	public void onBindViewHolder(PlaylistViewHolder holder, int position) {
		final Playlist playlist = playlists.get(position);
		CharSequence imageUrl = playlist.getImageUrl();
		// The expression is 0 only for a non-empty URL, so a null or "" URL starts no load and
		// leaves the image view unchanged.
		if ((imageUrl == null || imageUrl.length() == 0 ? 1 : 0) == 0) {
			Context context = this.context;
			// Throws NullPointerException before loading if the stored context is null.
			Objects.requireNonNull(context);
			Utils.Companion.loadCachedImage(context, holder.getImageView(), playlist.getImageUrl());
		}
		holder.getTitleView().setText(playlist.getTitle());

		// A null listener makes both taps do nothing; otherwise each handler reports the playlist
		// captured at this bind.
		holder.itemView.setOnClickListener(view -> {
			PlaylistActionListener playlistActionListener = actionListener;
			if (playlistActionListener != null) {
				playlistActionListener.onOpen(playlist);
			}
		});

		holder.getDeleteButton().setOnClickListener(view -> {
			PlaylistAdapter.PlaylistActionListener playlistActionListener = actionListener;
			if (playlistActionListener != null) {
				playlistActionListener.onDelete(playlist);
			}
		});
	}

	@Override
	public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.row_dashboard_playlist_item, parent, false);
		return new PlaylistViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return playlists.size();
	}
}
