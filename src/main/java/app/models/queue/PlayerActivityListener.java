package app.models.queue;

import com.elronex.bmusic.ui.audio.MusicPlayerActivity;

import com.downloader.OnCancelListener;

/**
 * The player's download cancel listener: a cancelled download closes the progress dialog.
 */
public final class PlayerActivityListener implements OnCancelListener {
    public final MusicPlayerActivity activity;

    public PlayerActivityListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.customProgress.dismiss();
    }
}
