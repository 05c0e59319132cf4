/*
 * Shows favorite content items from data already held in the list, with no network call. Each row
 * has a thumbnail, title, artist and a delete button. Binding fills the views and installs two
 * click handlers: the row reports the item as selected, and the delete button reports the item
 * with its bound position. The context used for image loading starts as the constructor's and is
 * replaced by the parent's context each time a row is created.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.R;

import java.util.List;

import app.model.ContentItem;
import app.util.Utils;

public final class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder> {

    private Context context;
    private final List<ContentItem> favorites;
    /**
     * Both click handlers read this field, and clickListener receives the same reference in the
     * constructor.
     */
    private FavoriteListener listener;
    private final LayoutInflater inflater;
    private FavoriteListener clickListener;

    public interface FavoriteListener {
        void onFavoriteSelected(ContentItem song);

        void onFavoriteDeleted(ContentItem song, int position);
    }

    public FavoritesAdapter(Context ctx, List<ContentItem> favoriteList, FavoriteListener listener) {
        this.favorites = favoriteList;
        this.listener = listener;
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.clickListener = this.listener;
    }

    public final class FavoriteViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail, deleteButton;
        private TextView titleText, artistText;

        public FavoriteViewHolder(View itemView) {
            super(itemView);

            View findViewById = itemView.findViewById(R.id.roundedImageView);
            this.thumbnail = (ImageView) findViewById;

            View findViewById2 = itemView.findViewById(R.id.btnDeleteFav);
            this.deleteButton = (ImageView) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.tvSongName);
            this.titleText = (TextView) findViewById3;

            View findViewById4 = itemView.findViewById(R.id.tvArtistName);
            this.artistText = (TextView) findViewById4;
        }

        public final ImageView getDeleteButton() {
            return deleteButton;
        }

        public final ImageView getThumbnail() {
            return thumbnail;
        }

        public final TextView getArtistText() {
            return artistText;
        }

        public final TextView getTitleText() {
            return titleText;
        }
    }

    /**
     * Row tap handler that hands the item captured at bind time to onFavoriteSelected.
     */
    private static final void onFavoriteItemClick(FavoritesAdapter favoritesAdapter, ContentItem song, View view) {
        favoritesAdapter.listener.onFavoriteSelected(song);
    }

    /**
     * Delete tap handler that passes the item and the position from its last bind. That position
     * stays fixed until the row is bound again.
     */
    private static final void onFavoriteDeleteClick(FavoritesAdapter favoritesAdapter, ContentItem song, int position, View view) {
        favoritesAdapter.listener.onFavoriteDeleted(song, position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        ContentItem song = this.favorites.get(position);
        // The thumbnail is requested before the text is set, using the context last stored by
        // onCreateViewHolder.
        Utils.Companion.loadCachedImage(this.context, holder.getThumbnail(), song.getImageUrl());
        holder.getTitleText().setText(song.getTitle());
        // A null or empty artist shows the fixed text "Unknown Artist", since TextUtils.isEmpty
        // treats both alike. Example: artist "" gives "Unknown Artist", and artist "Band" gives
        // "Band".
        if (TextUtils.isEmpty(song.getDisplayArtist())) {
            holder.getArtistText().setText("Unknown Artist");
        } else {
            holder.getArtistText().setText(song.getDisplayArtist());
        }

        holder.itemView.setOnClickListener(v -> onFavoriteItemClick(this, song, v));
        holder.getDeleteButton().setOnClickListener(v -> onFavoriteDeleteClick(this, song, position, v));
    }

    @Override
    public FavoritesAdapter.FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.row_favorite, parent, false);

        // Stores the hosting RecyclerView's context for the image loads in onBindViewHolder.
        Context context = parent.getContext();
        this.context = context;

        return new FavoritesAdapter.FavoriteViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.favorites.size();
    }
}
