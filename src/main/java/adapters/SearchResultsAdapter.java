/*
 * Shows search results as rows of thumbnail, title and artist, each row with a second button, and
 * reports a chosen result to the listener. The artist text is filtered before display. The image
 * context is refreshed from the parent whenever a row is created.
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

public final class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.SearchResultViewHolder> {

    private Context context;
    private final List<ContentItem> searchResults;
    private SearchResultListener listener;
    private final LayoutInflater inflater;
    private SearchResultListener clickListener;

    public interface SearchResultListener {
        void onResultSelected(ContentItem song);
    }

    public SearchResultsAdapter(Context ctx, List<ContentItem> resultsList, SearchResultListener listener) {
        this.searchResults = resultsList;
        this.listener = listener;
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.clickListener = this.listener;
    }

    public final class SearchResultViewHolder extends RecyclerView.ViewHolder {

        /**
         * deleteButton is found by the btnDeleteDownloads id, so the row layout must contain an
         * ImageView with that id.
         */
        private ImageView thumbnail, deleteButton;
        private TextView titleText, artistText;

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

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.roundedImageView);
            this.thumbnail = (ImageView) findViewById;

            View findViewById2 = itemView.findViewById(R.id.btnDeleteDownloads);
            this.deleteButton = (ImageView) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.tvSongName);
            this.titleText = (TextView) findViewById3;

            View findViewById4 = itemView.findViewById(R.id.tvArtistName);
            this.artistText = (TextView) findViewById4;
        }

    }

    /**
     * Passes the item captured at bind time to onResultSelected.
     */
    private static final void onResultClick(SearchResultsAdapter searchResultsAdapter, ContentItem song, View view) {
        searchResultsAdapter.listener.onResultSelected(song);
    }

    private static final void onResultDeleteClick(SearchResultsAdapter searchResultsAdapter, ContentItem song, View view) {
        searchResultsAdapter.listener.onResultSelected(song);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        ContentItem song = this.searchResults.get(position);
        holder.getTitleText().setText(song.getTitle());
        // The artist is shown only when it is non-empty and not the literal text "null". Otherwise
        // the view is cleared, so a recycled row does not keep the previous artist. Example:
        // "null" and "" both give an empty line, and "Band" gives "Band".
        if (!TextUtils.isEmpty(song.getDisplayArtist()) && !"null".equals(song.getDisplayArtist())) {
            holder.getArtistText().setText(song.getDisplayArtist());
        } else {
            holder.getArtistText().setText("");
        }
        // The image loads after the text fields are set, using the context last stored in
        // onCreateViewHolder.
        Utils.Companion.loadCachedImage(this.context, holder.getThumbnail(), song.getImageUrl());
        holder.itemView.setOnClickListener(v -> onResultClick(this, song, v));
        holder.getDeleteButton().setOnClickListener(v -> onResultDeleteClick(this, song, v));
    }

    @Override
    public SearchResultsAdapter.SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.search_result_row_layout, parent, false);
        // Replaces the constructor's context with the parent's, which later binds use for image
        // loading.
        Context context = parent.getContext();
        this.context = context;
        return new SearchResultViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts the list passed in. Changes to that list reach the screen only after the adapter
        // is notified.
        return searchResults.size();
    }
}
