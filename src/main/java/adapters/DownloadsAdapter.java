/*
 * Lists downloaded items and fetches their display details from the network each time a row is
 * bound. The list holds only summaries. onBindViewHolder takes each summary's resource id and type
 * id, enqueues a Retrofit request for the track details, and fills the image, title and artist
 * when the reply arrives. Row taps and delete taps go to the listener with the summary, and a
 * delete tap also passes the bound position. The context used for image loading is replaced by the
 * parent's context whenever a row is created.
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

import app.model.ItemSummary;
import app.model.TrackDetails;
import app.net.ApiInterface;
import app.net.RetrofitSingleton;
import app.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.DownloadViewHolder> {

    /**
     * Starts as the constructor's context and is overwritten in onCreateViewHolder. The response
     * callback reads it when loading the thumbnail.
     */
    private Context context;
    private final List<ItemSummary> downloads;
    private DownloadListener listener;
    /**
     * Built once from the constructor's context and reused for every row.
     */
    private final LayoutInflater inflater;
    private DownloadListener clickListener;

    public interface DownloadListener {
        void onItemClicked(ItemSummary song);

        void onDeleteClicked(ItemSummary song, int position);
    }

    public DownloadsAdapter(Context ctx, List<ItemSummary> downloadsList, DownloadListener listener) {
        this.downloads = downloadsList;
        this.listener = listener;
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.clickListener = this.listener;
    }

    public final class DownloadViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail, deleteButton;
        private TextView titleText, artistText;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.roundedImageView);
            thumbnail = (ImageView) findViewById;

            View findViewById2 = itemView.findViewById(R.id.btnDeleteDownloads);
            deleteButton = (ImageView) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.tvSongName);
            titleText = (TextView) findViewById3;

            View findViewById4 = itemView.findViewById(R.id.tvArtistName);
            artistText = (TextView) findViewById4;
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
     * Row tap handler that reports the summary the row was bound to through listener.
     */
    private static final void onDownloadItemClick(DownloadsAdapter downloadsAdapter, ItemSummary song, View view) {
        downloadsAdapter.listener.onItemClicked(song);
    }

    /**
     * Delete tap handler that passes the summary and the position the row had at bind time, so the
     * receiver can act on that index.
     */
    private static final void onDeleteClick(DownloadsAdapter downloadsAdapter, ItemSummary song, int position, View view) {
        downloadsAdapter.listener.onDeleteClicked(song, position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        ItemSummary song = this.downloads.get(position);
        // A new service proxy is created from the shared Retrofit instance on every bind, and this
        // method does not keep it.
        ApiInterface api = RetrofitSingleton.INSTANCE.getRetrofit().create(ApiInterface.class);
        // The row remembers the item it is bound to, so a reply for an item it no longer shows is
        // not written into it.
        holder.itemView.setTag(song);

        (api.getContainerItemDetails(song.getItemResourceId(), song.getItemTypeId())).enqueue(new Callback<TrackDetails>() {

            @Override
            public void onResponse(Call<TrackDetails> call, Response<TrackDetails> response) {
                // Only a successful response for the item the row still shows updates it. An
                // unsuccessful response or a failure leaves the views as they were, and failures
                // are only logged.
                if (response.isSuccessful() && holder.itemView.getTag() == song) {
                    // Reached only for a successful reply whose row tag is the same object as
                    // song. The comparison is by reference, so an equal but different summary
                    // bound later does not count.
                    TrackDetails trackDetails = response.body();

                    // Views are written in this order: thumbnail, title, then artist. Until a
                    // reply lands, a recycled row keeps whatever it showed before.
                    Utils.Companion.loadCachedImage(DownloadsAdapter.this.context, holder.getThumbnail(), trackDetails.getImageUrl());
                    holder.getTitleText().setText(trackDetails.getTitleText());
                    if (TextUtils.isEmpty(trackDetails.getDisplayArtist())) {
                        holder.getArtistText().setText("Unknown Artist | " + trackDetails.getDisplayArtist());
                    } else {
                        holder.getArtistText().setText(trackDetails.getDisplayArtist());
                    }
                }
            }

            @Override
            public void onFailure(Call<TrackDetails> call, Throwable t) {
                // Only the message is logged, under an empty tag. String.valueOf turns a null
                // message into the text "null" instead of throwing.
                Utils.Companion.logWarning("", String.valueOf(t.getMessage()));
            }
        });


        // Listeners are set right away, before any reply, so taps work while details are still
        // loading and after a failed request.
        holder.itemView.setOnClickListener(v -> onDownloadItemClick(this, song, v));
        holder.getDeleteButton().setOnClickListener(v -> onDeleteClick(this, song, position, v));
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.row_downloads, parent, false);
        // The parent's context replaces the stored one, so later image loads use the context of
        // the RecyclerView that hosts the rows.
        Context context = parent.getContext();
        this.context = context;
        return new DownloadViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }
}
