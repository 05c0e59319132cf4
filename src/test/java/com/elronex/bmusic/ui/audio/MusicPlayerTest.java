/*
 * Drives MusicPlayerActivity against one MusicService built in setUp, whose binder is registered
 * so that the activity's binding reaches that same instance and the tests can read its player
 * directly. song and queue register each catalogue URL with Robolectric's MediaPlayer before use,
 * and open starts the player the way a song row does. run and until move the main looper's virtual
 * clock while giving background threads real time. Tests cover controls and queue order, the
 * notification, repeat and shuffle, favourites, usage records, downloads, playlists, share and
 * returning to the screen, with off-main-thread calls going through off.
 */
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
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.login.LoginSteps;
import com.elronex.bmusic.room.AppDatabase;
import com.elronex.bmusic.ui.AddToPlaylist;
import com.elronex.bmusic.ui.MainActivity;
import com.elronex.bmusic.ui.PlaylistAllActivity;
import com.elronex.bmusic.ui.QueueActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.model.ContentItem;
import app.model.Playlist;
import app.net.ApiInterface;
import app.models.queue.MusicPlayer;
import app.models.queue.Song;
import app.models.queue.SongParcel;
import app.util.AppConstants;
import entities.MediaItem;
import server.ApiServer;

/** The player screen plays a queue through MusicService and its player, with the playback notification. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * The nine titles are indexed by song position, so song(i) accepts i from 0 to 8 and queue(n)
     * at most 9.
     */
    static final String[] TITLES = {"Morning in Paro", "Prayer Flags", "River Song", "Valley Lights", "Blue Poppy",
            "Snow Lion", "Dzong Echoes", "Old Roads", "Rain on Punakha"};
    ApiServer server;
    Application app;
    /**
     * The one service instance every test inspects through getPlayer; setUp replaces it before
     * each test.
     */
    MusicService service;
    /**
     * Kept so that a test can later pause, stop, recreate or destroy the player screen that open
     * built.
     */
    ActivityController<MusicPlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        app = RuntimeEnvironment.getApplication();
        // The service is created but not started; the screen only reaches it by binding.
        service = Robolectric.buildService(MusicService.class).create().get();
        // Any bindService for MusicService now returns this service's binder, so the activity and
        // the test share one player.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
        // A device creates Picasso's provider, which the main screen's rows load covers through.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.elronex.bmusic.com.squareup.picasso");
    }

    /** Catalogue song 101 + i (40 s long), its stream known to Robolectric's MediaPlayer. */
    Song song(int i) {
        // Ids follow positions: i = 3 gives song 104 and the URL baseUrl + "media/audio/104.wav".
        int id = 101 + i;
        String url = server.baseUrl() + "media/audio/" + id + ".wav";
        // Registered with a 40000 ms duration and no preparation delay, matching the 40 s given to
        // Song below; without it the shadow player has no information to play this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(40000, 0));
        // Stream and download URLs are the same. The last argument is 1 + i / 3 with integer
        // division, so songs 0 to 2 get 1, songs 3 to 5 get 2 and songs 6 to 8 get 3.
        return new Song(TITLES[i], "Album", "Artist", "Pop", 40, "", "", url, url, id, 1, 1 + i / 3);
    }

    ArrayList<Song> queue(int n) {
        ArrayList<Song> songs = new ArrayList<>();
        // Each song call also registers its URL, so every song in the returned list is playable.
        for (int i = 0; i < n; i++) songs.add(song(i));
        return songs;
    }

    /** Opens the player as a song row does: the tapped song and its queue. */
    MusicPlayerActivity open(ArrayList<Song> songs, int tapped) throws Exception {
        Song s = songs.get(tapped);
        Intent intent = new Intent(app, MusicPlayerActivity.class);
        // The parcel copies the tapped song field by field in the constructor's order, title
        // through content partner id.
        intent.putExtra(AppConstants.songKey, new SongParcel(s.getTitleText(), s.getSubTitle(), s.getDisplayArtist(), s.getGenre(),
                s.getDuration(), s.getDescription(), s.getImageUrl(), s.getStreamUrl(), s.getDownloadUrl(), s.getItemResourceId(),
                s.getItemTypeId(), s.getContentPartnerId()));
        Bundle bundle = new Bundle();
        // The whole list travels in a Bundle under bundleKey, which gives the screen the queue
        // around the tapped song.
        bundle.putSerializable(AppConstants.songsKey, songs);
        intent.putExtra(AppConstants.bundleKey, bundle);
        // setup takes the screen through create, start and resume; run(2500) then gives binding
        // and the start of playback time to finish before the test looks.
        controller = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        run(2500);
        return controller.get();
    }

    /** Lets the app run for the given (virtual) time. */
    static void run(long millis) throws InterruptedException {
        // The clock moves in 250 ms steps, so the advance rounds up: run(100) still moves 250 ms
        // and run(500) moves two steps.
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // The short real sleep lets threads other than the main looper, such as network or
            // database work, progress between steps.
            Thread.sleep(2);
        }
    }

    /** Runs the app until the condition holds (background work included), at most 5 s of real time. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Each failed check advances 250 ms of virtual time; the deadline is 5 s of wall time, not
        // virtual time.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) run(100);
        // The condition is checked once more after the loop, so one that is still false fails the
        // test here.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void tappedSongPlaysWithNotificationAndControlsChangeWhatPlays() throws Exception {
        ArrayList<Song> songs = queue(3);
        MusicPlayerActivity activity = open(songs, 1);
        MusicPlayer player = service.getPlayer();
        assertTrue(player.isPlaying());
        assertEquals(songs.get(1), player.getCurrentSong());
        // The service's foreground notification must carry the tapped song's title.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(TITLES[1], notification.extras.getString(Notification.EXTRA_TITLE));

        // The same button pauses and then resumes; until waits because the change can arrive after
        // the click returns.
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

        // With 38000 of 40000 ms played, the 2500 ms run below passes the song's end.
        seekTo(activity, 38000);
        assertTrue(player.getPosition() >= 38000);
        // Played to its end without repeat or shuffle, the queue goes on.
        run(2500);
        assertEquals(songs.get(2), player.getCurrentSong());
        assertTrue(player.isPlaying());
    }

    @Test
    public void theMainScreenLeavesThePlayingSongAndAPausedPlayerAlone() throws Exception {
        ArrayList<Song> songs = queue(3);
        open(songs, 1);
        MusicPlayer player = service.getPlayer();
        // A main screen opened over the playing queue, then paused and resumed, must not change
        // the current song.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        run(1000);
        assertEquals(songs.get(1), player.getCurrentSong());
        main.pause().resume();
        run(500);
        assertEquals(songs.get(1), player.getCurrentSong());

        // The player is paused directly; pausing the main screen afterwards must not restart it.
        player.togglePlayPause();
        until(() -> !player.isPlaying());
        main.pause();
        run(500);
        assertFalse(player.isPlaying());
        assertEquals(songs.get(1), player.getCurrentSong());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void everyControlShowsAnImage() throws Exception {
        // The native graphics mode and the fixed 360 x 640 dp size set above let the views inflate
        // real drawables at a known size.
        MusicPlayerActivity activity = open(queue(1), 0);
        // The minimise, shuffle, previous, next and repeat buttons must each hold a drawable.
        for (int id : new int[] {R.id.minimizeAudio, R.id.btnShuffle, R.id.prev_button, R.id.next_button, R.id.btnRepeat}) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
        AppRun.shot(activity, "player");
    }

    /** Drags the seek bar to the given position. */
    static void seekTo(MusicPlayerActivity activity, int millis) throws InterruptedException {
        SeekBar seekBar = activity.findViewById(R.id.seekbar_bar);
        // Robolectric's shadow exposes the listener the screen set, so the drag is replayed by
        // calling that listener directly.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The calls follow a real drag's order: start tracking, one user-made progress change,
        // then stop tracking.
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
        // With repeat on and 38 s into the 40 s song, the 2.5 s run reaches the end and the same
        // song starts over, so its position is below 5 s.
        activity.findViewById(R.id.btnRepeat).performClick();
        seekTo(activity, 38000);
        run(2500);
        assertEquals(songs.get(0), player.getCurrentSong());
        assertTrue(player.isPlaying());
        assertTrue(player.getPosition() < 5000);

        activity.findViewById(R.id.btnShuffle).performClick();
        boolean inOrder = true;
        // With shuffle on, three nexts that landed on songs 1, 2 and 3 in turn would mean queue
        // order; the assertion needs at least one step to differ.
        for (int i = 1; i <= 3; i++) {
            activity.findViewById(R.id.next_button).performClick();
            run(500);
            inOrder &= songs.get(i).equals(player.getCurrentSong());
        }
        assertFalse(inOrder);
    }

    static void login(MusicPlayerActivity activity) {
        // User 1 is the account the favourite and playlist checks below ask the server about.
        activity.preferenceManager.setGuestUser(false);
        activity.preferenceManager.setUserId(1);
    }

    /** Runs a database or network call off the main thread, as the app does. */
    static <T> T off(Callable<T> call) {
        try {
            // A fresh single-thread executor runs the call and get blocks until it finishes; Room
            // rejects queries on the main thread by default, which is why database calls come
            // through here.
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            // Failures inside the call come out as an unchecked IllegalStateException, so lambdas
            // passed to until can call off without declaring exceptions.
            throw new IllegalStateException(e);
        }
    }

    static boolean hasItem(List<ContentItem> items, int id) {
        // A linear search by item resource id; an empty list gives false.
        for (ContentItem item : items) if (item.getItemResourceId() == id) return true;
        return false;
    }

    @Test
    public void favouriteAddRemoveChangesTheServerListAndGuestIsAskedToLogIn() throws Exception {
        // Song index 3 carries item resource id 104, the id checked on the server and in the local
        // favourites table below.
        MusicPlayerActivity activity = open(queue(4), 3);
        // As a guest, the heart only shows a login toast.
        activity.preferenceManager.setGuestUser(true);
        activity.findViewById(R.id.imageHeart).performClick();
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());

        login(activity);
        activity.findViewById(R.id.imageHeart).performClick();
        // The first tap as user 1 adds 104 to the server favourites and marks it in the local
        // favourites table; the second tap removes it from the server list.
        until(() -> hasItem(off(() -> activity.apiInterface.getFavorites(1).execute().body()), 104));
        until(() -> off(() -> AppDatabase.getInstance(app).getFavouritesDao().isFavourite(104)));
        activity.findViewById(R.id.imageHeart).performClick();
        until(() -> !hasItem(off(() -> activity.apiInterface.getFavorites(1).execute().body()), 104));
    }

    @Test
    public void songPlayedPast30sIsRecordedOnTheServerAndInRecentlyPlayed() throws Exception {
        ArrayList<Song> songs = queue(6);
        // Song index 4 carries id 105, which the usage record below must name.
        MusicPlayerActivity activity = open(songs, 4);
        // Seeking to 31 s and then running 1.5 s puts playback past 30 s before next is pressed.
        seekTo(activity, 31000);
        run(1500);
        activity.findViewById(R.id.next_button).performClick();
        // The server's usage log, rendered as JSON text, must hold a record whose itemResourceId
        // is the string "105".
        until(() -> server.usage().toString().contains("\"itemResourceId\":\"105\""));
        until(() -> {
            // The same song must also appear in the local recently played table, matched by stream
            // URL.
            for (MediaItem item : off(() -> AppDatabase.getInstance(app).getRecentPlayedDao().getAll())) {
                if (songs.get(4).getStreamUrl().equals(item.getStreamUrl())) return true;
            }
            return false;
        });
    }

    @Test
    public void downloadSavesTheFileAndItsRowForAPremiumUserOnlyAndPlaysFromTheDownloadsTab() throws Exception {
        AppDatabase.setInstance(null);
        MusicPlayerActivity activity = open(queue(7), 6);
        login(activity);
        // User 1 is logged in but not premium, so the download is refused with a toast.
        activity.findViewById(R.id.optionDownload).performClick();
        assertEquals("You are not a Premium User.", ShadowToast.getTextOfLatestToast());

        // After logging in with the paid account, the same button downloads the song, saved under
        // TITLES[6] as its file name.
        LoginSteps.logIn(new AppRun(), LoginSteps.paidAccount(), "pass1234");
        activity.findViewById(R.id.optionDownload).performClick();
        File file = new File(app.getFilesDir(), "downloads/" + TITLES[6] + ".mp3");
        until(file::exists);
        until(() -> off(() -> AppDatabase.getInstance(app).getDownloadAudioDao().countByTitle(TITLES[6])) == 1);
        // The saved file must be 8000 * 45 + 44 = 360044 bytes.
        assertEquals(8000 * 45 + 44, file.length());

        // The Downloads tab hands the saved song to the player, which plays it.
        controller.pause().stop();
        // With the player screen stopped, the Downloads tab's tap starts a new player from the
        // intent it sends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.goToDownloadPage);
        // Waits until the tab's list exists and shows the one saved song.
        until(() -> main.findViewById(R.id.downloadsList) != null && ((RecyclerView) main.findViewById(R.id.downloadsList)).getChildCount() == 1);
        ((RecyclerView) main.findViewById(R.id.downloadsList)).getChildAt(0).performClick();
        Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        run(2500);
        // Compared by stream URL because the song now comes from the downloads row, not from a
        // Song object; song(6) returns the same URL.
        assertEquals(song(6).getStreamUrl(), service.getPlayer().getCurrentSong().getStreamUrl());
        assertTrue(service.getPlayer().isPlaying());
    }

    @Test
    public void returningDoesNotSkipAndTheQueuePicksASong() throws Exception {
        ArrayList<Song> songs = queue(3);
        MusicPlayerActivity activity = open(songs, 1);
        // A stop and restart of the same screen must not move to another song.
        controller.pause().stop();
        controller.restart().resume();
        run(500);
        assertEquals(songs.get(1), service.getPlayer().getCurrentSong());
        // Minimised, then opened again from the mini player (no extras): the same song is shown.
        activity.findViewById(R.id.minimizeAudio).performClick();
        // The minimised screen is destroyed and a new one is built from a bare intent, which must
        // still show the song already playing.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MusicPlayerActivity.class, new Intent(app, MusicPlayerActivity.class)).setup();
        run(2500);
        activity = controller.get();
        assertEquals(songs.get(1), service.getPlayer().getCurrentSong());
        assertEquals(TITLES[1], ((TextView) activity.findViewById(R.id.currentsong)).getText().toString());

        activity.findViewById(R.id.tvQueue).performClick();
        Intent toQueue = shadowOf(activity).getNextStartedActivity();
        // The player screen is stopped before the queue's intent builds QueueActivity.
        controller.pause().stop();
        QueueActivity queue = Robolectric.buildActivity(QueueActivity.class, toQueue).setup().get();
        run(100);
        RecyclerView list = queue.findViewById(R.id.recyclerView);
        // With song 1 of three playing, the queue lists two rows, and the row at position 1 leads
        // to song 2 below.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent back = shadowOf(queue).getNextStartedActivity();
        // The old player screen is destroyed before the queue's returned intent builds the new
        // one.
        controller.destroy();
        Robolectric.buildActivity(MusicPlayerActivity.class, back).setup();
        run(2500);
        assertEquals(songs.get(2), service.getPlayer().getCurrentSong());
        assertTrue(service.getPlayer().isPlaying());
    }

    @Test
    public void addToPlaylistListsCreatesAndAdds() throws Exception {
        // Song index 7 carries id 108, the item expected in the new playlist.
        MusicPlayerActivity activity = open(queue(8), 7);
        activity.preferenceManager.setGuestUser(true);
        activity.findViewById(R.id.addToPlaylist).performClick();
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());

        login(activity);
        activity.findViewById(R.id.addToPlaylist).performClick();
        AddToPlaylist screen = Robolectric.buildActivity(AddToPlaylist.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerPlaylists);
        // User 1 starts with one playlist on the server, so the created one becomes the second
        // row.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        screen.findViewById(R.id.tvCreatePlaylist).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edPlaylistName)).setText("Road Trip");
        dialog.findViewById(R.id.tvSave).performClick();
        until(() -> list.getAdapter().getItemCount() == 2);
        // One more step lets the list lay out the new row, so its view holder exists before the
        // click.
        run(100);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a playlist adds the song and finishes the screen.
        until(screen::isFinishing);
        List<Playlist> playlists = off(() -> activity.apiInterface.getPlaylists(1).execute().body());
        // The new playlist is expected second in the server's list for user 1.
        assertEquals("Road Trip", playlists.get(1).getTitle());
        assertTrue(hasItem(off(() -> activity.apiInterface.getPlaylistItems(1, playlists.get(1).getId()).execute().body()), 108));
    }

    @Test
    public void playAllAfterAnotherSongPlaysThePlaylist() throws Exception {
        // Song 1 is left as the current song, so the check below shows that play all switched to
        // the playlist.
        open(queue(2), 1);
        controller.pause().stop().destroy();
        // The destroyed screen's API client still reaches the server and is reused for direct
        // calls.
        ApiInterface api = controller.get().apiInterface;
        // A new user with its own playlist that holds only item 104 keeps this list apart from
        // other tests' data.
        int user = off(() -> api.autoSignIn("mix" + System.nanoTime() + "@bmusic.test", "17000000", "Mix Test", "pass1234",
                1, "1990-01-01", 1, "", "", 0).execute().body().getId());
        off(() -> api.createPlaylist(user, "Mix", 2).execute());
        int playlist = off(() -> api.getPlaylists(user).execute().body().get(0).getId());
        off(() -> api.addPlaylistItem(user, playlist, 104, 1).execute());
        // Index 3 is song 104; the call also registers its URL, so the player can play it.
        Song wanted = song(3);

        PlaylistAllActivity screen = Robolectric.buildActivity(PlaylistAllActivity.class, new Intent(app, PlaylistAllActivity.class)
                .putExtra(AppConstants.INSTANCE.getKEY_PLAYLIST_ID(), playlist).putExtra(AppConstants.KEY_USER_ID, user)).setup().get();
        RecyclerView list = screen.findViewById(R.id.song_list);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        screen.findViewById(R.id.bt_play_all).performClick();
        // peek leaves the intent in place; get on the next line takes it to build the player.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        run(2500);
        assertEquals(wanted.getStreamUrl(), service.getPlayer().getCurrentSong().getStreamUrl());
        assertTrue(service.getPlayer().isPlaying());
    }

    @Test
    public void shareOpensTheChooserWithTheSong() throws Exception {
        MusicPlayerActivity activity = open(queue(2), 1);
        activity.findViewById(R.id.icShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must include the song's title wrapped in asterisks.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("*" + TITLES[1] + "*"));
    }
}
