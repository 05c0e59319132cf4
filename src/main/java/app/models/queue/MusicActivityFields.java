package app.models.queue;

import com.elronex.bmusic.ui.audio.MusicBaseActivity;

import app.net.ApiInterface;
import base.SessionPrefs;

/**
 * Holds no state. Each method only assigns one field on the activity it is given.
 */
public final class MusicActivityFields {

    public static void setPlaybackSession(MusicBaseActivity activity, ApiInterface session) {
        activity.apiInterface = session;
    }

    public static void setMusicQueue(MusicBaseActivity activity, SessionPrefs queue) {
        activity.preferenceManager = queue;
    }
}
