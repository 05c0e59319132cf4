/*
 * Works on the favourites and downloads screens with accounts set up through Library. Each removal
 * taps a row's delete button, waits until the list shrinks, and checks the server's copy through
 * the app's API. The play steps then read the player intent's queue. The quick-turn test sends two
 * deletes before any reply arrives and expects both to land and the empty text to show.
 */
package com.elronex.bmusic.library;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.browse.Lists;
import com.elronex.bmusic.ui.DownloadsActivity;
import com.elronex.bmusic.ui.FavouriteActivity;
import com.elronex.bmusic.ui.audio.MusicPlayerActivity;

import java.util.List;

import app.models.queue.Song;
import app.models.queue.SongParcel;
import app.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesDownloadsTest {
    private static void remove(RecyclerView list, int position, int button) {
        // The row's holder must exist, which Lists.await's tall layout ensures; button is the id
        // of the delete view inside the row.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
    }

    @Test
    public void favouritesRemoveOneThenPlayTheOther() throws Exception {
        // A new account holds favourites 101 and 105, so the list starts with two rows.
        Library.newUser();
        Activity screen = Lists.start(new AppRun(), FavouriteActivity.class, new Intent());
        RecyclerView list = Lists.await(screen, R.id.recyclerView, 2);
        // The rows' song details arrive before the taps.
        AppRun.idle(1000);
        remove(list, 0, R.id.btnDeleteFav);
        // count waits for exactly one row; the server check below reads the favourites directly,
        // so a screen that only hid the row would fail there.
        assertEquals(1, Lists.count(screen, R.id.recyclerView, 1));
        assertEquals(1, Library.api().getFavorites(Library.user).execute().body().size());

        AppRun.idle(1000);
        // Awaiting again lays out the reloaded list, so the holder at position 0 belongs to the
        // remaining favourite.
        Lists.tap(Lists.await(screen, R.id.recyclerView, 1), 0);
        Intent player = Lists.started();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Blue Poppy", ((SongParcel) player.getParcelableExtra(AppConstants.songKey)).getTitleText());
        // The queue holds the remaining favourite once: the tapped one is not added again.
        assertEquals(1, ((List<Song>) player.getBundleExtra(AppConstants.bundleKey).getSerializable(AppConstants.songsKey)).size());
    }

    @Test
    public void favouritesRemovedInQuickTurn() throws Exception {
        Library.newUser();
        Activity screen = Lists.start(new AppRun(), FavouriteActivity.class, new Intent());
        RecyclerView list = Lists.await(screen, R.id.recyclerView, 2);
        // The second reply comes while the reload after the first is on its way.
        remove(list, 0, R.id.btnDeleteFav);
        remove(list, 1, R.id.btnDeleteFav);
        // An empty list gives no row count to wait for, so a fixed 1.5 s lets both replies and
        // their reloads finish.
        AppRun.idle(1500);
        assertEquals(0, Library.api().getFavorites(Library.user).execute().body().size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyText).getVisibility());
    }

    @Test
    public void downloadsRemoveOneThenPlayTheOther() throws Exception {
        // User 1 is an existing account; the test needs at least two downloads and reads the
        // actual number into before.
        Library.signIn(1);
        Activity screen = Lists.start(new AppRun(), DownloadsActivity.class, new Intent());
        RecyclerView list = Lists.await(screen, R.id.recyclerView, 2);
        int before = list.getAdapter().getItemCount();
        // The rows' song details arrive before the taps.
        AppRun.idle(1000);
        // The last row is removed so that row 0 is left for the tap; with three downloads, row 2
        // goes and two remain.
        remove(list, before - 1, R.id.btnDeleteDownloads);
        assertEquals(before - 1, Lists.count(screen, R.id.recyclerView, before - 1));
        assertEquals(before - 1, Library.api().getDownloads(1).execute().body().size());

        // count has already waited for the reload, so list shows the remaining downloads.
        Lists.tap(list, 0);
        Intent player = Lists.started();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The queue holds each remaining download once, and not the removed one.
        assertEquals(before - 1, ((List<Song>) player.getBundleExtra(AppConstants.bundleKey).getSerializable(AppConstants.songsKey)).size());
    }
}
