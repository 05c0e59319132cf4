/*
 * Lists ContentItem songs in row_downloads rows that show round artwork, a title, an artist and an
 * optional delete button. The mode given at construction decides on every bind whether the delete
 * button shows. Tapping a row calls SongActionListener.onPlay with its song. Tapping the delete
 * button calls onRemove with the song and the position it was bound at.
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Objects;

import app.model.ContentItem;

import app.util.Utils;

public final class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
	private List<ContentItem> songs;
	private final LayoutInflater inflater;
	private SongActionListener listener;
	/**
	 * Zero hides each row's delete button; any other value, such as 1, shows it.
	 */
	private int mode;
	private Context context;
	private SongActionListener actionListener;

	public SongAdapter(Context ctx, List<ContentItem> mPlaylistArray, SongActionListener listener, int mode) {
		super();
		this.songs = mPlaylistArray;
		this.listener = listener;
		this.mode = mode;
		LayoutInflater from = LayoutInflater.from(ctx);
		this.inflater = from;
		this.context = ctx;
		this.actionListener = this.listener;
	}



	public interface SongActionListener {
		void onPlay(ContentItem song);
		void onRemove(ContentItem song, int position);
	}

	@Override
	public void onBindViewHolder(SongViewHolder holder, int position) {
		final ContentItem song = songs.get(position);

		// Visibility is set in both branches because a recycled row keeps the state left by its
		// previous bind.
		if (mode == 0) {
			holder.getDeleteButton().setVisibility(View.GONE);
		} else {
			holder.getDeleteButton().setVisibility(View.VISIBLE);
		}
		CharSequence imageUrl = song.getImageUrl();
		// True only for a non-empty URL; a null or "" URL skips the load and leaves the artwork as
		// it was.
		if ((imageUrl == null || imageUrl.length() == 0 ? 1 : 0) == 0) {
			Context context = this.context;
			Objects.requireNonNull(context);
			Utils.Companion.loadCachedImage(context, holder.getArtwork(), song.getImageUrl());
		}
		holder.getTitleView().setText(song.getTitle());
		CharSequence artist = song.getDisplayArtist();
		// An empty artist is written explicitly as "" so a recycled row does not keep the previous
		// song's artist.
		if (artist == null || artist.length()==0) {
			holder.getArtistView().setText("");
		} else {
			holder.getArtistView().setText(song.getDisplayArtist());
		}

		holder.itemView.setOnClickListener(view -> {
			actionListener.onPlay(song);});

		// The lambda captures the index passed to this bind along with the song.
		holder.getDeleteButton().setOnClickListener(view -> {
			actionListener.onRemove(song, position);});
	}

	@Override
	public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.row_downloads, parent, false);
		return new SongViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return songs.size();
	}

	/**
	 * Finds the artwork, delete button, title and artist views once per inflated row; the artwork
	 * cast needs a CircleImageView at that id.
	 */
	public static final class SongViewHolder extends RecyclerView.ViewHolder {
		private CircleImageView artwork;
		private TextView artistView;
		private TextView titleView;
		private ImageView deleteButton;
		public SongViewHolder(View itemView) {
			super(itemView);
			View artwork = itemView.findViewById(R.id.roundedImageView);
			this.artwork = (CircleImageView) artwork;
			View deleteBtn = itemView.findViewById(R.id.btnDeleteDownloads);
			this.deleteButton = (ImageView) deleteBtn;
			View title = itemView.findViewById(R.id.tvSongName);
			this.titleView = (TextView) title;
			View artist = itemView.findViewById(R.id.tvArtistName);
			this.artistView = (TextView) artist;
		}

		public final ImageView getDeleteButton() {
			return this.deleteButton;
		}

		public final CircleImageView getArtwork() {
			return this.artwork;
		}

		public final TextView getArtistView() {
			return this.artistView;
		}

		public final TextView getTitleView() {
			return this.titleView;
		}
	}
}
