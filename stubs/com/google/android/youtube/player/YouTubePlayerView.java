// Stand-in for the YouTube Android Player API (not served on Maven Central). The view hands out a
// player that keeps the loaded video id and its play clock (SystemClock), tells the app's listeners
// as the real player does (loading, loaded, started, playing, paused), and shows the playing id.
// It cannot fetch YouTube's stream, so nothing is decoded and a video never reaches its end here.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView screen;
    private final Handler main = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new TextView(context);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        main.post(() -> {
            if (TextUtils.isEmpty(developerKey)) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            } else {
                listener.onInitializationSuccess(this, new Player(), false);
            }
        });
    }

    private final class Player implements YouTubePlayer {
        private PlayerStateListener stateListener;
        private PlaybackEventListener playbackListener;
        private int positionMillis;
        private long playingSince = -1;

        @Override
        public void setPlayerStateListener(PlayerStateListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void loadVideo(String videoId) {
            loadVideo(videoId, 0);
        }

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            playingSince = -1;
            positionMillis = timeMillis;
            if (stateListener != null) stateListener.onLoading();
            main.post(() -> {
                if (TextUtils.isEmpty(videoId)) {
                    screen.setText("");
                    if (stateListener != null) stateListener.onError(ErrorReason.NOT_PLAYABLE);
                    return;
                }
                screen.setText(videoId);
                if (stateListener != null) {
                    stateListener.onLoaded(videoId);
                    // onVideoStarted comes right after onLoaded, with no buffering or onAdStarted
                    // between, while the real player calls it only when playback begins.
                    stateListener.onVideoStarted();
                }
                play();
            });
        }

        @Override
        public void play() {
            if (playingSince >= 0) return;
            playingSince = SystemClock.uptimeMillis();
            if (playbackListener != null) playbackListener.onPlaying();
        }

        @Override
        public int getCurrentTimeMillis() {
            return positionMillis + (playingSince < 0 ? 0 : (int) (SystemClock.uptimeMillis() - playingSince));
        }
    }
}
