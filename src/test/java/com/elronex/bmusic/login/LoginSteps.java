/*
 * Helpers that walk through the login screens on the Robolectric main looper, for tests that need
 * an account or a signed-in user. Screen code calls start or logIn. nextIntent then idles the
 * looper until the app starts an activity and returns that intent without launching it.
 * paidAccount skips the screens and uses the app's own Retrofit API to make an account with a paid
 * order.
 */
package com.elronex.bmusic.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ids.ViewIds;
import app.net.ApiInterface;
import app.net.RetrofitSingleton;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.loginmodule.LoginActivity;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Steps through the login screens as a user would, for tests that need a signed-in user. */
public final class LoginSteps {
    /**
     * A private constructor: the class holds only static helpers.
     */
    private LoginSteps() {
    }

    /**
     * Logs in with email and password on the login screen; returns the intent the app starts next
     * (MainActivity on success), not launched, so the caller can start it or check it.
     */
    public static Intent logIn(AppRun run, String email, String password) throws Exception {
        AppRun.server();
        Activity login = run.start(LoginActivity.class, new Intent());
        // A signed-in user's login screen opens MainActivity at once; the form still logs in.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        type(login, ViewIds.edEmail, email);
        type(login, ViewIds.edPassword, password);
        login.findViewById(ViewIds.btnLogin).performClick();
        // Returns null when nothing starts within 10 s.
        return nextIntent(10000);
    }

    /**
     * A new account that bought the monthly plan through the app's API, the order paid by the
     * test's own markOrderPaid call; returns its email (password pass1234). Logging in gives premium.
     */
    public static String paidAccount() throws Exception {
        AppRun.server();
        ApiInterface api = RetrofitSingleton.INSTANCE.getRetrofit().create(ApiInterface.class);
        String email = "paid" + System.nanoTime() + "@bmusic.test";
        // Registers the account and reads its id from the response body. An empty body would throw
        // NullPointerException here.
        int user = api.autoSignIn(email, "17000000", "Paid Listener", "pass1234", 1, "1990-01-01", 1, "", "", 0).execute().body().getId();
        // Creates an order for plan 1 and has the server mark it paid, so logging in reports
        // premium.
        AppRun.server().markOrderPaid(api.createOrder(user, email, 1, "NU").execute().body().getOrderId());
        return email;
    }

    /** Runs the main looper until the app starts an activity; returns that intent without launching it. */
    public static Intent nextIntent(long millis) throws InterruptedException {
        // The deadline uses wall-clock time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round moves the main looper 100 ms ahead, checks for a started activity, then
            // sleeps 20 ms so background replies can post to the looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(20);
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static Fragment shownFragment(Activity login) {
        // Idling first applies pending fragment transactions, so the container holds the fragment
        // now on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) login).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
