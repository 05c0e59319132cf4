/*
 * Fills rect_horizontal_item_seeall rows with each ContentItem's cached image, title and display
 * artist. onCreateViewHolder inflates a row from the parent's context and stores that context for
 * the image loads done in onBindViewHolder. A tap on a row passes its item to
 * RectItemListener.onSelect.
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

public final class RectHorizontalAdapter extends RecyclerView.Adapter<RectHorizontalAdapter.RectViewHolder> {
	private List<ContentItem> items;
	private RectItemListener listener;
	private Context context;
	private RectItemListener actionListener;

	public interface RectItemListener {
		void onSelect(ContentItem item);
	}

	public RectHorizontalAdapter(Context ctx,
								 List<ContentItem> containerItemsList,
								 RectItemListener listener) {
		super();

		this.items = containerItemsList;
		this.listener = listener;
		this.context = ctx;
		this.actionListener = listener;
	}

	/**
	 * Looks up the image, title and description views once, by ids from ViewIds, when the row is
	 * created; a missing id leaves its field null.
	 */
	public static final class RectViewHolder extends RecyclerView.ViewHolder {
		private final TextView descriptionView;
		private final ImageView imageView;
		private final TextView titleView;

		public RectViewHolder(View itemView) {
			super(itemView);
			ImageView imageView = itemView.findViewById(ViewIds.imageSquareRectHori);
			this.imageView = imageView;
			TextView titleView = itemView.findViewById(ViewIds.tvTitleRectHori);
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
	public void onBindViewHolder(RectViewHolder holder, int position) {
		final ContentItem item = items.get(position);
		// Loads through the shared image helper using the context saved by onCreateViewHolder.
		Utils.Companion.loadCachedImage(this.context, holder.getImageView(), item.getImageUrl());
		// A TextView with marquee ellipsizing scrolls only while selected, hence both calls.
		holder.getTitleView().setSelected(true);
		holder.getDescriptionView().setSelected(true);
		holder.getTitleView().setText(item.getTitle());
		holder.getDescriptionView().setText(item.getDisplayArtist());

		// Each bind replaces the row's click handler, so the captured item matches the item at the
		// row's current position.
		holder.itemView.setOnClickListener(view -> {
			actionListener.onSelect(item);});

	}

	@Override
	public RectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rect_horizontal_item_seeall, parent, false);
		Context context = parent.getContext();
		// Overwrites the constructor's context with the parent's; every bind follows at least one
		// create, so the image loads use this context.
		this.context = context;
		return new RectViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
