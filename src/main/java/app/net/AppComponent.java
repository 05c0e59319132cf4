/*
 * Three injection entry points, one per target type. DaggerAppComponent fills each target's
 * preferences and ApiInterface fields.
 */
package app.net;

import base.BaseFragment;

import com.elronex.bmusic.basemodule.BaseActivity;
import com.elronex.bmusic.ui.audio.MusicBaseActivity;

public interface AppComponent {
    void injectDialog(BaseFragment dialog);
    void injectBaseActivity(BaseActivity activity);
    void injectMusicActivity(MusicBaseActivity activity);
}
