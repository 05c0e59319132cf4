/*
 * Drives the app inside a Robolectric test the way a device would. launch sets up device state and
 * the shared API server, finds the launcher activity in the manifest and builds it through start.
 * next and idle then advance the main looper in 100 ms steps with short real sleeps, so OkHttp
 * threads can answer. next also builds whichever activity the app asked to start. Every activity
 * built is kept in screens, and texts, collect and shot read a screen's visible texts or draw it
 * to a PNG.
 */
package com.elronex.bmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.elronex.bmusic.ui.audio.MusicService;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * Runs the app as a device would under Robolectric: launches the manifest's launcher activity,
 * lets the main looper run while the app waits on the network, and follows the activities the app
 * starts.
 */
public final class AppRun {
    static {
        // Retrofit delivers callbacks on the main thread only where the VM says it is Android's.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * Shared by every test in the JVM; server() creates it once and publishes its base URL as the
     * bmusic.api.url system property.
     */
    private static ApiServer server;
    /**
     * The Application for which stale Retrofit answers were last cleared; Robolectric gives each
     * test a new Application, so a mismatch marks the first server() call of a test.
     */
    private static Application settled;

    /**
     * Every activity this run built, in the order start created them.
     */
    public final List<Activity> screens = new ArrayList<>();

    /** The server stand-in on this machine, started once, with the app pointed at it. */
    public static synchronized ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("bmusic.api.url", server.baseUrl());
        }
        // An earlier test's call may answer after Robolectric has emptied the main looper, to screens that
        // test has left: once per test, such calls end and their queued answers are dropped.
        if (settled != RuntimeEnvironment.getApplication()) {
            settled = RuntimeEnvironment.getApplication();
            // Waits up to 10 s, polling every 20 ms, for all threads named "OkHttp http..." to
            // finish, so no earlier request can answer after the sweep below.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"))) Thread.sleep(20);
            // Reads MessageQueue's private list by reflection: mMessages is the head, and each
            // Message's next field links to the one after it.
            Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
            head.setAccessible(true);
            next.setAccessible(true);
            List<Message> answers = new ArrayList<>();
            // Holding the queue's own lock keeps enqueues from changing the links while the list
            // is walked.
            synchronized (Looper.getMainLooper().getQueue()) {
                for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
                    // A Message is taken only if its callback's class name starts with retrofit2.,
                    // which marks a Runnable posted by Retrofit's main-thread executor.
                    if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith("retrofit2.")) answers.add(m);
                }
            }
            // Removal comes after the walk because removeCallbacks rewrites the next links that
            // the loop follows.
            for (Message m : answers) m.getTarget().removeCallbacks(m.getCallback());
        }
        return server;
    }

    public Activity launch() throws Exception {
        // Runs first so stale answers are dropped and the URL property exists before any app code
        // starts.
        server();
        // An installed app is signed; the splash screen logs its signing-key hash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[] {new Signature("0123456789abcdef")};
        // A device has an Android id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // A device hands the app's music service to the screens that bind it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                Robolectric.buildService(MusicService.class).create().get().onBind(null));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // found.get(0) needs the manifest to declare at least one launcher activity; with none, it
        // throws IndexOutOfBoundsException.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return start(launcher, main);
    }

    /**
     * Registers Picasso's provider before every build; setup() then takes the activity through
     * create, start, resume and visible, so its views exist when it is returned.
     */
    public Activity start(Class<? extends Activity> cls, Intent intent) {
        // A device creates the content providers the libraries' manifests declare; Picasso's gives it a context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.elronex.bmusic.com.squareup.picasso");
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c.get());
        return c.get();
    }

    /** Runs the main looper for up to the given time, until the app starts another activity; starts it. */
    public Activity next(long millis) throws InterruptedException {
        // The deadline is wall-clock time, so millis limits the real wait rather than looper time;
        // each pass runs 100 ms of looper time and then sleeps 20 ms of real time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so an intent without a
            // component is consumed and skipped.
            if (started != null && started.getComponent() != null) {
                try {
                    return start(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            Thread.sleep(20);
        }
        // null means nothing was started within millis; Start's loop ends on it.
        return null;
    }

    /** Runs the main looper for the given time. */
    public static void idle(long millis) throws InterruptedException {
        // Same stepping as next, but no started intents are read, so they stay recorded for
        // Lists.started.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The texts shown by an activity's visible views and by the dialog on top, if any. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read, and only while it is still showing, so a dismissed
        // dialog adds no texts.
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that isn't VISIBLE hides its whole subtree, so the walk stops here.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped; buttons and edit texts are TextViews too, so their texts are
        // collected.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that has not been laid out has size 0, and createBitmap rejects zero sizes,
        // so each side is at least 1 pixel.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The path is relative to the working directory; mkdirs is a no-op when the directory
        // exists.
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
