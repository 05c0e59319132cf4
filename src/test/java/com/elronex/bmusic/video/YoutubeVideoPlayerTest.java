/*
 * Opens YoutubeVideoPlayerActivity through AppRun with a title and watch URL under plain string
 * keys, and checks that the title is shown. It then clicks the full-screen toggle and expects a
 * landscape orientation request with the details panel gone.
 */
package com.elronex.bmusic.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.YoutubeVideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeVideoPlayerTest {

    @Test
    public void opensWithTheTitleAndTogglesFullScreen() throws Exception {
        AppRun.server();
        // These extras use literal string keys, not the AppConstants getters the other video test
        // uses.
        Intent intent = new Intent().putExtra("VIDEO_TITLE", "City Beat (YouTube)")
                .putExtra("VIDEO_URL", "https://www.youtube.com/watch?v=bMuSiCdEmO1");
        YoutubeVideoPlayerActivity screen = (YoutubeVideoPlayerActivity) new AppRun().start(YoutubeVideoPlayerActivity.class, intent);
        assertTrue(AppRun.texts(screen).contains("City Beat (YouTube)"));

        // The checks follow the click with no looper idling, so the toggle must change orientation
        // and visibility synchronously.
        screen.findViewById(R.id.btnToggleScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(View.GONE, screen.findViewById(R.id.rlVideoDetails).getVisibility());
    }
}
