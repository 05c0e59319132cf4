package com.elronex.bmusic.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.SeekBar;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.models.queue.MusicPlayer;
import app.models.queue.Song;
import app.models.queue.SongParcel;
import app.util.AppConstants;
import server.ApiServer;

/** The player screen plays a queue through MusicService and its player, with the playback notification. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    static final String[] TITLES = {"Morning in Paro", "Prayer Flags", "River Song", "Valley Lights", "Blue Poppy",
            "Snow Lion", "Dzong Echoes", "Old Roads", "Rain on Punakha"};
    ApiServer server;
    Application app;
    MusicService service;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
    }

    /** Catalogue song 101 + i (40 s long), its stream known to Robolectric's MediaPlayer. */
    Song song(int i) {
        int id = 101 + i;
        String url = server.baseUrl() + "media/audio/" + id + ".wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(40000, 0));
        return new Song(TITLES[i], "Album", "Artist", "Pop", 40, "", "", url, url, id, 1, 1 + i / 3);
    }

    ArrayList<Song> queue(int n) {
        ArrayList<Song> songs = new ArrayList<>();
        for (int i = 0; i < n; i++) songs.add(song(i));
        return songs;
    }

    /** Opens the player as a song row does: the tapped song and its queue. */
    MusicPlayerActivity open(ArrayList<Song> songs, int tapped) throws Exception {
        Song s = songs.get(tapped);
        Intent intent = new Intent(app, MusicPlayerActivity.class);
        intent.putExtra(AppConstants.songKey, new SongParcel(s.getTitleText(), s.getSubTitle(), s.getDisplayArtist(), s.getGenre(),
                s.getDuration(), s.getDescription(), s.getImageUrl(), s.getStreamUrl(), s.getDownloadUrl(), s.getItemResourceId(),
                s.getItemTypeId(), s.getContentPartnerId()));
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.songsKey, songs);
        intent.putExtra(AppConstants.bundleKey, bundle);
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        run(2500);
        return activity;
    }

    /** Lets the app run for the given (virtual) time. */
    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(2);
        }
    }

    /** Runs the app until the condition holds (background work included), at most 5 s of real time. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) run(100);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void tappedSongPlaysWithNotificationAndControlsChangeWhatPlays() throws Exception {
        ArrayList<Song> songs = queue(3);
        MusicPlayerActivity activity = open(songs, 1);
        MusicPlayer player = service.getPlayer();
        assertTrue(player.isPlaying());
        assertEquals(songs.get(1), player.getCurrentSong());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(TITLES[1], notification.extras.getString(Notification.EXTRA_TITLE));

        activity.findViewById(R.id.play_btn_idd).performClick();
        until(() -> !player.isPlaying());
        activity.findViewById(R.id.play_btn_idd).performClick();
        until(player::isPlaying);

        activity.findViewById(R.id.next_button).performClick();
        run(500);
        assertEquals(songs.get(2), player.getCurrentSong());
        assertTrue(player.isPlaying());
        activity.findViewById(R.id.prev_button).performClick();
        run(500);
        assertEquals(songs.get(1), player.getCurrentSong());

        seekTo(activity, 38000);
        assertTrue(player.getPosition() >= 38000);
        // Played to its end without repeat or shuffle, the queue goes on.
        run(2500);
        assertEquals(songs.get(2), player.getCurrentSong());
        assertTrue(player.isPlaying());
    }

    /** Drags the seek bar to the given position. */
    static void seekTo(MusicPlayerActivity activity, int millis) throws InterruptedException {
        SeekBar seekBar = activity.findViewById(R.id.seekbar_bar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(seekBar);
        seek.onProgressChanged(seekBar, millis, true);
        seek.onStopTrackingTouch(seekBar);
        run(100);
    }

    @Test
    public void repeatReplaysTheSongAndShufflePicksOthers() throws Exception {
        ArrayList<Song> songs = queue(9);
        MusicPlayerActivity activity = open(songs, 0);
        MusicPlayer player = service.getPlayer();
        activity.findViewById(R.id.btnRepeat).performClick();
        seekTo(activity, 38000);
        run(2500);
        assertEquals(songs.get(0), player.getCurrentSong());
        assertTrue(player.isPlaying());
        assertTrue(player.getPosition() < 5000);

        activity.findViewById(R.id.btnShuffle).performClick();
        boolean inOrder = true;
        for (int i = 1; i <= 3; i++) {
            activity.findViewById(R.id.next_button).performClick();
            run(500);
            inOrder &= songs.get(i).equals(player.getCurrentSong());
        }
        assertFalse(inOrder);
    }
}
