/*
 * Plays a YouTube video named in the intent extras and offers related items of a container fetched
 * from the API, which play on tap or in turn when a video ends. onCreate reads the extras and
 * starts both player initialization and the related-items request. onInitializationSuccess keeps
 * the player and attaches the two inner listeners, which record history on play and advance to the
 * next item on end. Watch progress is posted on stop and before each automatic switch, and a
 * connectivity receiver shows a non-cancelable dialog on network loss and hides it on return.
 */
package com.elronex.bmusic.ui.videomodule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.RelatedVideoAdapter;
import app.ids.ViewIds;
import app.model.ContentItem;
import app.model.MessageBody;
import app.model.TrackDetails;
import app.net.ApiInterface;
import app.net.NoInternetException;
import app.net.RetrofitSingleton;
import app.util.AppConstants;
import app.util.ProgressDialogHelper;
import app.util.Utils;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.elronex.bmusic.R;
import com.elronex.bmusic.receivers.NetworkStateReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

import org.jetbrains.anko.AsyncKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.preference.PreferenceManager;
import base.SessionPrefs;

/**
 * Serves as its own player-initialization, network and related-list click listener. youTubePlayer
 * is null until onInitializationSuccess, so any path that runs earlier must cope with that.
 */
public final class YouTubeActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener, NetworkStateReceiver.NetworkListener, RelatedVideoAdapter.VideoClickListener {
    /**
     * These fields and those on the next line are filled from the extras only when the video url
     * key is present, and stay null otherwise.
     */
    private String videoUrl, videoTitle, channelName, thumbnailUrl;
    /**
     * startTime is unboxed as the start offset in milliseconds for loadVideo, so a null value
     * throws inside that try block and is only logged.
     */
    private Integer startTime, categoryId, userId, sourceId, durationSeconds;
    /**
     * Id of the current item: onVideoEnded matches it against itemResourceId, VideoUrlCallback
     * replaces it, and saveWatchProgress and SaveHistoryTask send or store it. A missing extra
     * gives 0.
     */
    private Integer videoId;
    private RecyclerView.LayoutManager layoutManager;
    private RelatedVideoAdapter adapter;
    private List<ContentItem> tabContainerItemsList;
    private YouTubePlayer youTubePlayer;
    private YouTubePlayerView playerView;
    private AlertDialog alertDialog;
    private PlayerStateHandler playerStateListener;
    private PlaybackEventHandler playbackEventListener;
    private String tag = "YouTubeActivity";
    private ArrayList<TrackDetails> videoList;
    /**
     * Holds views found by findViewCached, keyed by id; a lookup that returns null is not stored,
     * so it is retried next time.
     */
    private final Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final Companion Companion = new Companion();

    @Override
    public void onNetworkUnavailable() {
        showNoInternetDialog();
    }

    @Override
    public void onNetworkAvailable() {
        // hide keeps the dialog object alive, so the next loss can show it again through
        // showNoInternetDialog.
        if (getAlertDialog() != null && getAlertDialog().isShowing())
            getAlertDialog().hide();
    }

    public final NetworkStateReceiver getNetworkStateReceiver() {
        return networkStateReceiver;
    }

    public final void setNetworkStateReceiver(NetworkStateReceiver networkStateReceiver) {
        this.networkStateReceiver = networkStateReceiver;
    }

    private NetworkStateReceiver networkStateReceiver;

    public final AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public final void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    protected final YouTubePlayer.Provider getProvider() {
        return playerView;
    }

    /**
     * Reuses the one dialog built in onCreate, so it must not run before that. Being
     * non-cancelable, it closes only through EXIT, which dismisses it, or through
     * onNetworkAvailable.
     */
    public final void showNoInternetDialog() {
        getAlertDialog().setCancelable(false);
        getAlertDialog().setTitle("No Internet Connection !");
        getAlertDialog().setButton(DialogInterface.BUTTON_POSITIVE,
                "EXIT", (dialog, which) -> onExitClicked(YouTubeActivity.this, dialog, which));
        getAlertDialog().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube);
        setNetworkStateReceiver(new NetworkStateReceiver());
        getNetworkStateReceiver().addListener(this);
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(getNetworkStateReceiver(), intentFilter);
        setAlertDialog(new AlertDialog.Builder(this).create());
        Bundle bundle = getIntent().getExtras();
        playerView = findViewById(R.id.youtube_view);
        // Initialization reports back through onInitializationSuccess or onInitializationFailure;
        // success attaches the two listeners assigned just below, so it relies on the result
        // arriving after onCreate returns.
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);

        playerStateListener = new PlayerStateHandler();
        playbackEventListener = new PlaybackEventHandler();
        tabContainerItemsList = new ArrayList<>();
        videoList = new ArrayList<TrackDetails>();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        if (bundle != null) {
            // Each key read inside this block that is missing falls back to an empty string or 0.
            if (bundle.containsKey(AppConstants.INSTANCE.getVideoUrlKey())) {
                this.videoUrl = bundle.getString(AppConstants.INSTANCE.getVideoUrlKey(), "");
                this.videoTitle = bundle.getString(AppConstants.INSTANCE.getVideoTitleKey(), "");
                this.channelName = bundle.getString(AppConstants.INSTANCE.getChannelNameKey(), "");
                this.videoId = bundle.getInt(AppConstants.INSTANCE.getVideoIdKey(), 0);
                this.thumbnailUrl = bundle.getString(AppConstants.INSTANCE.getThumbnailUrlKey(), "");
                this.startTime = bundle.getInt(AppConstants.INSTANCE.getStartTimeKey(), 0);
                this.categoryId = bundle.getInt(AppConstants.INSTANCE.getCategoryIdKey(), 0);
                this.durationSeconds = bundle.getInt(AppConstants.INSTANCE.getDurationKey(), 0);
                this.userId = bundle.getInt(AppConstants.INSTANCE.getUserIdKey(), 0);
                this.sourceId = bundle.getInt(AppConstants.INSTANCE.getSourceIdKey(), 0);
                ((AppCompatTextView) findViewCached(ViewIds.textVideoTitle)).setText(videoTitle);
                // The thumbnail and the title set just above show the extras right away, before
                // the player is ready.
                Utils.Companion.loadCachedImage(this, (CircleImageView) findViewCached(ViewIds.imageVideo), thumbnailUrl);
            }
        }

        // Loads the related videos off the main thread
        AsyncKt.doAsync(this, null, it -> {
            loadRelatedVideos();
            return Unit.INSTANCE;
        });

        ((ImageView) findViewCached(ViewIds.imageClose)).setOnClickListener(closeView -> onCloseClicked(YouTubeActivity.this, closeView));

    }

    /**
     * Only enqueues the request; Retrofit on Android delivers the callbacks on the main thread,
     * which the RecyclerView changes in onResponse need. The container id comes from the intent, 0
     * when absent.
     */
    private void loadRelatedVideos() {
        RetrofitSingleton.INSTANCE.getRetrofit().create(ApiInterface.class)
                .getContainerItems(getIntent().getIntExtra(AppConstants.INSTANCE.getKEY_CONTAINER_ID(), 0))
                .enqueue(new Callback<List<ContentItem>>() {
                    @Override
                    public void onResponse(Call<List<ContentItem>> call, Response<List<ContentItem>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // The null check keeps tabContainerItemsList non-null, which
                                // PlayerStateHandler.onVideoEnded relies on when it calls isEmpty.
                                tabContainerItemsList = response.body();
                                // An empty list leaves the RecyclerView without an adapter, and
                                // onVideoEnded then does nothing.
                                if (!tabContainerItemsList.isEmpty()) {
                                    ((RecyclerView) findViewCached(ViewIds.relatedVideoList)).setLayoutManager(layoutManager);
                                    // The activity is passed as the click listener, so a tap
                                    // reaches onItemClick.
                                    adapter = new RelatedVideoAdapter(YouTubeActivity.this, tabContainerItemsList, YouTubeActivity.this);
                                    ((RecyclerView) findViewCached(ViewIds.relatedVideoList)).setAdapter(adapter);
                                }
                            }
                        } else {
                            // This runs only when response.isSuccessful() is false. A null body with isSuccessful() true
                            // is dropped without a log.
                            Utils.Companion.logWarning(tag, "Response Null");
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ContentItem>> call, Throwable t) {
                        Utils.Companion.logWarning(tag, t.toString());
                        // Only a NoInternetException brings up the dialog; other failures are just
                        // logged.
                        if (t instanceof NoInternetException) {
                            showNoInternetDialog();
                        }
                    }
                });
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // The player is kept and the listeners attached before the restore check, so a restored
        // player still reports events and saveWatchProgress can read it.
        youTubePlayer = player;
        player.setPlayerStateListener(playerStateListener);
        player.setPlaybackEventListener(playbackEventListener);

        // When the player was restored from saved state, no video is loaded here, leaving the
        // restored one in place.
        if (wasRestored)
            return;
        try {
            // The id is taken from any YouTube link form (watch?v=, youtu.be, embed). Exceptions
            // are logged and leave the player without a video.
            Uri uri = Uri.parse(videoUrl);
            player.loadVideo(Utils.Companion.extractYouTubeId(videoUrl), startTime);
        } catch (Exception ex) {
            Log.e("YouTubeActivity", ex.toString());
            Log.d(tag, "onInitializationSuccess: " + ex);
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable errors show the library's dialog with request code 1, which onActivityResult
        // answers by initializing again. Other errors are only logged, and no player is kept.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format(getString(R.string.player_error), errorReason.toString());
            Log.d(tag, "onInitializationFailure: " + errorMessage);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including after the close button finishes the activity, so the
        // position is posted whenever it passes 30 seconds.
        saveWatchProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again what onPause unregistered, so a later loss of the network still shows
        // the dialog.
        getNetworkStateReceiver().addListener(this);
        registerReceiver(getNetworkStateReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(tag, "onPause");
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // onCreate and onResume register it, so the empty catch is not reached on a pause.
        try {
            // The listener is removed along with the receiver, so the paused screen gets no
            // network events and shows no dialog.
            getNetworkStateReceiver().removeListener(this);
            unregisterReceiver(getNetworkStateReceiver());
        } catch (Exception e) {
        }
    }

    /**
     * Inner class so its callbacks reach youTubePlayer and the current fields of this activity.
     */
    final class PlaybackEventHandler implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onBuffering(boolean isBuffering) {

        }

        /**
         * Each start or resume of playback fires onPlaying, and each time a new SaveHistoryTask
         * runs another insert.
         */
        @Override
        public void onPlaying() {
            // Stores the video in the recent history off the main thread
            AsyncKt.doAsync(this, null, new SaveHistoryTask(YouTubeActivity.this));
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {
            // Calls play as soon as the player stops, so playback resumes instead of staying
            // stopped.
            youTubePlayer.play();
        }

        @Override
        public void onSeekTo(int position) {

        }
    }

    /**
     * Sends watch progress only past 30 whole seconds. A reading of 30999 is 30 s and is skipped,
     * while 31000 is 31 s and is sent. A null player reads as 0, so the request is skipped, which
     * also keeps youTubePlayer.getCurrentTimeMillis() below from being reached with a null player.
     */
    private void saveWatchProgress() {
        ApiInterface apiInterface = RetrofitSingleton.INSTANCE.getRetrofit().create(ApiInterface.class);

        Integer progressTime = youTubePlayer != null ? youTubePlayer.getCurrentTimeMillis() : null;
        Log.d("PlayerDuration", "In YouTubeActivity Duration-> " + progressTime);
        long playerDuration = progressTime != null ? progressTime.longValue() : 0;

        long videoDurationTimeInSecond = TimeUnit.MILLISECONDS.toSeconds(playerDuration);


        ArrayList<Integer> sourceIDs = new ArrayList<>();
        sourceIDs.add(100026);
        sourceIDs.add(100027);
        sourceIDs.add(100028);
        sourceIDs.add(100029);
        sourceIDs.add(100030);
        sourceIDs.add(100031);
        // Picks a random source id; the result is not used
        CollectionsKt.random(sourceIDs, Random.Default).intValue();

        if (videoDurationTimeInSecond > 30) {
            // The position is read again for the request, so the sent value can be slightly past
            // the one checked. sourceId comes from the extras and the premium flag from the
            // default shared preferences at the time of sending.
            apiInterface
                    .recordUsage(videoId, categoryId, videoTitle, channelName, youTubePlayer.getCurrentTimeMillis(),
                            sourceId, new SessionPrefs(PreferenceManager.getDefaultSharedPreferences(this)).isPremiumUser()).enqueue(new Callback<MessageBody>() {
                @Override
                public void onResponse(Call<MessageBody> call, Response<MessageBody> response) {
                    if (response.isSuccessful()) {
                        // Only a 200 logs the server message; other successful codes are ignored.
                        if (response.code() == 200) {
                            Utils.Companion.logWarning(tag, response.body().getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<MessageBody> call, Throwable t) {
                    Utils.Companion.logWarning(tag, t.toString());
                }
            });
        }
    }

    final class PlayerStateHandler implements YouTubePlayer.PlayerStateListener {

        @Override
        public void onLoading() {
        }

        @Override
        public void onLoaded(String videoIdLoaded) {
        }

        @Override
        public void onAdStarted() {

        }

        /**
         * tabContainerItemsList is never null: it starts empty in onCreate and is only replaced by
         * a non-null list. The item after the current video is chosen, the first when the current
         * one is last or not in the list.
         */
        @Override
        public void onVideoEnded() {
            // Plays the related video after the current one
            if (!tabContainerItemsList.isEmpty()) {
                // Example with item ids 5, 8, 9: videoId 8 matches at i = 1, so next is 2 and item
                // 9 plays; videoId 9 is never checked because the loop stops before the last
                // index, so next stays 0 and item 5 plays. With a single item the loop does not
                // run and that item plays again; with duplicate ids the last match before the end
                // wins.
                int next = 0;
                for (int i = 0; i < tabContainerItemsList.size() - 1; i++) {
                    if (videoId != null && tabContainerItemsList.get(i).getItemResourceId() == videoId) next = i + 1;
                }
                try {
                    // The request looks up the chosen item by resource and type id;
                    // VideoUrlCallback saves progress and loads it. The catch covers only
                    // exceptions thrown while building or enqueuing the call.
                    RetrofitSingleton.INSTANCE.getRetrofit().create(ApiInterface.class).
                            getContainerItem(tabContainerItemsList.get(next).getItemResourceId(), tabContainerItemsList.get(next).getItemTypeId())
                            .enqueue(new VideoUrlCallback(YouTubeActivity.this));
                } catch (Exception ex) {
                    Log.e(tag, ex.toString());
                    Log.d(tag, "onVideoEnded: " + ex);
                }
            }
        }


        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            // Player errors are only logged; nothing retries or skips to another item.
            Log.e(tag, errorReason.toString());
        }

    }

    private static final void onCloseClicked(final YouTubeActivity activity, View view) {
        // Finishing leads to onStop, which posts the watch progress.
        activity.finish();

    }

    private static final void onExitClicked(final YouTubeActivity activity, DialogInterface dialog, int which) {
        // Only dismisses the dialog; the activity keeps running.
        activity.getAlertDialog().dismiss();
    }

    /**
     * Returns null when the id is not in the content view; callers cast and use the result
     * directly, so each id they pass must exist there.
     */
    public View findViewCached(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                this.viewCache.put(id, view);
            } else {
                view = null;
            }
        }

        return view;
    }

    @Override
    public void onItemClick(ContentItem videoDataResponse) {
        // Non-cancelable progress dialog; every branch of the callback below dismisses it.
        ProgressDialogHelper.getInstance().show(this, "Loading", false);
        // The thumbnail changes at once, before the request answers, and stays even if it fails.
        Utils.Companion.loadCachedImage(this, (CircleImageView) findViewCached(ViewIds.imageVideo), videoDataResponse.getImageUrl());
        RetrofitSingleton.INSTANCE.getRetrofit().create(ApiInterface.class).getContainerItem(videoDataResponse.getItemResourceId(), videoDataResponse.getItemTypeId()).enqueue(new Callback<TrackDetails>() {
            @Override
            public void onResponse(Call<TrackDetails> call, Response<TrackDetails> response) {
                // Requires both a 200 code and a body; anything else takes the toast branch.
                if (response.code() == 200 && response.body() != null) {
                    ProgressDialogHelper.getInstance().dismiss();
                    ((AppCompatTextView) findViewCached(ViewIds.textVideoTitle)).setText(response.body().getTitleText());
                    // Only the title view, set just above, and the player change; videoId,
                    // videoTitle and the other fields keep their earlier values, and
                    // saveWatchProgress and SaveHistoryTask read those fields.
                    try {
                        Uri uri = Uri.parse(response.body().getStreamUrl());
                        // A null youTubePlayer, before initialization succeeds, throws here and is
                        // caught and only logged.
                        youTubePlayer.loadVideo(Utils.Companion.extractYouTubeId(response.body().getStreamUrl()));
                    } catch (Exception ex) {
                        Log.e(tag, ex.toString());
                    }

                } else {
                    ProgressDialogHelper.getInstance().dismiss();
                    Utils.Companion.showShortToast(YouTubeActivity.this, "Something went wrong");

                }
            }

            @Override
            public void onFailure(Call<TrackDetails> call, Throwable t) {
                Log.d(tag, "itemClickYouTube: " + t.getMessage());
                ProgressDialogHelper.getInstance().dismiss();
                Utils.Companion.showShortToast(YouTubeActivity.this, "Something went wrong");

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one given to the recoverable-error dialog; the player view is
        // initialized again whatever resultCode says.
        if (requestCode == 1) {
            YouTubePlayer.Provider provider = this.getProvider();
            provider.initialize("YOUR_YOUTUBE_API_KEY", this);
        }

    }

    /**
     * Static accessors give SaveHistoryTask and VideoUrlCallback, which live outside the class,
     * read and write access to private fields.
     */
    public static final Integer getVideoId(YouTubeActivity activity) {
        return activity.videoId;
    }

    public static final void setVideoId(YouTubeActivity activity, Integer videoId) {
        activity.videoId = videoId;
    }

    public static final String getVideoTitle(YouTubeActivity activity) {
        return activity.videoTitle;
    }

    public static final String getChannelName(YouTubeActivity activity) {
        return activity.channelName;
    }

    public static final String getThumbnailUrl(YouTubeActivity activity) {
        return activity.thumbnailUrl;
    }

    public static final YouTubePlayer getYouTubePlayer(YouTubeActivity activity) {
        return activity.youTubePlayer;
    }

    public static final String getVideoUrl(YouTubeActivity activity) {
        return activity.videoUrl;
    }

    /**
     * Lets VideoUrlCallback post progress before it switches videos.
     */
    public static final void callSaveWatchProgress(YouTubeActivity activity) {
        activity.saveWatchProgress();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
