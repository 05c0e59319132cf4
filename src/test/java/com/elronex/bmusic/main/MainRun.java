/*
 * Shared setup for the main-screen tests in this package. start either logs in a paid account
 * through LoginSteps, or writes a session straight into the default SharedPreferences. After that,
 * every path binds a real MusicService through Robolectric's shadow application, then starts
 * MainActivity and lets the looper run. The same static AppRun starts every activity, so all tests
 * in a JVM share its state. The API helpers and started() read the same server and shadow
 * application that the activity uses.
 */
package com.elronex.bmusic.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.login.LoginSteps;
import com.elronex.bmusic.room.AppDatabase;
import com.elronex.bmusic.ui.MainActivity;
import com.elronex.bmusic.ui.audio.MusicService;

import app.net.ApiInterface;
import app.net.RetrofitSingleton;
import base.SessionPrefs;

import org.robolectric.Robolectric;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import org.robolectric.RuntimeEnvironment;

/** Puts a session in place (as login does, or by logging in; premium only by logging in), binds the music service as a device would, starts MainActivity. */
final class MainRun {
    /**
     * One AppRun for every call in the JVM; LoginSteps and the private start both go through it.
     */
    static final AppRun run = new AppRun();

    /**
     * userId is stored as the session's user type and guest as its terms-accepted flag. When
     * premium is true, both are ignored and the login flow decides the session.
     */
    static MainActivity start(int userId, boolean premium, boolean guest) throws Exception {
        // Premium is reached as a user does: a paid order, then the app's login.
        if (premium) return start(LoginSteps.logIn(run, LoginSteps.paidAccount(), "pass1234"));
        // This is called first, for its effect of having the server up before the activity's
        // requests reach it; its return value is not needed here.
        AppRun.server();
        Application app = RuntimeEnvironment.getApplication();
        SessionPrefs session = new SessionPrefs(PreferenceManager.getDefaultSharedPreferences(app));
        session.setUserType(userId);
        session.setTermsAccepted(guest);
        return start(new Intent(app, MainActivity.class));
    }

    /** Logs the seeded user in on the login screen and starts the screen login opens. */
    static MainActivity logIn() throws Exception {
        return start(LoginSteps.logIn(run, "demo@bmusic.test", "demo1234"));
    }

    private static MainActivity start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not bind real services. The shadow maps a bind to this component onto
        // the binder of a service created here, so MainActivity's bindService receives it.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        MainActivity main = (MainActivity) run.start(MainActivity.class, intent);
        // Two seconds of looper time let the start-up requests answer and the first layout finish
        // before tests assert.
        AppRun.idle(2000);
        return main;
    }

    /** A fresh install: the database singleton outlives earlier tests in this JVM. */
    static void clearDatabase() {
        AppDatabase.setInstance(null);
    }

    /** The server's API, called straight from the test. */
    static ApiInterface api() throws Exception {
        AppRun.server();
        return RetrofitSingleton.INSTANCE.getRetrofit().create(ApiInterface.class);
    }

    /** The server's API under a path it does not serve: every call is answered 404. */
    static ApiInterface missingApi() throws Exception {
        // The base URL ends in a slash, which Retrofit's builder requires. Every relative endpoint
        // then resolves under missing/, a path the server does not serve.
        return new Retrofit.Builder().baseUrl(AppRun.server().baseUrl() + "missing/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);
    }

    /** The activity the app asked to start last, or null. */
    static Intent started() {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // queue; RowTapsTest relies on this to empty it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
