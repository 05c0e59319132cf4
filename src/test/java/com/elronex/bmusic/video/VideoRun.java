/*
 * Helpers the video tests share, with no state of their own. One is a polling wait that keeps
 * Robolectric's main looper moving until a condition holds. One makes bindService for MusicService
 * deliver a created service's binder. One gives two related items expected to yield no video, and
 * one registers a duration with the MediaPlayer shadow for one URL. musicService and media only
 * affect binds and data sources set up after they run.
 */
package com.elronex.bmusic.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.elronex.bmusic.ui.audio.MusicService;

import app.model.ContentItem;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Small waits shared by the video tests. */
public final class VideoRun {
    private VideoRun() {
    }

    /** Lets the main looper run (the server answers on its own threads) until the condition holds. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds of wall time. Each pass idles the looper for 10 ms of shadow
        // time, running whatever falls due, then sleeps 10 ms of real time so server threads can
        // answer. A condition already true on entry returns at once without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Binding the music service hands over the service's binder, as Android does. */
    public static void musicService() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(app, MusicService.class)));
    }

    /** Related items the server answers with no video: an unknown id (404) and an album, whose track list is no video. */
    static ContentItem[] unplayable() {
        return new ContentItem[] {new ContentItem(999, 6, 999, 0, "", "", "", ""), new ContentItem(201, 12, 201, 0, "", "", "", "")};
    }

    /** Tells Robolectric's MediaPlayer that this file lasts a minute. */
    static void media(String url) {
        // The second argument, 0, is the preparation delay, so prepare on that URL completes
        // without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }
}
