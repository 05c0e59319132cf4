/*
 * Lists related videos in a RecyclerView. Each row's thumbnail loads straight from the item's
 * image URL, while its title and duration come from a separate network request made per row. Every
 * bind enqueues a fresh getContainerItem call through the shared Retrofit instance, keyed by the
 * item's resource and type ids. The async callback writes into the holder only if that holder
 * still shows the same position. The latest successful response is also kept in the details field,
 * and taps pass the bound ContentItem to the VideoClickListener given at construction.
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
import app.model.TrackDetails;
import app.net.ApiInterface;
import app.net.RetrofitSingleton;

import com.bumptech.glide.Glide;
import com.elronex.bmusic.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.Utils;

import kotlin.jvm.internal.Intrinsics;

public final class RelatedVideoAdapter extends RecyclerView.Adapter<RelatedVideoAdapter.VideoViewHolder> {

    /**
     * Receives the ContentItem that was bound to the tapped row.
     */
    public interface VideoClickListener {
        void onItemClick(ContentItem videoItem);
    }

    /**
     * Overwritten by each successful detail response, so when several rows are loading it holds
     * whichever reply arrived last, not any particular row's.
     */
    private TrackDetails details;
    private final List<ContentItem> videos;
    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater inflater;
    /**
     * Starts as the constructor's context and is replaced by the parent's in onCreateViewHolder;
     * Glide and the error toast both read it.
     */
    private Context context;
    private VideoClickListener listener;
    /**
     * Holds the same object as listener; the click handler reads this field.
     */
    private VideoClickListener clickListener;

    public RelatedVideoAdapter(Context ctx, List<ContentItem> videosData, VideoClickListener listener) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(videosData, "videosData");
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.videos = videosData;
        this.listener = listener;
        LayoutInflater from = LayoutInflater.from(ctx);
        Intrinsics.checkNotNullExpressionValue(from, "from(ctx)");
        this.inflater = from;
        this.context = ctx;
        this.clickListener = this.listener;
    }

    /**
     * videoItem is the object captured when the row was bound, not a fresh lookup by index.
     */
    private static final void notifyVideoClicked(RelatedVideoAdapter this$0, ContentItem videoItem, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(videoItem, "$videoItem");
        VideoClickListener listener = this$0.clickListener;
        Intrinsics.checkNotNull(listener);
        listener.onItemClick(videoItem);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View v = inflater.inflate(R.layout.row_related_video, parent, false);
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        this.context = context;
        Intrinsics.checkNotNullExpressionValue(v, "view");
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // This one item feeds three things: the thumbnail load, the detail request keyed by its
        // resource and type ids, and the click lambda, which captures the object. A new API proxy
        // and call are created on every bind, so scrolling back to a row requests its details
        // again.
        ContentItem videoItem = videos.get(position);

        // Load image
        Glide.with(context).load(videoItem.getImageUrl()).into(holder.getImageView());

        // Fetch & bind details
        RetrofitSingleton.INSTANCE
                .getRetrofit()
                .create(ApiInterface.class)
                .getContainerItem(videoItem.getItemResourceId(), videoItem.getItemTypeId())
                .enqueue(new Callback<TrackDetails>() {
                    // Retrofit calls onResponse for any HTTP reply, error codes included; the
                    // position and status checks below decide whether the row changes.
                    @Override
                    public void onResponse(Call<TrackDetails> call, Response<TrackDetails> response) {
                        Intrinsics.checkNotNullParameter(call, "call");
                        Intrinsics.checkNotNullParameter(response, "response");
                        // A row recycled for another item since this request keeps that item's text.
                        if (holder.getLayoutPosition() != position) return;

                        // Only exactly 200 with a body counts as success; any other reply,
                        // including other 2xx codes, shows the toast. Retrofit runs this callback
                        // on the main thread on Android, so the views can be set directly.
                        if (response.code() == 200 && response.body() != null) {
                            TrackDetails body = response.body();
                            Intrinsics.checkNotNull(body);
                            // Kept on the adapter as well as shown in the row.
                            RelatedVideoAdapter.this.details = body;
                            body = response.body();
                            Intrinsics.checkNotNull(body);
                            holder.getTitleView().setText(body.getTitleText());

                            body = response.body();
                            Intrinsics.checkNotNull(body);
                            // The raw duration goes through Utils.formatTime, so the row shows
                            // whatever text that helper produces.
                            holder.getDurationView().setText(Utils.Companion.formatTime(body.getDuration()));
                        } else {
                            // Each still-visible row whose reply fails the check shows its own
                            // toast, so several failing rows give several toasts.
                            Utils.Companion.showShortToast(context, "Something went wrong");
                        }
                    }

                    // Retrofit uses onFailure when no usable HTTP reply exists, such as a
                    // connection error or a body that cannot be converted; the row's title and
                    // duration keep their current text.
                    @Override
                    public void onFailure(Call<TrackDetails> call, Throwable t) {
                        Intrinsics.checkNotNullParameter(call, "call");
                        Intrinsics.checkNotNullParameter(t, "t");
                        // Failures are ignored
                    }
                });

        // Click listener
        holder.itemView.setOnClickListener(v -> notifyVideoClicked(RelatedVideoAdapter.this, videoItem, v));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Resolves the image, title and duration views once per inflated row; a layout missing any of
     * these ids fails at holder creation.
     */
    public static final class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView durationView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View image = itemView.findViewById(R.id.imageVideo);
            Intrinsics.checkNotNullExpressionValue(image, "itemView.findViewById(R.id.imageVideo)");
            this.imageView = (ImageView) image;

            View title = itemView.findViewById(R.id.titleText);
            Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.titleText)");
            this.titleView = (TextView) title;

            View duration = itemView.findViewById(R.id.tvDuration);
            Intrinsics.checkNotNullExpressionValue(duration, "itemView.findViewById(R.id.tvDuration)");
            this.durationView = (TextView) duration;
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final TextView getDurationView() {
            return durationView;
        }
    }
}
