/*
 * Opens the two See all screens with the extras a home row would pass and checks which screen a
 * tapped item starts. Each case builds a new AppRun, and open stores the container id both in
 * Prefs and in the intent.
 */
package com.elronex.bmusic.browse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.AlbumSongsActivity;
import com.elronex.bmusic.ui.GenreHipHopActivity;
import com.elronex.bmusic.ui.PlaylistAllActivity;
import com.elronex.bmusic.ui.SeeAllNormalActivity;
import com.elronex.bmusic.ui.audio.MusicPlayerActivity;
import com.elronex.bmusic.ui.videomodule.CustomeVideoPlayerActivity;
import com.elronex.bmusic.ui.videomodule.SeeAllVideosActivity;
import com.elronex.bmusic.ui.YoutubeVideoPlayerActivity;

import app.util.AppConstants;
import storage.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeeAllTest {
    /** Opens a container's "See all" as the home rows do: id in Prefs and the extra, layout, action, title. */
    private static Activity open(AppRun run, Class<? extends Activity> screen, int container, int layout, int action) throws Exception {
        AppRun.server();
        // Prefs is set up against the current test's Application before put writes to it.
        Prefs.init(RuntimeEnvironment.getApplication()).build();
        Prefs.put(AppConstants.containerIdKey, container);
        Intent intent = new Intent()
                .putExtra(AppConstants.containerIdKey, container)
                .putExtra(AppConstants.containerTypeKey, layout)
                .putExtra(AppConstants.actionStyleKey, action)
                .putExtra(AppConstants.containerTitleKey, "Row " + container);
        return Lists.start(run, screen, intent);
    }

    @Test
    public void seeAllGridOpensEachKindOfItem() throws Exception {
        // container, layout, action, tapped row -> screen started
        Object[][] cases = {
                {2, 4, 6, 0, AlbumSongsActivity.class}, {11, 5, 6, 1, AlbumSongsActivity.class},
                {6, 4, 7, 0, PlaylistAllActivity.class}, {9, 7, 1, 3, GenreHipHopActivity.class},
                {1, 3, 1, 0, MusicPlayerActivity.class}};
        for (Object[] c : cases) {
            // The cases share one Robolectric Application; each case's Lists.started consumes its
            // intent, so the next case reads only its own.
            Activity screen = open(new AppRun(), SeeAllNormalActivity.class, (int) c[0], (int) c[1], (int) c[2]);
            RecyclerView grid = Lists.await(screen, R.id.recyclerView, 2);
            Lists.tap(grid, (int) c[3]);
            // The message names the container, so a failing case can be identified.
            assertEquals("container " + c[0], ((Class<?>) c[4]).getName(), Lists.started().getComponent().getClassName());
        }
    }

    @Test
    public void videoGridOpensTheStreamAndYouTubePlayers() throws Exception {
        // Container 3 lists a streamed video first and container 12 a YouTube one; both use layout
        // 2 and action 4.
        RecyclerView grid = Lists.await(open(new AppRun(), SeeAllVideosActivity.class, 3, 2, 4), R.id.rv_see_all_tracks, 3);
        Lists.tap(grid, 0);
        Intent video = Lists.started();
        assertEquals(CustomeVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The title extra shows that the first row was tapped, not only which player opened.
        assertEquals("Morning in Paro (Video)", video.getStringExtra(AppConstants.INSTANCE.getKEY_VIDEO_TITLE()));
        grid = Lists.await(open(new AppRun(), SeeAllVideosActivity.class, 12, 2, 4), R.id.rv_see_all_tracks, 3);
        Lists.tap(grid, 0);
        assertEquals(YoutubeVideoPlayerActivity.class.getName(), Lists.started().getComponent().getClassName());
    }
}
