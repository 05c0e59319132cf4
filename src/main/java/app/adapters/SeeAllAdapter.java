/*
 * Binds ContentItem entries to rows showing a cached image, a title and the item's display artist
 * as a subtitle, and reports a tapped row's item to the SeeAllClickListener given at construction.
 * onCreateViewHolder records the parent's context, which later binds hand to the image loader. The
 * click handler keeps only the bound position and reads the item from the list when the tap
 * happens.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ContentItem;

import com.elronex.bmusic.R;

import java.util.List;

import app.util.Utils;

import kotlin.jvm.internal.Intrinsics;

public final class SeeAllAdapter extends RecyclerView.Adapter<SeeAllAdapter.SeeAllViewHolder> {

    /**
     * Receives the ContentItem at the tapped row's bound position.
     */
    public interface SeeAllClickListener {
        void onItemClick(ContentItem item);
    }

    private List<ContentItem> items;
    private SeeAllClickListener listener;
    private Context context;
    /**
     * Holds the same object as listener; the click handler reads this field.
     */
    private SeeAllClickListener clickListener;

    public SeeAllAdapter(Context ctx, List<ContentItem> containerItemsList, SeeAllClickListener listener) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(containerItemsList, "containerItemsList");
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.items = containerItemsList;
        this.listener = listener;
        this.context = ctx;
        this.clickListener = this.listener;
    }

    /**
     * The list is read at tap time with the position captured at bind time, so the index must
     * still be valid or List.get throws.
     */
    private static final void onSeeAllClicked(SeeAllAdapter this$0, int position, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.clickListener.onItemClick(this$0.items.get(position));
    }

    @Override
    public SeeAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rect_vertical_seeall, parent, false);
        Context ctx = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "parent.context");
        // From here on, binds pass the parent's context, not the constructor's, to the image
        // loader.
        this.context = ctx;
        Intrinsics.checkNotNullExpressionValue(v, "view");
        return new SeeAllViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SeeAllViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // The constructor stores a context that was checked non-null, so the exception branch does
        // not run in the shown code.
        Context c = context;
        if (c == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            c = null;
        }
        Utils.Companion.loadCachedImage(c, holder.getImageView(), items.get(position).getImageUrl());

        // Both text views are selected so that, if the layout sets marquee ellipsizing, long
        // titles and artist names scroll; a TextView's marquee runs only while it is selected.
        holder.getTitleView().setSelected(true);
        holder.getSubtitleView().setSelected(true);

        holder.getTitleView().setText(items.get(position).getTitle());
        holder.getSubtitleView().setText(items.get(position).getDisplayArtist());

        // Each bind sets a new listener on the row, replacing the one left from its previous
        // position.
        holder.itemView.setOnClickListener(v -> onSeeAllClicked(SeeAllAdapter.this, position, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Resolves the image, title and subtitle views once per inflated row; a layout missing any of
     * these ids fails at holder creation.
     */
    public static final class SeeAllViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView subtitleView;

        public SeeAllViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View img = itemView.findViewById(R.id.imageRectVert);
            Intrinsics.checkNotNullExpressionValue(img, "itemView.findViewById(R.id.imageRectVert)");
            imageView = (ImageView) img;

            View tv = itemView.findViewById(R.id.tvTitle);
            Intrinsics.checkNotNullExpressionValue(tv, "itemView.findViewById(R.id.tvTitle)");
            titleView = (TextView) tv;

            View sub = itemView.findViewById(R.id.tvSubtitle);
            Intrinsics.checkNotNullExpressionValue(sub, "itemView.findViewById(R.id.tvSubtitle)");
            subtitleView = (TextView) sub;
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final TextView getSubtitleView() {
            return subtitleView;
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }
}
