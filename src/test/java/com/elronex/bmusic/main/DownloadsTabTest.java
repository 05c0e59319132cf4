/*
 * A Robolectric test of the Downloads tab in MainActivity, for a premium and a non-premium user.
 * It clears the database, stores one downloaded song through the Room DAO, and creates a matching
 * file under the app's files directory. It then opens the tab through open for each kind of user.
 * The premium user's row must start the player with the stored stream URL, and deleting the row
 * must remove both the file and the list item.
 */
package com.elronex.bmusic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.room.AppDatabase;
import com.elronex.bmusic.ui.MainActivity;
import com.elronex.bmusic.ui.audio.MusicPlayerActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.models.queue.SongParcel;
import app.util.AppConstants;
import entities.DownloadAudioEntity;

import java.io.File;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTabTest {
    @Test
    public void premiumUserListsPlaysAndDeletesDownloadsOthersDoNot() throws Exception {
        // Clears the database first, so the single inserted row is the only download.
        MainRun.clearDatabase();
        DownloadAudioEntity song = new DownloadAudioEntity();
        song.setTitleText("Valley Lights");
        song.setSubTitle("Pema Choden");
        song.setDuration(40);
        song.setStreamUrl(AppRun.server().baseUrl() + "media/audio/102.wav");
        song.setItemResourceId(102);
        song.setItemTypeId(1);
        song.setContentPartnerId(1);
        // Runs the insert off the main thread, and get waits for it to finish.
        Executors.newSingleThreadExecutor().submit(() ->
                AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getDownloadAudioDao().insert(song)).get();
        // The file path is the downloads folder plus the song's title and an .mp3 extension. The
        // delete below must remove this exact file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads/Valley Lights.mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();

        MainActivity other = open(false);
        // Without premium, the list stays hidden and the empty-state text explains why.
        assertEquals(View.GONE, other.findViewById(R.id.downloadsList).getVisibility());
        assertTrue(((TextView) other.findViewById(R.id.tvNoDownloads)).getText().toString().contains("not a Premium User"));

        MainActivity premium = open(true);
        // Downloads left for Home before its rows are read; then opened again.
        BottomNavigationView nav = premium.findViewById(R.id.bottomNavigation);
        // The tab is opened and left for Home before it reads its rows. It is then opened again
        // after a pause, and the second opening must still list the single download.
        nav.setSelectedItemId(R.id.homeFrag);
        nav.setSelectedItemId(R.id.goToDownloadPage);
        premium.getSupportFragmentManager().executePendingTransactions();
        nav.setSelectedItemId(R.id.homeFrag);
        premium.getSupportFragmentManager().executePendingTransactions();
        AppRun.idle(1000);
        nav.setSelectedItemId(R.id.goToDownloadPage);
        AppRun.idle(1500);
        RecyclerView list = premium.findViewById(R.id.downloadsList);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the row must start MusicPlayerActivity with the stored stream URL in its
        // SongParcel.
        list.getChildAt(0).performClick();
        Intent player = MainRun.started();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(song.getStreamUrl(), ((SongParcel) player.getParcelableExtra(AppConstants.songKey)).getStreamUrl());

        // The row's delete button must remove the file on disk and empty the adapter.
        list.getChildAt(0).findViewById(R.id.btnDeleteDownloads).performClick();
        AppRun.idle(500);
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static MainActivity open(boolean premium) throws Exception {
        // Opens the downloads tab right after start and idles 1.5 s, so its rows or its empty
        // state are in place when checked.
        MainActivity main = MainRun.start(1, premium, false);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.goToDownloadPage);
        AppRun.idle(1500);
        return main;
    }
}
