/*
 * Checks the start sequence against the shared server. The splash screen comes first and leads to
 * login, including on a CDMA phone whose installed version is newer than the one the server
 * publishes. A user with a stored session goes through login to the main screen on each of two
 * starts.
 */
package com.elronex.bmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.elronex.bmusic.basemodule.MyApplication;
import com.elronex.bmusic.login.LoginSteps;
import com.elronex.bmusic.ui.MainActivity;
import com.elronex.bmusic.ui.SplashActivity;
import com.elronex.bmusic.ui.loginmodule.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsAndSplashLeadsToLogin() throws Exception {
        AppRun run = new AppRun();
        Activity splash = run.launch();
        assertTrue(splash instanceof SplashActivity);
        // By the time the splash screen is built, the application has created its component graph.
        assertNotNull(MyApplication.getInstance().getAppComponent());
        Activity next = run.next(10000);
        assertEquals(LoginActivity.class, next.getClass());
    }

    @Test
    public void aCdmaPhoneWithABuildNewerThanTheServersGoesOnToLogin() throws Exception {
        // A CDMA phone with no SIM country and no home-operator property set.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // An installed versionName of 10.0 against the published 9.5 makes the phone's build the
        // newer one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "10.0";
        // publishAppVersion changes state the server shares with later tests; the finally puts 1.0
        // back even when an assertion fails.
        AppRun.server().publishAppVersion("9.5");
        try {
            AppRun run = new AppRun();
            run.launch();
            assertEquals(LoginActivity.class, run.next(10000).getClass());
        } finally {
            AppRun.server().publishAppVersion("1.0");
        }
    }

    @Test
    public void aSignedInUserReachesTheMainScreenOnEveryStart() throws Exception {
        LoginSteps.logIn(new AppRun(), "demo@bmusic.test", "demo1234");
        // Two starts with new AppRuns check that the session still works on a start after the
        // first.
        for (int start = 1; start <= 2; start++) {
            AppRun run = new AppRun();
            run.launch();
            // Even when signed in, the app passes through LoginActivity before MainActivity.
            assertEquals(LoginActivity.class, run.next(10000).getClass());
            assertEquals(MainActivity.class, run.next(10000).getClass());
        }
    }
}
