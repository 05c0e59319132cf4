/*
 * Follows the app's own path from launch. Each screen gets a second of looper time to settle, is
 * printed and saved, and the loop ends when next finds no new activity within 10 s.
 */
package com.elronex.bmusic;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the server stand-in comes up on this machine, the app starts from its
 * launcher activity against it, and every screen the app opens by itself is printed with its texts
 * and drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        int n = 0;
        for (Activity a = run.launch(); a != null; a = run.next(10000)) {
            AppRun.idle(1000);
            String name = a.getClass().getSimpleName();
            System.out.println("== " + name + ": " + AppRun.texts(a));
            // The two-digit counter makes the files sort in the order the screens appeared; the
            // first screen becomes 01-SplashActivity.png.
            AppRun.shot(a, String.format("%02d-%s", ++n, name));
        }
    }
}
