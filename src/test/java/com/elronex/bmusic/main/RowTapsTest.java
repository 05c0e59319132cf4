/*
 * Taps one tile of each kind on the home rows and on Discover, and checks which screen the app
 * starts and what the intent carries. tile finds a row's holder by adapter position, then the
 * slider inside it by id, then a child by index. opens empties Robolectric's queue of started
 * activities, clicks, then polls the queue until an intent appears or about five seconds of looper
 * time pass. The intent it returns must name the expected activity class.
 */
package com.elronex.bmusic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.AlbumSongsActivity;
import com.elronex.bmusic.ui.GenreHipHopActivity;
import com.elronex.bmusic.ui.MainActivity;
import com.elronex.bmusic.ui.PlaylistAllActivity;
import com.elronex.bmusic.ui.SeeAllNormalActivity;
import com.elronex.bmusic.ui.audio.MusicPlayerActivity;
import com.elronex.bmusic.ui.videomodule.CustomeVideoPlayerActivity;
import com.elronex.bmusic.ui.videomodule.SeeAllVideosActivity;
import com.elronex.bmusic.ui.videomodule.YouTubeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.models.queue.SongParcel;
import app.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class RowTapsTest {
    @Test
    public void eachKindOfTileOpensItsScreen() throws Exception {
        // This drops the Room singleton so rows left by earlier tests do not change what the home
        // rows hold.
        MainRun.clearDatabase();
        MainActivity main = MainRun.start(1, true, false);
        RecyclerView rows = main.findViewById(R.id.rvHome);

        // Row 1's first tile is audio: it opens the player with a SongParcel under songKey whose
        // title comes from the server's data.
        Intent audio = opens(tile(rows, 1, R.id.rectHoriSlider, 0), MusicPlayerActivity.class);
        assertEquals("Morning in Paro", ((SongParcel) audio.getParcelableExtra(AppConstants.songKey)).getTitleText());
        opens(tile(rows, 2, R.id.rectVerSlider, 0), CustomeVideoPlayerActivity.class);
        // Row 7 holds a video with a web URL, which opens YouTubeActivity with that URL under
        // keyVideoUrl, while row 2's video opens the app's own player.
        assertEquals("https://www.youtube.com/watch?v=bMuSiCdEmO1",
                opens(tile(rows, 7, R.id.rectVerSlider, 0), YouTubeActivity.class).getStringExtra(AppConstants.keyVideoUrl));
        // Row 0's first square tile opens the album screen with resource id 201 under
        // resourceIdKey; 0 is the default if the extra is missing.
        assertEquals(201, opens(tile(rows, 0, R.id.squareSlider1, 0), AlbumSongsActivity.class)
                .getIntExtra(AppConstants.resourceIdKey, 0));
        opens(tile(rows, 3, R.id.circleSlider, 0), AlbumSongsActivity.class);
        opens(tile(rows, 5, R.id.squareSlider1, 0), PlaylistAllActivity.class);
        opens(tile(rows, 6, R.id.squareSlider1, 0), MusicPlayerActivity.class);

        // getChildAt uses child order, which matches adapter position here only because the list
        // has not scrolled. See All on row 1 passes container type 3.
        assertEquals(3, opens(rows.getChildAt(1).findViewById(R.id.tvSeeAllRectHori), SeeAllNormalActivity.class)
                .getIntExtra(AppConstants.containerTypeKey, 0));
        opens(rows.getChildAt(2).findViewById(R.id.tvSeeAllRectVer), SeeAllVideosActivity.class);

        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.discoverFrag);
        AppRun.idle(2000);
        RecyclerView discover = main.findViewById(R.id.rvSubFragment);
        opens(tile(discover, 1, R.id.colorSqSLider, 0), GenreHipHopActivity.class);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row with no holder, so this needs the
     * row laid out.
     */
    private static View tile(RecyclerView rows, int row, int slider, int index) {
        return ((ViewGroup) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(slider)).getChildAt(index);
    }

    /** Taps the view and returns the intent of the screen the app starts, which must be cls. */
    private static Intent opens(View view, Class<? extends Activity> cls) throws Exception {
        // Each call removes one started intent. The loop drains earlier ones, so the poll below
        // sees only the intent this tap causes.
        while (MainRun.started() != null) { }
        view.performClick();
        Intent started = null;
        // Up to 50 rounds of 100 ms idle, about five seconds, cover tiles that wait for a server
        // answer before starting a screen.
        for (int i = 0; i < 50 && started == null; i++) {
            AppRun.idle(100);
            started = MainRun.started();
        }
        assertNotNull(started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return started;
    }
}
