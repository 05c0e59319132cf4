/*
 * Round-trips rows through every DAO of the app's Room database. All queries run inside one
 * Callable on a worker thread, and get() blocks on it, so an assertion that fails inside rethrows
 * here wrapped in an ExecutionException. Afterwards the database is closed and the singleton
 * cleared, so later tests open a new one instead of a closed one.
 */
package com.elronex.bmusic.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import entities.DownloadAudioEntity;
import entities.FavouriteEntity;
import entities.MediaItem;
import entities.RecentVideo;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {
    @Test
    public void rowsGoInAndComeBackOut() throws Exception {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Room rejects queries on the main thread; the app runs them in the background too.
        Executors.newSingleThreadExecutor().submit(() -> {
            DownloadAudioEntity song = new DownloadAudioEntity();
            song.setTitle("Intro");
            song.setDisplayArtist("Band");
            song.setDuration(215);
            db.getDownloadAudioDao().insert(song);
            DownloadAudioEntity saved = db.getDownloadAudioDao().getAll().get(0);
            assertEquals("Intro", saved.getTitle());
            // The value set with setDisplayArtist is read back through getArtist.
            assertEquals("Band", saved.getArtist());
            assertEquals(Integer.valueOf(215), saved.getDuration());
            DownloadAudioEntity next = new DownloadAudioEntity();
            next.setTitle("Outro");
            db.getDownloadAudioDao().insert(next);
            // Two titles have been inserted, and exactly one row matches "Outro".
            assertEquals(1, db.getDownloadAudioDao().countByTitle("Outro"));

            MediaItem played = new MediaItem();
            played.setTitle("Outro");
            played.setStreamUrl("https://x/outro.mp3");
            db.getRecentPlayedDao().insert(played);
            assertEquals(1, db.getRecentPlayedDao().countByUrl("https://x/outro.mp3"));
            MediaItem back = db.getRecentPlayedDao().getAll().get(0);
            assertEquals("Outro", back.getTitle());
            // Deleting the first item's id leaves a count of 0, so the played row inserted above
            // was the only one.
            db.getRecentPlayedDao().deleteById(db.getRecentPlayedDao().getFirstItemId());
            assertEquals(0, db.getRecentPlayedDao().getCount());

            db.getFavouritesDao().insertData(new FavouriteEntity(42));
            assertTrue(db.getFavouritesDao().isFavourite(42));
            // Id 43 was never inserted, so it must not read as a favourite.
            assertFalse(db.getFavouritesDao().isFavourite(43));
            db.getFavouritesDao().deleteFavourite(new FavouriteEntity(42));
            assertFalse(db.getFavouritesDao().isFavourite(42));

            RecentVideo video = new RecentVideo();
            video.setVideoTitle("Clip");
            video.setDurationSeconds(45000);
            db.getVideoDao().insert(video);
            RecentVideo seen = db.getVideoDao().getRecentVideos().get(0);
            assertEquals("Clip", seen.getTitle());
            // The value given to setDurationSeconds, 45000, comes back from getProgress unchanged.
            assertEquals(Integer.valueOf(45000), seen.getProgress());
            // Returning null makes the lambda a Callable, so exceptions thrown inside reach the
            // caller through get().
            return null;
        }).get();
        db.close();
        AppDatabase.setInstance(null);
    }
}
