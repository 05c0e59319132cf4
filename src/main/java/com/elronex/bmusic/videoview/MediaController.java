/*
 * Ties an inflated control bar to an OfflineVideoView. Clicks on play/pause, full screen and the
 * seek bar call into the player. A main-thread Runnable reposts itself every second to copy the
 * player's position, length and playing state back into the views. setPlayer must run before any
 * control is touched, because every listener and update dereference player without a null check.
 * The ticking stops when the view leaves its window.
 */
package com.elronex.bmusic.videoview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elronex.bmusic.R;

import java.util.Locale;

/**
 * Controls laid out under an OfflineVideoView: play/pause, elapsed time, seek bar, length and
 * full screen. The bar follows the player once a second.
 */
public class MediaController extends FrameLayout {
    private final ImageButton playPause;
    private final SeekBar seekBar;
    private final TextView currentTime, endTime;
    /**
     * Bound to the main looper, so every tick and update touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OfflineVideoView player;
    /**
     * Each run refreshes the views and schedules itself one second later, until removeCallbacks
     * drops it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            handler.postDelayed(this, 1000);
        }
    };

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.offline_media_controller, this, true);
        playPause = findViewById(R.id.omc_play_pause);
        seekBar = findViewById(R.id.omc_seek);
        currentTime = findViewById(R.id.omc_time_current);
        endTime = findViewById(R.id.omc_time_end);
        // Progress is in thousandths of the duration, and onProgressChanged and update both
        // convert with this same 1000.
        seekBar.setMax(1000);
        playPause.setOnClickListener(v -> {
            if (player.isPlaying()) player.pause();
            else player.start();
            // Refreshes the icon at once instead of waiting up to a second for the next tick.
            update();
        });
        findViewById(R.id.omc_fullscreen).setOnClickListener(v -> player.setFullscreen(!player.isFullscreen()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags seek, because progress set by update arrives with fromUser false.
                // Widening to long keeps duration × progress from passing Integer.MAX_VALUE on
                // long videos; for example, 3,600,000 ms at progress 500 gives 1,800,000 ms.
                if (fromUser) player.seekTo((int) ((long) player.getDuration() * progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    void setPlayer(OfflineVideoView player) {
        this.player = player;
        // Removing first keeps a single tick loop when setPlayer is called again.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the loop would keep posting update calls for a detached view.
        handler.removeCallbacks(tick);
    }

    private void update() {
        int duration = player.getDuration(), position = player.getCurrentPosition();
        // Skipped while the duration is 0 or negative, which avoids dividing by zero; for example,
        // position 45,000 of 180,000 ms gives 250.
        if (duration > 0) seekBar.setProgress((int) ((long) position * 1000 / duration));
        currentTime.setText(format(position));
        // A negative duration shows as 00:00.
        endTime.setText(format(Math.max(duration, 0)));
        playPause.setImageResource(player.isPlaying() ? R.drawable.ic_pause_vector_24dp : R.drawable.ic_play_white);
    }

    /**
     * Drops the milliseconds and does not cap minutes at 59, so 3,725,000 ms shows as 62:05.
     */
    private static String format(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
