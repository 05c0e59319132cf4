/*
 * Robolectric tests of the recently played and recent videos screens. Each test seeds the Room
 * database on a background thread through db, then opens the screen with Lists.start and waits for
 * its rows with Lists.await. It then taps or deletes a row and checks both the intent the screen
 * starts and what is left in the database. Both tests use the same AppDatabase singleton, so the
 * first test resets it before seeding. The second test opens the music player first, so it can
 * check that playing a video finishes that screen.
 */
package com.elronex.bmusic.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.browse.Lists;
import com.elronex.bmusic.room.AppDatabase;
import com.elronex.bmusic.ui.RecentVideosActivity;
import com.elronex.bmusic.ui.RecentlyPlayedActivity;
import com.elronex.bmusic.ui.YoutubeVideoPlayerActivity;
import com.elronex.bmusic.ui.audio.MusicPlayerActivity;
import com.elronex.bmusic.video.VideoRun;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.models.queue.Song;
import app.models.queue.SongParcel;
import app.util.AppConstants;
import entities.MediaItem;
import entities.RecentVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local history lists: recently played songs and recently watched videos. */
@RunWith(RobolectricTestRunner.class)
public class RecentTest {
    /** Room refuses the main thread, as on a device. */
    private static <T> T db(Callable<T> work) throws Exception {
        // A new single-thread executor runs the work off the calling thread, and get blocks until
        // the work ends; any exception comes back wrapped in an ExecutionException. The executor
        // is never shut down.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static AppDatabase database() {
        // Every query goes through getInstance, so seeding, counting and the screens all reach the
        // same instance unless setInstance resets it.
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void recentlyPlayedPlaysNewestFirstAndDeletes() throws Exception {
        // A fresh install: the database singleton outlives earlier tests in this JVM.
        AppDatabase.setInstance(null);
        // Seeds two played rows, ids 101 and 104. System.nanoTime gives each stream value a
        // distinct suffix on every run.
        db(() -> {
            for (int id : new int[] {101, 104}) {
                MediaItem played = new MediaItem();
                played.setItemResourceId(id);
                played.setItemTypeId(1);
                played.setTitleText("Song " + id);
                played.setDuration(30);
                played.setContentPartnerId(1);
                played.setStreamUrl("stream " + id + " " + System.nanoTime());
                database().getRecentPlayedDao().insert(played);
            }
            return null;
        });
        boolean[] homeTold = {false};
        // The callback only records that the screen reported a change. It returns null as its
        // result.
        RecentlyPlayedActivity.Companion.setRefreshCallback(changed -> { homeTold[0] = true; return null; });
        Activity screen = Lists.start(new AppRun(), RecentlyPlayedActivity.class, new Intent());
        RecyclerView list = Lists.await(screen, R.id.recyclerViewSongs, 2);
        // The later counts are checked against this number rather than a fixed 2.
        int rows = list.getAdapter().getItemCount();

        // Tapping the first row must start MusicPlayerActivity with that song as a SongParcel
        // under songKey.
        Lists.tap(list, 0);
        Intent player = Lists.started();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Valley Lights", ((SongParcel) player.getParcelableExtra(AppConstants.songKey)).getTitleText());

        // Deletes the first row through its own delete button. The idle gives the delete time to
        // reach both the database and the adapter.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDeleteDownloads).performClick();
        AppRun.idle(500);
        // With two seeded rows this expects 1, in the table and in the adapter alike, and the
        // refresh callback must have fired.
        assertEquals(rows - 1, (int) db(() -> database().getRecentPlayedDao().getCount()));
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        assertTrue(homeTold[0]);

        // The deleted song has left the queue the next row plays with.
        Lists.tap(Lists.await(screen, R.id.recyclerViewSongs, 1), 0);
        // Tapping the remaining row starts the player with the whole queue serialized under
        // bundleKey and songsKey. After the delete that queue holds rows - 1 songs, so the deleted
        // song is gone from it.
        assertEquals(rows - 1, ((List<Song>) Lists.started().getBundleExtra(AppConstants.bundleKey).getSerializable(AppConstants.songsKey)).size());
    }

    @Test
    public void recentVideosPlayAndClear() throws Exception {
        // Inserts one recent video with a seek position of 30000, so the list must show exactly
        // one row.
        db(() -> {
            RecentVideo watched = new RecentVideo();
            watched.setVideoTitle("City Beat (YouTube)");
            watched.setVideoUrl("https://www.youtube.com/watch?v=bMuSiCdEmO1");
            watched.setVideoSeekPosition(30000);
            database().getVideoDao().insert(watched);
            return null;
        });
        // The music player screen is open under the list; the video takes its place.
        String song = AppRun.server().baseUrl() + "media/audio/104.wav";
        VideoRun.musicService();
        // The song id 104 and the served audio path are used for both of the SongParcel's URL
        // arguments.
        Activity music = new AppRun().start(MusicPlayerActivity.class, new Intent().putExtra(AppConstants.songKey,
                new SongParcel("Valley Lights", "", "", "", 30, "", "", song, song, 104, 1, 1)));
        Activity screen = Lists.start(new AppRun(), RecentVideosActivity.class, new Intent());
        RecyclerView list = Lists.await(screen, R.id.rvRecentVideos, 1);
        // Tapping the thumbnail must finish the open music player and start
        // YoutubeVideoPlayerActivity with the row's URL under the VIDEO_URL extra.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageRecent).performClick();
        assertTrue(music.isFinishing());
        Intent video = Lists.started();
        assertEquals(YoutubeVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=bMuSiCdEmO1", video.getStringExtra("VIDEO_URL"));

        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.clear, 0);
        AppRun.idle(500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvEmptyState).getVisibility());
        assertEquals(0, db(() -> database().getVideoDao().getRecentVideos().size()).intValue());
    }
}
