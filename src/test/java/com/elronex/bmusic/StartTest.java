package com.elronex.bmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elronex.bmusic.basemodule.MyApplication;
import com.elronex.bmusic.login.LoginSteps;
import com.elronex.bmusic.ui.MainActivity;
import com.elronex.bmusic.ui.SplashActivity;
import com.elronex.bmusic.ui.loginmodule.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsAndSplashLeadsToLogin() throws Exception {
        AppRun run = new AppRun();
        Activity splash = run.launch();
        assertTrue(splash instanceof SplashActivity);
        assertNotNull(MyApplication.getInstance().getAppComponent());
        Activity next = run.next(10000);
        assertEquals(LoginActivity.class, next.getClass());
    }

    @Test
    public void aSignedInUserReachesTheMainScreenOnEveryStart() throws Exception {
        LoginSteps.logIn(new AppRun(), "demo@bmusic.test", "demo1234");
        for (int start = 1; start <= 2; start++) {
            AppRun run = new AppRun();
            run.launch();
            assertEquals(LoginActivity.class, run.next(10000).getClass());
            assertEquals(MainActivity.class, run.next(10000).getClass());
        }
    }
}
