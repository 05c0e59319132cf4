/*
 * Drives CustomeVideoPlayerActivity with the extras a home video tile sends and reads its
 * MediaPlayer through reflection from a static field, which outlives any one screen instance.
 * VideoRun helpers set up each video URL and the music service before the screen starts and wait
 * on conditions. ApiServer supplies related items and records usage. The tests cover start,
 * controls and full screen, the usage record sent on back, playing a related video, turning the
 * device before the player is ready, related taps that bring no video, and closing, after which
 * the static player is null.
 */
package com.elronex.bmusic.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.videomodule.CustomeVideoPlayerActivity;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;

import app.model.ContentItem;
import app.util.AppConstants;
import app.util.ProgressDialogHelper;
import server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The 900 dp height gives the related list room for more than one row, which the tests wait for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class StreamPlayerTest {

    /** The player the screen keeps in its companion, shared by every instance. */
    private static MediaPlayer player() {
        try {
            // getDeclaredField finds only a field declared on this class, and get(null) works
            // because the field is static; a missing field surfaces as IllegalStateException.
            Field f = CustomeVideoPlayerActivity.class.getDeclaredField("mediaPlayer");
            f.setAccessible(true);
            return (MediaPlayer) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The extras a home video tile sends (ParentAdapter.playVideo) for the catalogue's video 151 in container 3. */
    private static Intent tile(ApiServer server) {
        // Container 3, item 151, type 6 and partner 1 are the values the usage record must echo
        // back; duration 4 is passed as given.
        return new Intent()
                .putExtra(AppConstants.containerIdKey, 3)
                .putExtra(AppConstants.INSTANCE.getVideoTitleKey(), "Morning in Paro (Video)")
                .putExtra(AppConstants.INSTANCE.getVideoUrlKey(), server.baseUrl() + "media/video/151.mp4")
                .putExtra(AppConstants.videoDurationKey, 4)
                .putExtra(AppConstants.itemResourceIdKey, 151)
                .putExtra(AppConstants.itemTypeIdKey, 6)
                .putExtra(AppConstants.contentPartnerIdKey, 1);
    }

    @Test
    public void playsTheServersFileWithControlsRelatedVideosAndUsage() throws Exception {
        ApiServer server = AppRun.server();
        String url = server.baseUrl() + "media/video/151.mp4";
        VideoRun.media(url);
        VideoRun.media(server.baseUrl() + "media/video/152.mp4");
        VideoRun.musicService();
        AppRun run = new AppRun();
        CustomeVideoPlayerActivity screen = (CustomeVideoPlayerActivity) run.start(CustomeVideoPlayerActivity.class, tile(server));
        // Waiting for more than one related row also means the related request has answered before
        // the player is checked.
        VideoRun.until(() -> ((RecyclerView) screen.findViewById(R.id.related_items)).getChildCount() > 1);
        ShadowMediaPlayer shadow = shadowOf(player());
        assertEquals(DataSource.toDataSource(url), shadow.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        // The related list holds three items for video 151 in container 3.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.related_items)).getAdapter().getItemCount());

        screen.findViewById(R.id.vc_play_pause).performClick();
        assertFalse(player().isPlaying());
        screen.findViewById(R.id.vc_play_pause).performClick();
        screen.findViewById(R.id.vc_forward).performClick();
        // After playback resumes, forward moves it by at least 10 s; the idle lets the seek finish
        // before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player().getCurrentPosition() >= 10000);
        screen.findViewById(R.id.vc_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

        // Past 30 s of playback, back reports the watch to the server in its own fields.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // The usage count taken before back lets the wait detect the new record, which is then
        // read as the last one.
        int before = server.usage().size();
        screen.onBackPressed();
        VideoRun.until(() -> server.usage().size() > before);
        JsonObject record = server.usage().get(server.usage().size() - 1).getAsJsonObject();
        assertEquals("151", record.get("itemResourceId").getAsString());
        assertEquals("6", record.get("itemTypeId").getAsString());
        assertEquals("1", record.get("contentPartnerId").getAsString());
        assertEquals("Morning in Paro (Video)", record.get("resourceTitle").getAsString());
        assertEquals("false", record.get("isPlayedByPremiumUser").getAsString());
        // Forward gave at least 10 s and 21 s of virtual time passed, so the reported duration
        // exceeds 30000 ms.
        assertTrue(Integer.parseInt(record.get("duration").getAsString()) > 30000);
        // Back also ends the video's playback.
        assertEquals(null, player());
    }

    @Test
    public void aRelatedVideoTapPlaysItAndCloseEnds() throws Exception {
        ApiServer server = AppRun.server();
        VideoRun.media(server.baseUrl() + "media/video/151.mp4");
        VideoRun.media(server.baseUrl() + "media/video/152.mp4");
        VideoRun.musicService();
        CustomeVideoPlayerActivity screen = (CustomeVideoPlayerActivity) new AppRun().start(CustomeVideoPlayerActivity.class, tile(server));
        RecyclerView related = screen.findViewById(R.id.related_items);
        VideoRun.until(() -> related.getChildCount() > 1);
        // Position 1 of the related list is video 152; the wait holds until the shared player has
        // switched to its URL and is playing.
        related.findViewHolderForAdapterPosition(1).itemView.performClick();
        VideoRun.until(() -> DataSource.toDataSource(server.baseUrl() + "media/video/152.mp4").equals(shadowOf(player()).getDataSource())
                && player().isPlaying());

        screen.findViewById(R.id.vc_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(null, player());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.videoSurface).getVisibility());
    }

    /**
     * Copies the current configuration and changes only the orientation, as a device turn would
     * deliver it.
     */
    private static Configuration turned(Activity screen, int orientation) {
        Configuration config = new Configuration(screen.getResources().getConfiguration());
        config.orientation = orientation;
        return config;
    }

    @Test
    public void turnsBeforeItIsReadyGoesFullScreenAndBackAndSurvivesFailedTapsAndClose() throws Exception {
        ApiServer server = AppRun.server();
        // The file takes a second to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "media/video/151.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 1000));
        VideoRun.musicService();
        ActivityController<CustomeVideoPlayerActivity> c = Robolectric.buildActivity(CustomeVideoPlayerActivity.class, tile(server)).setup();
        CustomeVideoPlayerActivity screen = c.get();
        // Both turns happen before preparation ends; the wait below shows that playback still
        // starts afterwards.
        c.configurationChange(turned(screen, Configuration.ORIENTATION_LANDSCAPE));
        c.configurationChange(turned(screen, Configuration.ORIENTATION_PORTRAIT));
        VideoRun.until(() -> player() != null && player().isPlaying());

        // Full screen turns the screen; after the sensor takes over, the button leaves it again.
        screen.findViewById(R.id.vc_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // The screen is then told it is landscape, as a device would report once turned, and 2 s
        // pass before the button is pressed again, which must ask for portrait.
        c.configurationChange(turned(screen, Configuration.ORIENTATION_LANDSCAPE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.vc_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());

        // Related taps the server can't answer with a video close the loading dialog.
        for (ContentItem item : VideoRun.unplayable()) {
            // onItemClick is called directly with each item VideoRun.unplayable gives, and the
            // progress dialog must be gone before the next item.
            screen.onItemClick(item);
            VideoRun.until(() -> !ProgressDialogHelper.getInstance().isShowing());
        }

        // Paused with its controls showing, then closed: the screen goes away.
        screen.findViewById(R.id.vc_play_pause).performClick();
        screen.findViewById(R.id.vc_close).performClick();
        // After close, the controller still runs pause, stop and destroy, and the screen must end
        // up destroyed without throwing.
        c.pause().stop().destroy();
        assertTrue(screen.isDestroyed());
    }
}
