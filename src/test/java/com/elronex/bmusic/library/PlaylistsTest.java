/*
 * Drives the playlist grid and a single playlist's item list for a new Library account, checking
 * each change on the server through the app's API. The first test creates a playlist from the add
 * dialog, opens one playlist and deletes another. The other two play all, delete one item and play
 * again, or delete two items before the first reply.
 */
package com.elronex.bmusic.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.browse.Lists;
import com.elronex.bmusic.ui.PlaylistActivity;
import com.elronex.bmusic.ui.PlaylistAllActivity;
import com.elronex.bmusic.ui.audio.MusicPlayerActivity;

import java.util.List;

import app.models.queue.Song;
import app.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    @Test
    public void myPlaylistsCreateOpenAndDelete() throws Exception {
        Library.newUser();
        Activity screen = Lists.start(new AppRun(), PlaylistActivity.class, new Intent());
        // The new account starts with Morning Mix only, so the grid has one tile.
        RecyclerView grid = Lists.await(screen, R.id.rvPlaylist, 1);

        screen.findViewById(R.id.ivAddPlaylist).performClick();
        // The click has just shown the add dialog, so it is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A blank name is refused, and nothing says it was saved.
        dialog.findViewById(R.id.tvSave).performClick();
        // Half a second of looper time gives a save reply time to show before the texts are read.
        AppRun.idle(500);
        assertFalse(AppRun.texts(screen).contains("Saved"));
        ((EditText) dialog.findViewById(R.id.edPlaylistName)).setText("Road Trip");
        dialog.findViewById(R.id.tvSave).performClick();
        // Waits for the new playlist's tile; the server count below confirms that it was saved.
        grid = Lists.await(screen, R.id.rvPlaylist, 2);
        assertEquals(2, Library.playlists().size());

        Lists.tap(grid, 0);
        Intent open = Lists.started();
        assertEquals(PlaylistAllActivity.class.getName(), open.getComponent().getClassName());
        // The started intent must carry the id of the server's first playlist, so tile 0 matches
        // the server's order.
        assertEquals(Library.playlists().get(0).getId(), open.getIntExtra(AppConstants.INSTANCE.getKEY_PLAYLIST_ID(), 0));

        // Tile 1's own delete button is clicked, and count then waits for a single tile.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnDeletePlaylist).performClick();
        assertEquals(1, Lists.count(screen, R.id.rvPlaylist, 1));
        assertEquals(1, Library.playlists().size());
    }

    @Test
    public void playlistItemsPlayAllAndRemoveOne() throws Exception {
        Library.newUser();
        // The account's only playlist, which newUser filled with three items.
        int id = Library.playlists().get(0).getId();
        Activity screen = Lists.start(new AppRun(), PlaylistAllActivity.class, new Intent()
                .putExtra(AppConstants.INSTANCE.getKEY_PLAYLIST_ID(), id).putExtra(AppConstants.INSTANCE.getKEY_PLAYLIST_TITLE(), "Morning Mix")
                .putExtra(AppConstants.KEY_USER_ID, Library.user));
        Lists.await(screen, R.id.song_list, 3);
        // The rows' song details arrive before the tap.
        AppRun.idle(1000);
        screen.findViewById(R.id.bt_play_all).performClick();
        Intent player = Lists.started();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        // Play all queues all three items.
        assertEquals(3, ((List<Song>) player.getBundleExtra(AppConstants.bundleKey).getSerializable(AppConstants.songsKey)).size());

        // Awaiting again lays out the list before row 0's holder is reached.
        RecyclerView list = Lists.await(screen, R.id.song_list, 3);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDeleteDownloads).performClick();
        assertEquals(2, Lists.count(screen, R.id.song_list, 2));
        // Reading the items back from the server shows the delete reached it, not only the screen.
        assertEquals(2, Library.api().getPlaylistItems(Library.user, id).execute().body().size());

        // A row played after the reload queues the two remaining songs, each once.
        AppRun.idle(1000);
        // Awaiting again lays out the reloaded two-row list before row 0 is tapped.
        Lists.tap(Lists.await(screen, R.id.song_list, 2), 0);
        assertEquals(2, ((List<Song>) Lists.started().getBundleExtra(AppConstants.bundleKey).getSerializable(AppConstants.songsKey)).size());
    }

    @Test
    public void playlistItemsRemovedInQuickTurn() throws Exception {
        Library.newUser();
        int id = Library.playlists().get(0).getId();
        Activity screen = Lists.start(new AppRun(), PlaylistAllActivity.class, new Intent()
                .putExtra(AppConstants.INSTANCE.getKEY_PLAYLIST_ID(), id).putExtra(AppConstants.KEY_USER_ID, Library.user));
        RecyclerView list = Lists.await(screen, R.id.song_list, 3);
        // The second reply comes while the reload after the first is on its way.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDeleteDownloads).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnDeleteDownloads).performClick();
        // Waiting for exactly one row means both deletes must land, not only the one whose reply
        // came last.
        assertEquals(1, Lists.count(screen, R.id.song_list, 1));
        assertEquals(1, Library.api().getPlaylistItems(Library.user, id).execute().body().size());
    }
}
