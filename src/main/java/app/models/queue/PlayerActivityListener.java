package app.models.queue;

import com.elronex.bmusic.ui.audio.MusicPlayerActivity;

import listener.ActivityListener;

/**
 * Adds no callbacks of its own. It only keeps the activity it was built with.
 */
public final class PlayerActivityListener implements ActivityListener {
    public final MusicPlayerActivity activity;

    public PlayerActivityListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }
}
