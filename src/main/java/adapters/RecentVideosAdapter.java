/*
 * Shows recent video entries, each with a thumbnail, title, duration and progress bar, and reports
 * a tapped thumbnail to the listener. Binding runs all view updates inside one try block, so an
 * entry that throws is logged rather than crashing the list, and the click handler is still
 * attached afterwards. Thumbnails load through Glide, with a placeholder shown until the image
 * arrives.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elronex.bmusic.R;

import java.util.List;

import entities.RecentVideo;

import app.util.Utils;

public final class RecentVideosAdapter extends RecyclerView.Adapter<RecentVideosAdapter.RecentVideoViewHolder> {

    /**
     * Both fields hold the constructor's listener, and the click handler reads listener.
     */
    private VideoSelectionListener listener, clickListener;
    private Context context;
    private List<RecentVideo> recentVideos;
    private final LayoutInflater inflater;

    public interface VideoSelectionListener {
        void onVideoSelected(RecentVideo recentVideo);
    }

    public RecentVideosAdapter(
            Context ctx,
            List<RecentVideo> recentVideos,
            VideoSelectionListener listener) {

        this.recentVideos = recentVideos;
        this.listener = listener;
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.clickListener = this.listener;
    }

    public static final class RecentVideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private AppCompatTextView titleText, durationText;
        private ProgressBar progressBar;

        public final ImageView getThumbnail() {
            return thumbnail;
        }

        public final AppCompatTextView getTitleText() {
            return titleText;
        }

        public final AppCompatTextView getDurationText() {
            return durationText;
        }

        public final ProgressBar getProgressBar() {
            return progressBar;
        }

        public RecentVideoViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.imageRecent);
            this.thumbnail = (ImageView) findViewById;

            View findViewById2 = itemView.findViewById(R.id.titleText);
            this.titleText = (AppCompatTextView) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.tvDuration);
            this.durationText = (AppCompatTextView) findViewById3;

            View findViewById4 = itemView.findViewById(R.id.videoProgress);
            this.progressBar = (ProgressBar) findViewById4;
        }
    }

    /**
     * Sends the entry captured at bind time to onVideoSelected.
     */
    private static final void onVideoClick(RecentVideosAdapter recentVideosAdapter, RecentVideo recentVideo, View view) {
        recentVideosAdapter.listener.onVideoSelected(recentVideo);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecentVideoViewHolder holder, int position) {
        List<RecentVideo> list = this.recentVideos;
        RecentVideo recentVideo = list.get(position);
        // The first statement that throws skips the rest of the block. For example, a failing
        // title leaves the duration, progress and thumbnail unset for that bind.
        try {
            holder.getTitleText().setText(recentVideo.getTitle());
            holder.getDurationText().setText(recentVideo.getDuration());
            // Scales the stored progress down by 1000 with integer division before it reaches the
            // bar. Example: 45999 becomes 45 and 999 becomes 0. The bar then clamps the result to
            // its own range.
            holder.getProgressBar().setProgress(recentVideo.getProgress() / 1000);

            Context context = this.context;
            // Glide ties the request to the given context and shows the placeholder drawable until
            // the thumbnail has loaded.
            Glide.with(context).load(recentVideo.getThumbnailUrl()).placeholder(R.drawable.placeholder).into(holder.getThumbnail());
        } catch (Exception e) {
            // Any exception from the steps above is reduced to its toString text and logged under
            // a fixed tag.
            Utils.Companion.logWarning("AdapterDownloads", e.toString());
        }
        // Only the thumbnail is clickable, not the whole row, and the handler is set even when the
        // try block failed.
        holder.getThumbnail().setOnClickListener(v -> onVideoClick(this, recentVideo, v));
    }

    @Override
    public RecentVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.row_recent_videos, parent, false);
        return new RecentVideoViewHolder(v);
    }

    @Override
    public int getItemCount() {
        List<RecentVideo> list = this.recentVideos;
        return list.size();
    }
}
