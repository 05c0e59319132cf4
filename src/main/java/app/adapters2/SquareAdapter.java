/*
 * Binds ContentItem entries to square_item_seeall rows that show a cached image, a title and a
 * subtitle holding the display artist. Image loads use the parent's context, which is saved each
 * time onCreateViewHolder runs. Row taps go to SquareActionListener.onSquareSelect.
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

import app.ids.ViewIds;

import app.model.ContentItem;

import app.util.Utils;

public final class SquareAdapter extends RecyclerView.Adapter<SquareAdapter.SquareViewHolder> {
	private List<ContentItem> items;
	private SquareActionListener listener;
	private Context context;
	private SquareActionListener actionListener;

	public interface SquareActionListener {
		void onSquareSelect(ContentItem containerItem);
	}

	public SquareAdapter(Context ctx,
						 List<ContentItem> containerItemsList,
						 SquareActionListener listener) {
		super();

		this.items = containerItemsList;
		this.listener = listener;
		this.context = ctx;
		this.actionListener = listener;
	}

	/**
	 * Keeps the image, title and subtitle views, found once per row by ViewIds ids, so binding
	 * does not search the view tree.
	 */
	public static final class SquareViewHolder extends RecyclerView.ViewHolder {
		private final ImageView imageView;
		private final TextView subtitleView;
		private final TextView titleView;

		public SquareViewHolder(View itemView) {
			super(itemView);
			ImageView imageView = itemView.findViewById(ViewIds.imageSquare);
			this.imageView = imageView;
			TextView titleView = itemView.findViewById(ViewIds.tvTitle);
			this.titleView = titleView;
			TextView subtitleView = itemView.findViewById(ViewIds.tvSubtitle);
			this.subtitleView = subtitleView;
		}

		public final ImageView getImageView() {
			return this.imageView;
		}

		public final TextView getSubtitleView() {
			return this.subtitleView;
		}

		public final TextView getTitleView() {
			return this.titleView;
		}
	}

	@Override
	public void onBindViewHolder(SquareViewHolder holder, int position) {
		// Reads items.get(position) for each field; RecyclerView only binds positions below
		// getItemCount, so the index is in range at bind time.
		Utils.Companion.loadCachedImage(this.context, holder.getImageView(), this.items.get(position).getImageUrl());
		// Marquee-ellipsized TextViews scroll only while selected, so both text views are
		// selected.
		holder.getTitleView().setSelected(true);
		holder.getSubtitleView().setSelected(true);
		holder.getTitleView().setText(this.items.get(position).getTitle());
		holder.getSubtitleView().setText(this.items.get(position).getDisplayArtist());

		// The lookup runs when the row is tapped, using the position captured at bind time, so it
		// returns whatever sits at that index then.
		holder.itemView.setOnClickListener(view -> {actionListener.onSquareSelect(items.get(position));});
	}

	@Override
	public SquareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_item_seeall, parent, false);
		Context context = parent.getContext();
		// Replaces the constructor's context, so binds load images with the parent's context.
		this.context = context;
		return new SquareViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
