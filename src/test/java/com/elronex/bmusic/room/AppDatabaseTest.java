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
            db.songDao().insert(song);
            DownloadAudioEntity saved = db.songDao().getAll().get(0);
            assertEquals("Intro", saved.getTitle());
            assertEquals("Band", saved.getArtist());
            assertEquals(Integer.valueOf(215), saved.getDuration());
            DownloadAudioEntity next = new DownloadAudioEntity();
            next.setTitle("Outro");
            db.songDao().insert(next);
            assertEquals(1, db.songDao().countByTitle("Outro"));

            MediaItem played = new MediaItem();
            played.setTitle("Outro");
            played.setStreamUrl("https://x/outro.mp3");
            db.getArtistDao().insert(played);
            assertEquals(1, db.getArtistDao().countByUrl("https://x/outro.mp3"));
            MediaItem back = db.artistDao().getAll().get(0);
            assertEquals("Outro", back.getTitle());
            db.getArtistDao().deleteById(db.getArtistDao().getFirstItemId());
            assertEquals(0, db.getArtistDao().getCount());

            db.playlistDao().insertData(new FavouriteEntity(42));
            assertTrue(db.getPlaylistDao().isFavourite(42));
            assertFalse(db.getPlaylistDao().isFavourite(43));
            db.favouriteDedupDao().deleteFavourite(new FavouriteEntity(42));
            assertFalse(db.getPlaylistDao().isFavourite(42));

            RecentVideo video = new RecentVideo();
            video.setVideoTitle("Clip");
            video.setDurationSeconds(45000);
            db.getAlbumDao().insert(video);
            RecentVideo seen = db.getAlbumDao().getRecentVideos().get(0);
            assertEquals("Clip", seen.getTitle());
            assertEquals(Integer.valueOf(45000), seen.getProgress());
            return null;
        }).get();
        db.close();
        AppDatabase.setInstance(null);
    }
}
