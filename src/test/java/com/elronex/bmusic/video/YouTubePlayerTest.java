/*
 * Runs YouTubeActivity under Robolectric against the local API server that AppRun.server() starts,
 * launching it with the extras built by tile(). The server answers on its own threads, so each
 * check first waits with VideoRun.until. The tests check the related list, the recent-video rows
 * in Room, the usage record posted on stop, the order in which related videos follow one another,
 * the dismissal of the loading dialog after failed taps, and the alert shown on network loss. Each
 * test builds its own activity.
 */
package com.elronex.bmusic.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.room.AppDatabase;
import com.elronex.bmusic.ui.videomodule.YouTubeActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;

import app.model.ContentItem;
import app.util.AppConstants;
import app.util.ProgressDialogHelper;
import entities.RecentVideo;
import server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class YouTubePlayerTest {

    /** Room refuses the main thread, so the history is read on another one. */
    private static List<RecentVideo> history(AppDatabase db) {
        try {
            // Each call uses a new single-thread executor, and get() blocks the test thread until
            // the query returns. Any failure is rethrown unchecked so that the BooleanSupplier
            // lambdas passed to VideoRun.until can call this method, since they cannot throw
            // checked exceptions.
            return Executors.newSingleThreadExecutor().submit(() -> db.getVideoDao().getRecentVideos()).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The extras the home's YouTube tile sends (ParentAdapter.playVideo) for item 161 of container 12. */
    private static Intent tile() {
        // The v parameter of the watch URL is the id that the waits below look for among the
        // screen's texts.
        return new Intent()
                .putExtra(AppConstants.INSTANCE.getVideoTitleKey(), "City Beat (YouTube)")
                .putExtra(AppConstants.INSTANCE.getVideoUrlKey(), "https://www.youtube.com/watch?v=bMuSiCdEmO1")
                .putExtra(AppConstants.containerIdKey, 12)
                .putExtra(AppConstants.INSTANCE.getVideoIdKey(), 161)
                .putExtra(AppConstants.itemTypeIdKey, 7)
                .putExtra(AppConstants.INSTANCE.getChannelNameKey(), "DJ Norbu")
                .putExtra(AppConstants.INSTANCE.getSourceIdKey(), 1);
    }

    @Test
    public void aYouTubeTileOpensItsVideoListsRelatedSavesHistoryAndUsage() throws Exception {
        ApiServer server = AppRun.server();
        // setup() drives create, start, post-create, resume and visible, so the screen has already
        // begun loading before the first wait.
        ActivityController<YouTubeActivity> c = Robolectric.buildActivity(YouTubeActivity.class, tile()).setup();
        YouTubeActivity screen = c.get();
        RecyclerView related = screen.findViewById(R.id.relatedVideoList);
        // Both halves are needed: the id text shows the video loaded, and a non-null adapter shows
        // the related answer arrived. Only then is the count of 3 meaningful.
        VideoRun.until(() -> AppRun.texts(screen).contains("bMuSiCdEmO1") && related.getAdapter() != null);
        assertEquals(3, related.getAdapter().getItemCount());

        AppDatabase db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication());
        // History is written off the main thread, so the test polls until a row exists before
        // reading the first row returned.
        VideoRun.until(() -> !history(db).isEmpty());
        List<RecentVideo> history = history(db);
        assertEquals("City Beat (YouTube)", history.get(0).getVideoTitle());
        assertEquals("https://www.youtube.com/watch?v=bMuSiCdEmO1", history.get(0).getVideoUrl());

        // Advances the main looper's clock by 31 seconds so that the duration reported on stop can
        // exceed the 30000 ms the last assertion requires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Taking the count before stopping lets the wait detect the new record whatever earlier
        // steps posted. The last entry is then taken as the one produced by stopping, with every
        // field read back as a string.
        int before = server.usage().size();
        c.pause().stop();
        VideoRun.until(() -> server.usage().size() > before);
        JsonObject record = server.usage().get(server.usage().size() - 1).getAsJsonObject();
        assertEquals("161", record.get("itemResourceId").getAsString());
        assertEquals("7", record.get("itemTypeId").getAsString());
        assertEquals("DJ Norbu", record.get("resourceArtist").getAsString());
        assertEquals("1", record.get("contentPartnerId").getAsString());
        assertTrue(Integer.parseInt(record.get("duration").getAsString()) > 30000);
    }

    @Test
    public void eachVideoAtItsEndIsFollowedByTheNextRelatedOne() throws Exception {
        AppRun.server();
        YouTubeActivity screen = Robolectric.buildActivity(YouTubeActivity.class, tile()).setup().get();
        RecyclerView related = screen.findViewById(R.id.relatedVideoList);
        VideoRun.until(() -> AppRun.texts(screen).contains("bMuSiCdEmO1") && related.getAdapter() != null);
        // The private playerStateListener field is read by reflection so the test can fire
        // onVideoEnded directly, without a real YouTube player behind the screen.
        Field field = YouTubeActivity.class.getDeclaredField("playerStateListener");
        field.setAccessible(true);
        YouTubePlayer.PlayerStateListener player = (YouTubePlayer.PlayerStateListener) field.get(screen);
        // The last related video is followed by the first.
        for (String next : new String[] {"bMuSiCdEmO2", "bMuSiCdEmO3", "bMuSiCdEmO1"}) {
            // The loop variable is effectively final in each pass, so the wait's lambda can
            // capture it. Each end must show the next id in list order.
            player.onVideoEnded();
            VideoRun.until(() -> AppRun.texts(screen).contains(next));
        }
    }

    @Test
    public void failedRelatedTapsCloseTheLoadingDialogAndANetworkLossAfterABreakIsShown() throws Exception {
        AppRun.server();
        ActivityController<YouTubeActivity> c = Robolectric.buildActivity(YouTubeActivity.class, tile()).setup();
        YouTubeActivity screen = c.get();
        // Each tap on an item the server cannot play must leave the loading dialog closed before
        // the next tap is made.
        for (ContentItem item : VideoRun.unplayable()) {
            screen.onItemClick(item);
            VideoRun.until(() -> !ProgressDialogHelper.getInstance().isShowing());
        }

        // A full stop-and-return cycle comes first, so the network check runs on a screen that has
        // gone through onRestart.
        c.pause().stop().restart().start().resume();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the shadow ConnectivityManager lists is marked disconnected, and the
        // connectivity broadcast is then sent by hand. idle() delivers it to the screen's receiver
        // before the dialog is checked.
        for (NetworkInfo network : cm.getAllNetworkInfo()) shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getAlertDialog().isShowing());
    }
}
