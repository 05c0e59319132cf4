/*
 * Inflates one overlay into a parent view and wires its buttons and seek bars to a PlayerControl,
 * which does all the real playback work. showControls makes the controls visible, starts a
 * one-second tick that redraws time, bars and icons from the control's state, and, while playing,
 * schedules a hide; hideControls cancels both. ControllerBuilder gathers the title, feature flags
 * and icon resources, and attachTo builds the controller with them.
 */
package player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elronex.bmusic.R;

import java.util.Locale;

/**
 * Controls laid over a video: close and title on top, rewind, play/pause and fast-forward in the
 * middle, replay once the video has ended, and time, seek bar, volume and full screen below. They
 * show on a tap of the video and hide again after three seconds.
 */
public final class VideoController {

    /** The player the controls act on. */
    public interface PlayerControl {
        void start();

        void pause();

        void seekTo(int position);

        boolean isPlaying();

        int getDuration();

        int getCurrentPosition();

        int getBufferPercentage();

        boolean isFullscreen();

        boolean isCompleted();

        void onFullscreenToggle(boolean fullscreen);

        void onFullscreenRequest(boolean fullscreen);

        void onClose();

        void rewind();

        void fastForward();
    }

    private static final int HIDE_AFTER_MS = 3000;
    /**
     * Static, so it is shared by every controller: isShowing reports whichever instance last
     * showed or hid its controls.
     */
    private static boolean showing;

    public final ImageView fullscreenButton;
    public final View replayButton;
    public final View overlayView;

    private final PlayerControl control;
    private final ControllerBuilder options;
    private final View controls;
    private final ImageView playPauseButton;
    private final SeekBar seekBar;
    private final TextView currentTime;
    private final TextView endTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = this::hideControls;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The tick keeps rescheduling itself only while the controls are showing; hideControls
            // also removes any pending run.
            if (showing) handler.postDelayed(this, 1000);
        }
    };

    public static boolean isShowing() {
        return showing;
    }

    /**
     * The overlay is added to parent at once and shown at the end, so a new controller appears
     * with its controls visible.
     */
    private VideoController(ControllerBuilder options, ViewGroup parent) {
        this.options = options;
        this.control = options.control;
        overlayView = LayoutInflater.from(options.activity).inflate(R.layout.video_controller, parent, false);
        parent.addView(overlayView);
        controls = overlayView.findViewById(R.id.vc_controls);
        fullscreenButton = overlayView.findViewById(R.id.vc_fullscreen);
        replayButton = overlayView.findViewById(R.id.vc_replay);
        playPauseButton = overlayView.findViewById(R.id.vc_play_pause);
        seekBar = overlayView.findViewById(R.id.vc_seek);
        currentTime = overlayView.findViewById(R.id.vc_time_current);
        endTime = overlayView.findViewById(R.id.vc_time_end);
        ((TextView) overlayView.findViewById(R.id.vc_title)).setText(options.title);

        overlayView.findViewById(R.id.vc_close).setOnClickListener(v -> control.onClose());
        overlayView.findViewById(R.id.vc_rewind).setOnClickListener(v -> { control.rewind(); showControls(); });
        overlayView.findViewById(R.id.vc_forward).setOnClickListener(v -> { control.fastForward(); showControls(); });
        playPauseButton.setOnClickListener(v -> togglePlayPause());
        replayButton.setOnClickListener(v -> togglePlayPause());
        // A tap on the controls layer hides it; bringing it back is left to whoever calls
        // showControls.
        controls.setOnClickListener(v -> hideControls());

        fullscreenButton.setVisibility(options.fullscreenEnabled ? View.VISIBLE : View.GONE);
        // Only the request is passed on; the icon changes when the owner calls setFullscreenMode.
        fullscreenButton.setOnClickListener(v -> control.onFullscreenToggle(!control.isFullscreen()));
        setFullscreenMode(control.isFullscreen());

        seekBar.setEnabled(options.seekEnabled);
        // The bar works on a 0 to 1000 scale, in tenths of a percent of the duration.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // updateProgress also moves the bar, so without this check each redraw would seek
                // the player to where it already is.
                if (!fromUser) return;
                // The long cast keeps duration times progress from overflowing int for videos
                // longer than about 35.8 minutes; with a 200000 ms duration, progress 250 seeks to
                // 50000 ms.
                control.seekTo((int) ((long) control.getDuration() * progress / 1000));
                showControls();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        SeekBar volume = overlayView.findViewById(R.id.vc_volume);
        volume.setVisibility(options.volumeEnabled ? View.VISIBLE : View.GONE);
        AudioManager audio = (AudioManager) options.activity.getSystemService(Context.AUDIO_SERVICE);
        // The bar mirrors the music stream's volume at construction and is not refreshed when the
        // volume changes elsewhere; flag 0 changes the volume without showing system UI.
        volume.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        showControls();
    }

    public void togglePlayPause() {
        if (control.isPlaying()) control.pause();
        else control.start();
        // Called after the toggle so the hide timer is armed only when playback has actually
        // started.
        showControls();
    }

    /** Back to the start state after the video ends: no progress, play icon, replay offered. */
    public void reset() {
        seekBar.setProgress(0);
        currentTime.setText(format(0));
        // The tick posted by showControls redraws the icons and buttons from the control's state
        // right after this.
        showControls();
    }

    public void setFullscreenMode(boolean fullscreen) {
        fullscreenButton.setImageResource(fullscreen ? options.fullscreenShrinkDrawable : options.maximizeDrawable);
    }

    public void updateLayout() {
        overlayView.requestLayout();
    }

    public void showControls() {
        showing = true;
        controls.setVisibility(View.VISIBLE);
        // Removing before posting keeps a single tick chain, however often this is called.
        handler.removeCallbacks(tick);
        handler.post(tick);
        handler.removeCallbacks(hide);
        // No hide is scheduled while paused or ended, so the controls then stay until tapped.
        if (control.isPlaying()) handler.postDelayed(hide, HIDE_AFTER_MS);
    }

    private void hideControls() {
        showing = false;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(hide);
        controls.setVisibility(View.GONE);
    }

    private void updateProgress() {
        int duration = control.getDuration();
        // A completed video shows position 0, matching reset.
        int position = control.isCompleted() ? 0 : control.getCurrentPosition();
        // An unknown or zero duration leaves the bar as it was; otherwise 30000 ms of 120000 ms
        // gives 250.
        if (duration > 0) seekBar.setProgress((int) ((long) position * 1000 / duration));
        // The buffer percentage is multiplied by 10 to share the bar's 0 to 1000 scale.
        seekBar.setSecondaryProgress(control.getBufferPercentage() * 10);
        currentTime.setText(format(position));
        endTime.setText(format(duration));
        playPauseButton.setImageResource(control.isPlaying() ? options.pauseDrawable : options.playDrawable);
        // Replay and play/pause are shown one at a time, switched by isCompleted.
        replayButton.setVisibility(control.isCompleted() ? View.VISIBLE : View.GONE);
        playPauseButton.setVisibility(control.isCompleted() ? View.GONE : View.VISIBLE);
    }

    private static String format(int millis) {
        // Minutes are not wrapped into hours, so 125000 ms gives 02:05 and 3725000 ms gives 62:05;
        // Locale.US keeps the digits ASCII.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static final class ControllerBuilder {
        private final Activity activity;
        private final PlayerControl control;
        private String title = "";
        private View anchor;
        private boolean seekEnabled, fullscreenEnabled, volumeEnabled;
        /**
         * Icon ids that are never set stay 0.
         */
        private int pauseDrawable, playDrawable, fullscreenShrinkDrawable, maximizeDrawable;

        public ControllerBuilder(Activity activity, PlayerControl control) {
            this.activity = activity;
            this.control = control;
        }

        public ControllerBuilder title(String title) {
            this.title = title;
            return this;
        }

        /** The video view; a tap on it is what brings the controls back. */
        public ControllerBuilder anchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public ControllerBuilder seekEnabled(boolean enabled) {
            seekEnabled = enabled;
            return this;
        }

        public ControllerBuilder fullscreenEnabled(boolean enabled) {
            fullscreenEnabled = enabled;
            return this;
        }

        public ControllerBuilder volumeEnabled(boolean enabled) {
            volumeEnabled = enabled;
            return this;
        }

        public ControllerBuilder pauseDrawable(int drawable) {
            pauseDrawable = drawable;
            return this;
        }

        public ControllerBuilder playDrawable(int drawable) {
            playDrawable = drawable;
            return this;
        }

        public ControllerBuilder fullscreenShrinkDrawable(int drawable) {
            fullscreenShrinkDrawable = drawable;
            return this;
        }

        public ControllerBuilder maximizeDrawable(int drawable) {
            maximizeDrawable = drawable;
            return this;
        }

        /** Lays the controls over the given container and returns them. */
        public VideoController attachTo(ViewGroup parent) {
            // Each call inflates and adds another overlay to parent.
            return new VideoController(this, parent);
        }
    }
}
