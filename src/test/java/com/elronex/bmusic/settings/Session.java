/*
 * Signs up a new user through the API client, then writes that user's session into the
 * application's default SharedPreferences and registers a MusicService binder for binding, so a
 * screen started afterwards finds both. The guest flag decides what the preferences hold: a guest
 * gets user type 0, notifications off and terms accepted, while a member gets its server id as
 * user type, notifications on and terms not accepted. intent and confirm serve tests that start
 * screens and answer their dialogs.
 */
package com.elronex.bmusic.settings;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import app.model.UserProfile;
import app.net.ApiInterface;
import app.net.JsonApiClient;

import base.SessionPrefs;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.ui.audio.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A signed-up user on the server stand-in, with the session the login screen would leave. */
final class Session {
    final int userId;
    final String email;
    final SessionPrefs prefs;

    Session(String tag, boolean guest) throws Exception {
        AppRun.server();
        // The nanoTime suffix gives each construction a different email, so every Session signs up
        // a fresh account instead of reusing one.
        email = tag + System.nanoTime() + "@bmusic.test";
        ApiInterface api = JsonApiClient.INSTANCE.create(ApiInterface.class);
        UserProfile user = api.autoSignIn(email, "+975171234567", "Tashi Test", "secret12", 1, "1990-01-05", 1, "", "", 0).execute().body();
        // A failed sign-up leaves body() null, and this line then throws, so the test fails inside
        // the constructor.
        userId = user.getId();
        prefs = new SessionPrefs(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        prefs.setUserType(guest ? 0 : userId);
        prefs.setEmail(email);
        prefs.setLoggedIn(false);
        prefs.setNotificationsEnabled(!guest);
        prefs.setTermsAccepted(guest);
        // Binding reaches the music service as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
    }

    static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Clicks the positive button of the most recent dialog; when no dialog has been shown,
     * getLatestDialog gives null and this call throws.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
