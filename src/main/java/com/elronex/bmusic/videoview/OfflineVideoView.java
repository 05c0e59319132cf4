/*
 * Extends the platform VideoView so the rest of the app hears about start, pause, buffering and
 * full-screen changes through one optional callback. The MediaPlayer that onPrepared delivers is
 * kept so start and pause can pass it on. Before preparation that field is null. Full screen is
 * only a flag plus a requested screen orientation, and MediaController reads the flag back to
 * toggle it.
 */
package com.elronex.bmusic.videoview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.io.File;

/**
 * The platform VideoView (MediaPlayer on a surface) for a downloaded file, with this app's
 * MediaController under it, a full-screen mode that turns the screen to landscape, and a callback
 * for start, pause, buffering and full-screen changes.
 */
public class OfflineVideoView extends VideoView {

    public interface VideoViewCallback {
        void onFullscreenChanged(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    /**
     * Null means no listener, and every notification checks for it first.
     */
    private VideoViewCallback callback;
    /**
     * Set only once preparation completes, so start or pause called earlier hands null to the
     * callback.
     */
    private MediaPlayer mediaPlayer;
    private boolean fullscreen;

    public OfflineVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(mp -> mediaPlayer = mp);
        setOnInfoListener((mp, what, extra) -> {
            if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) callback.onBufferingStart(mp);
            if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) callback.onBufferingEnd(mp);
            // Reports the info event as not handled after notifying.
            return false;
        });
    }

    public void setMediaController(MediaController controller) {
        // Only links the controller to this view, which starts the controller's once-a-second
        // refresh.
        controller.setPlayer(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setVideoPath(File file) {
        // Overload taking a File, which passes its absolute path to the String form.
        setVideoPath(file.getAbsolutePath());
    }

    @Override
    public void start() {
        super.start();
        // Fires right after the platform call, whether or not playback has actually begun yet.
        if (callback != null) callback.onStart(mediaPlayer);
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null) callback.onPause(mediaPlayer);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /** Turns the screen to landscape for full screen and back to portrait, then tells the callback. */
    public void setFullscreen(boolean fullscreen) {
        // Stored before the orientation request, so isFullscreen already holds the new value when
        // the callback runs. The context must be an Activity, or the cast throws
        // ClassCastException.
        this.fullscreen = fullscreen;
        ((Activity) getContext()).setRequestedOrientation(fullscreen
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (callback != null) callback.onFullscreenChanged(fullscreen);
    }
}
