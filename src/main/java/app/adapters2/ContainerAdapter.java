/*
 * Displays ContentItem entries in circlephoto_item_list rows that show a Glide-loaded image, the
 * title and the display artist. RecyclerView calls onCreateViewHolder to inflate a row and cache
 * its views, then calls onBindViewHolder to fill that row for a position, while getItemCount
 * bounds the positions. Tapping a row passes its item to the ContainerActionListener.
 */
package app.adapters2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.elronex.bmusic.R;

import java.util.List;

import app.model.ContentItem;

public final class ContainerAdapter extends RecyclerView.Adapter<ContainerAdapter.ContainerViewHolder> {
	private List<ContentItem> containerItems;
	private ContainerActionListener listener;
	private Context context;
	private ContainerActionListener actionListener;

	public interface ContainerActionListener {
		void onContainerSelect(ContentItem containerItem);
	}

	public ContainerAdapter(Context ctx,
							List<ContentItem> containerItemsList,
							ContainerActionListener listener) {
		super();
		this.containerItems = containerItemsList;
		this.listener = listener;
		this.context = ctx;
		this.actionListener = listener;

	}

	/**
	 * Finds the three child views once per inflated row so each bind reuses them; the layout must
	 * hold all three ids.
	 */
	public static final class ContainerViewHolder extends RecyclerView.ViewHolder {
		private TextView descriptionView;
		private ImageView imageView;
		private TextView titleView;


		public ContainerViewHolder(View itemView) {
			super(itemView);
			View imageView = itemView.findViewById(R.id.imageFeaturedArtist);
			this.imageView = (ImageView) imageView;
			View titleView = itemView.findViewById(R.id.tvTitle);
			this.titleView = (TextView) titleView;
			View descriptionView = itemView.findViewById(R.id.tvDescription);
			this.descriptionView = (TextView) descriptionView;
		}

		public final TextView getDescriptionView() {
			return this.descriptionView;
		}

		public final ImageView getImageView() {
			return this.imageView;
		}

		public final TextView getTitleView() {
			return this.titleView;
		}
	}

	@Override
	public void onBindViewHolder(ContainerViewHolder holder, int position) {
		final ContentItem containerItem = containerItems.get(position);

		// Uses the context stored by onCreateViewHolder, which is the parent view's context by the
		// time any bind runs.
		RequestManager requestManager = Glide.with(context);
		String imageUrl = containerItem.getImageUrl();
		RequestBuilder<Drawable> load = requestManager.load(imageUrl);
		load.into(holder.getImageView());

		// A TextView with marquee ellipsizing only scrolls while selected, so both lines are
		// marked selected.
		holder.getTitleView().setSelected(true);
		holder.getDescriptionView().setSelected(true);
		holder.getTitleView().setText(containerItem.getTitle());
		holder.getDescriptionView().setText(containerItem.getDisplayArtist());

		// The handler captures this bind's item, so each rebind of a recycled row replaces it with
		// the new item.
		holder.itemView.setOnClickListener(view -> {
			actionListener.onContainerSelect(containerItem);});

	}

	@Override
	public ContainerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circlephoto_item_list, parent, false);
		Context context = parent.getContext();
		// Keeps the parent's context in place of the constructor's for later Glide loads.
		this.context = context;
		return new ContainerViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return containerItems.size();
	}
}
