/*
 * Shows ContentItem entries in squaresmall_item_seeall rows with a cached image, a title and the
 * display artist, and reports taps to a ContainerItemListener. onCreateViewHolder inflates each
 * row from the parent's context and keeps that context for the image loads that onBindViewHolder
 * starts.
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

import app.listener.ContainerItemListener;

import app.model.ContentItem;

import app.util.Utils;

public final class SquareSmallAdapter extends RecyclerView.Adapter<SquareSmallAdapter.SquareSmallViewHolder> {
	private List<ContentItem> items;
	private ContainerItemListener listener;
	private Context context;
	private ContainerItemListener actionListener;

	public SquareSmallAdapter(Context ctx,
							  List<ContentItem> containerItemsList,
							  ContainerItemListener listener) {
		super();

		this.items = containerItemsList;
		this.listener = listener;
		this.context = ctx;
		this.actionListener = listener;
	}

	/**
	 * Looks up the small image, title and description views once per inflated row, using ids from
	 * ViewIds.
	 */
	public static final class SquareSmallViewHolder extends RecyclerView.ViewHolder {
		private final TextView descriptionView;
		private final ImageView imageView;
		private final TextView titleView;

		public SquareSmallViewHolder(View itemView) {
			super(itemView);
			ImageView imageView = itemView.findViewById(ViewIds.imageSquareSmall);
			this.imageView = imageView;
			TextView titleView = itemView.findViewById(ViewIds.tvTitle);
			this.titleView = titleView;
			TextView descriptionView = itemView.findViewById(ViewIds.tvDescription);
			this.descriptionView = descriptionView;
		}

		public final ImageView getImageView() {
			return this.imageView;
		}

		public final TextView getDescriptionView() {
			return this.descriptionView;
		}

		public final TextView getTitleView() {
			return this.titleView;
		}
	}

	@Override
	public void onBindViewHolder(SquareSmallViewHolder holder, int position) {
		// The item is fetched once and captured by the click handlers; the image URL is read from
		// the list again at the same index, which gives the same item.
		final ContentItem item = this.items.get(position);
		Utils.Companion.loadCachedImage(this.context, holder.getImageView(), this.items.get(position).getImageUrl());
		// Both text views are selected because a TextView's marquee runs only while it is
		// selected.
		holder.getTitleView().setSelected(true);
		holder.getDescriptionView().setSelected(true);
		holder.getTitleView().setText(item.getTitle());
		holder.getDescriptionView().setText(item.getDisplayArtist());

		// Each handler captures the item read at the top of this bind.
		holder.itemView.setOnClickListener(view -> {actionListener.onItemClick(item);});

		holder.itemView.setOnClickListener(view -> {actionListener.onItemOpen(item);});
	}

	@Override
	public SquareSmallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.squaresmall_item_seeall, parent, false);
		Context context = parent.getContext();
		// Stores the parent's context in place of the constructor's, so the image loads in bind
		// use it.
		this.context = context;
		return new SquareSmallViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
