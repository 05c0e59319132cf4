/*
 * Tests the mini player bar on MainActivity. A non-premium session starts with an AdView in the
 * banner container. A posted AudioEvent on the default EventBus then shows the bar with the title
 * and a pause icon. Tapping play/pause swaps the icon, and tapping the bar starts
 * MusicPlayerActivity. A second, premium start ends the test with the banner container empty.
 */
package com.elronex.bmusic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.MainActivity;
import com.elronex.bmusic.ui.audio.MusicPlayerActivity;
import com.google.android.gms.ads.AdView;

import events.AudioEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {
    @Test
    public void nowPlayingShowsTheBarWhichOpensThePlayerBannerOnlyForNonPremium() throws Exception {
        MainActivity main = MainRun.start(1, false, false);
        ViewGroup banner = main.findViewById(R.id.bannerAdView);
        // User 1 without premium must get an AdView as the banner's first child.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // The same event the player posts when a song starts; MainActivity hears it on the default
        // bus and fills the bar.
        EventBus.getDefault().post(new AudioEvent("Blue Poppy", "Pop", AppRun.server().baseUrl() + "media/img/audio.png"));
        AppRun.idle(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_control).getVisibility());
        assertEquals("Blue Poppy", ((TextView) main.findViewById(R.id.tvSongTitle)).getText().toString());
        ImageView playPause = main.findViewById(R.id.play_pause);
        // getCreatedFromResId tells which drawable resource the icon came from: pause while
        // playing, play after the tap.
        assertEquals(R.drawable.ic_pause_vector_24dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertEquals(R.drawable.ic_play_white, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.bottom_control).performClick();
        assertEquals(MusicPlayerActivity.class.getName(), MainRun.started().getComponent().getClassName());

        // A premium start builds a new MainActivity whose banner container gets no children at
        // all.
        assertEquals(0, ((ViewGroup) MainRun.start(1, true, false).findViewById(R.id.bannerAdView)).getChildCount());
    }
}
