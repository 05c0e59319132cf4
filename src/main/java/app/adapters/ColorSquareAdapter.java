/*
 * Binds a list of ContentItem entries to square cards in a RecyclerView; each card shows the
 * item's title, a cached image and a background colour picked at random on every bind.
 * onCreateViewHolder inflates the row and records the parent's context, which onBindViewHolder
 * then passes to the image loader. A tap on a card looks up the item at the position bound to that
 * row and hands it to the ColorClickListener given at construction. The list is held by reference,
 * so changes to it show only after the owner notifies the adapter.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ContentItem;

import com.elronex.bmusic.R;

import java.util.List;
import java.util.Random;

import app.util.Utils;

import kotlin.jvm.internal.Intrinsics;

public final class ColorSquareAdapter extends RecyclerView.Adapter<ColorSquareAdapter.ColorViewHolder> {

    /**
     * Receives the ContentItem of the tapped card; Android delivers view clicks on the main
     * thread, so the callback may touch views directly.
     */
    public interface ColorClickListener {
        void onColorItemClick(ContentItem item);
    }

    private List<ContentItem> items;
    private ColorClickListener listener;
    private Context context;
    /**
     * Holds the same object as listener; the click handler reads this field.
     */
    private ColorClickListener clickListener;
    private boolean compact;

    /**
     * Kotlin's Intrinsics checks throw on a null argument, so the adapter never starts with a null
     * context, list or listener.
     */
    public ColorSquareAdapter(Context ctx, List<ContentItem> containerItemsList, ColorClickListener listener, boolean compact) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(containerItemsList, "containerItemsList");
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.items = containerItemsList;
        this.listener = listener;
        this.compact = compact;
        this.context = ctx;
        this.clickListener = this.listener;
    }

    /**
     * Reads the list again at tap time using the position captured at bind time, so that index
     * must still exist in the list when the tap arrives, or List.get throws.
     */
    private static final void onColorClicked(ColorSquareAdapter this$0, int position, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.clickListener.onColorItemClick(this$0.items.get(position));
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // the parent still lets the layout's root params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_square_small, parent, false);
        Context ctx = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "parent.context");
        // Replaces the constructor's context with the parent's; later binds use this one for image
        // loading.
        this.context = ctx;
        Intrinsics.checkNotNullExpressionValue(v, "view");
        return new ColorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // A TextView set up for marquee scrolling only scrolls while selected, so long titles
        // would stay still without this.
        holder.getTitleView().setSelected(true);

        String title = items.get(position).getTitle();
        holder.getTitleView().setText(title);

        // The constructor stores a context that was checked non-null, so the exception branch does
        // not run in the shown code.
        Context c = context;
        if (c == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            c = null;
        }
        Utils.Companion.loadCachedImage(c, holder.getImageView(), items.get(position).getImageUrl());

        holder.itemView.setOnClickListener(v -> onColorClicked(ColorSquareAdapter.this, position, v));

        // Each channel is drawn from 0 to 255 because nextInt's bound is exclusive, and alpha is
        // fixed at 255 for an opaque card. For example, 12, 200 and 45 give 0xFF0CC82D. The colour
        // is drawn on every bind, so a card scrolled away and back gets a new one.
        Random rnd = new Random();
        int red = rnd.nextInt(256);
        int green = rnd.nextInt(256);
        int blue = rnd.nextInt(256);
        int color = Color.argb(255, red, green, blue);

        holder.getCardView().setCardBackgroundColor(color);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the child views once per inflated row, so binds don't call findViewById again; each
     * lookup is checked non-null, so a layout missing one of these ids fails when the holder is
     * created.
     */
    public static final class ColorViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView genreCountingView;
        private ImageView imageView;
        private CardView cardView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View tv = itemView.findViewById(R.id.tvTitle);
            Intrinsics.checkNotNullExpressionValue(tv, "itemView.findViewById(R.id.tvTitle)");
            titleView = (TextView) tv;

            View count = itemView.findViewById(R.id.tvGenreCounting);
            Intrinsics.checkNotNullExpressionValue(count, "itemView.findViewById(R.id.tvGenreCounting)");
            genreCountingView = (TextView) count;

            View img = itemView.findViewById(R.id.imageColorSq);
            Intrinsics.checkNotNullExpressionValue(img, "itemView.findViewById(R.id.imageColorSq)");
            imageView = (ImageView) img;

            View cv = itemView.findViewById(R.id.card);
            Intrinsics.checkNotNullExpressionValue(cv, "itemView.findViewById(R.id.card)");
            cardView = (CardView) cv;
        }

        public final CardView getCardView() {
            return cardView;
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }
}
