package app.net;

import base.BaseFragment;

import com.elronex.bmusic.basemodule.BaseActivity;
import com.elronex.bmusic.ui.audio.MusicBaseActivity;

public interface AppComponent {
    void injectDialog(BaseFragment dialog);
    void injectBaseActivity(BaseActivity dialog);
    void injectMusicActivity(MusicBaseActivity dialog);
}
