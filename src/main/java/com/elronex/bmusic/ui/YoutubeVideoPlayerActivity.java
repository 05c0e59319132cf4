/*
 * Plays one YouTube video, taking its address and title from the launching intent and reducing the
 * address to a video id. onCreate ties the player view to the activity lifecycle, registers the
 * activity as the player listener and then initializes the player; when the player reports ready,
 * onReady loads that id. The toggle button flips both the player's full-screen state and the
 * requested screen orientation, while onConfigurationChanged keeps the player's full-screen state
 * in step with each orientation the system delivers. Of the listener callbacks, only onReady acts.
 */
package com.elronex.bmusic.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.elronex.bmusic.R;

import kotlin.jvm.internal.Intrinsics;

import app.util.SystemUiController;
import app.util.Utils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;

public final class YoutubeVideoPlayerActivity extends AppCompatActivity implements YouTubePlayerListener {

    private View contentView;
    private YouTubePlayerView playerView;
    /**
     * Built in onCreate with the details row as its only view; toggleOrientation drives it through
     * enterFullScreen and exitFullScreen.
     */
    private SystemUiController orientationHelper;
    private RelativeLayout videoDetailsLayout;
    private ImageView backArrow;
    private TextView titleView;
    private ImageView toggleScreenButton;
    private final String tag = "VideoPlayerActivity";

    /**
     * These start empty and are filled in onCreate; String.valueOf turns a missing extra into the
     * four-letter text "null" rather than a null reference.
     */
    private String videoUrl="";
    private String videoTitle="";
    /**
     * Passed to loadVideo in onReady, so it must be set before the player can report ready.
     */
    private String videoId = "";

    public YoutubeVideoPlayerActivity() {
    }

    /**
     * Decides from the orientation in effect now, not from a stored flag, so each click asks for
     * the opposite of what the screen currently shows.
     */
    private final void toggleOrientation() {
        // From landscape, go back to portrait and show the details row again; otherwise switch to
        // landscape in full screen.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            SystemUiController helper = orientationHelper;
            if(helper!=null){
                helper.exitFullScreen();
            }
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            SystemUiController helper = orientationHelper;
            if (helper != null) {
                helper.enterFullScreen();
            }
        }
    }

    /**
     * Orientations other than landscape and portrait, such as undefined, leave the player's
     * full-screen state unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            YouTubePlayerView yvp = playerView;
            if (yvp != null) {
                yvp.enterFullScreen();
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            YouTubePlayerView yvp = playerView;
            if (yvp != null) {
                yvp.exitFullScreen();
            }
        }
    }

    /**
     * Order matters: the details row must be found before the controller is built, and the
     * listener is added before initialize so the activity is registered before the player can call
     * onReady.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video_player);
        contentView = findViewById(R.id.mContentViewVideo);
        if(getIntent()!=null){
            videoUrl = String.valueOf(getIntent().getStringExtra("VIDEO_URL"));
            videoTitle = String.valueOf(getIntent().getStringExtra("VIDEO_TITLE"));
            // The id comes from the Utils helper; if it returns null, String.valueOf turns it into
            // the text "null", and that text is what onReady would load.
            videoId = String.valueOf(Utils.Companion.extractYouTubeId(videoUrl));

        }
        playerView = (YouTubePlayerView)this.findViewById(R.id.youtube_player_view);
        videoDetailsLayout = (RelativeLayout)this.findViewById(R.id.rlVideoDetails);
        backArrow = (ImageView)this.findViewById(R.id.imgBackArrow);
        titleView = (TextView)this.findViewById(R.id.tvVideoTitle);
        if (titleView != null) {
            titleView.setText(videoTitle);
        }
        // Throws at once if the layout has no details row, instead of handing null to the
        // controller.
        Intrinsics.checkNotNull(videoDetailsLayout);
        orientationHelper = new SystemUiController(this, new View[]{videoDetailsLayout});
        toggleScreenButton = (ImageView)this.findViewById(R.id.btnToggleScreen);
        // controls(1) asks the iframe player to show its own playback controls.
        IFramePlayerOptions playerOptions = new IFramePlayerOptions.Builder().controls(1).build();
        Intrinsics.checkNotNull(playerView);
        // Registering the view as a lifecycle observer lets it follow the activity's lifecycle
        // events.
        this.getLifecycle().addObserver(playerView);
        YouTubePlayerView yvp = playerView;
        if (yvp != null) {
            yvp.addYouTubePlayerListener(this);
        }

        YouTubePlayerView yvp1 = playerView;
        if (yvp1 != null) {
            yvp1.initialize(this, playerOptions);
        }

        View toggleButton = toggleScreenButton;
        if (toggleButton != null) {
            toggleButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(final View it) {
                    YouTubePlayerView player = playerView;
                    if (player != null) {
                        // The player's own full-screen state is flipped first, then
                        // toggleOrientation requests the matching screen orientation.
                        player.toggleFullScreen();
                    }
                    toggleOrientation();
                }
            });
        }

        View backBtn = this.backArrow;
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                public final void onClick(final View it) {
                    // Runs the default back handling, then finish() closes this activity
                    // explicitly.
                    onBackPressed();
                    YoutubeVideoPlayerActivity.this.finish();

                }
            });
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a layout where the player view was never found.
        YouTubePlayerView yvp = playerView;
        if (yvp != null) {
            yvp.release();
        }

    }

    public final void setMContentView(View view) {
        contentView = view;
    }

    // Starts the extracted video id from the beginning.
    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        youTubePlayer.loadVideo(videoId, 0.0F);
    }

    /**
     * This and the remaining listener callbacks are empty, so state changes, errors and progress
     * updates get no handling here.
     */
    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
    }

    @Override
    public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playbackQuality) {
    }

    @Override
    public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
    }

    @Override
    public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
    }

    @Override
    public void onApiChange(YouTubePlayer youTubePlayer) {
    }

    @Override
    public void onCurrentSecond(YouTubePlayer youTubePlayer, float value) {
    }

    @Override
    public void onVideoDuration(YouTubePlayer youTubePlayer, float value) {
    }

    @Override
    public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float value) {
    }

    @Override
    public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
    }
}
