/*
 * Static setters that write an API client and session preferences straight into a
 * MusicBaseActivity's fields, so code outside the activity can supply both.
 */
package app.models.queue;

import com.elronex.bmusic.ui.audio.MusicBaseActivity;

import app.net.ApiInterface;
import base.SessionPrefs;

public final class MusicActivityFields {

    public static void setApiInterface(MusicBaseActivity activity, ApiInterface apiInterface) {
        activity.apiInterface = apiInterface;
    }

    public static void setPreferenceManager(MusicBaseActivity activity, SessionPrefs preferenceManager) {
        activity.preferenceManager = preferenceManager;
    }
}
