/*
 * Checks OfflinePlayerActivity when a video file is passed as a File extra. The screen plays that
 * path, and full screen switches to sensor landscape and hides the main content until back. A
 * recreated screen resumes at the position reached before. Each test creates its own temp file, so
 * nothing depends on an earlier test.
 */
package com.elronex.bmusic.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.videomodule.OfflinePlayerActivity;
import com.elronex.bmusic.videoview.OfflineVideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OfflinePlayerTest {

    @Test
    public void playsALocalFileAndLeavesFullScreenOnBack() throws Exception {
        AppRun.server();
        File file = File.createTempFile("offline", ".mp4");
        // The bundled video is copied into the temp file, so the screen gets a real file at a path
        // the assertion can compare.
        Files.copy(Paths.get("stubs/server/video.mp4"), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        OfflinePlayerActivity screen = (OfflinePlayerActivity) new AppRun().start(OfflinePlayerActivity.class,
                new Intent().putExtra(AppConstants.FILE_KEY, file));
        // Idling the main looper runs work the screen posted at start before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        OfflineVideoView video = screen.findViewById(R.id.videoView);
        assertEquals(file.getAbsolutePath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        screen.findViewById(R.id.omc_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(View.GONE, screen.findViewById(R.id.mainContent).getVisibility());
        // Back while in full screen restores the main content rather than leaving the screen.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mainContent).getVisibility());
    }

    @Test
    public void aScreenMadeAgainGoesOnWhereTheVideoWas() throws Exception {
        AppRun.server();
        // This file stays empty; only the kept position matters in this test.
        File file = File.createTempFile("offline", ".mp4");
        ActivityController<OfflinePlayerActivity> c = Robolectric.buildActivity(OfflinePlayerActivity.class,
                new Intent().putExtra(AppConstants.FILE_KEY, file)).setup();
        ((OfflineVideoView) c.get().findViewById(R.id.videoView)).seekTo(20000);
        // The seek to 20000 ms above is the position the recreated instance must resume at.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20000, ((OfflineVideoView) c.get().findViewById(R.id.videoView)).getCurrentPosition());
    }
}
