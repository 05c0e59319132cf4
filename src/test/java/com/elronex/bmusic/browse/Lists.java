/*
 * Helpers shared by the list tests, all polling the main looper through AppRun.idle in 100 ms
 * steps, up to 100 times. await and count wait on a RecyclerView adapter's size, and await also
 * forces a tall layout so tap can reach any row by its adapter position. started reads an intent
 * that Robolectric recorded; it never builds the activity.
 */
package com.elronex.bmusic.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elronex.bmusic.AppRun;

import app.util.ProgressDialogHelper;

import org.robolectric.RuntimeEnvironment;

/** Test helpers for list screens: wait for a list to fill, tap a row, read the screen started next. */
public final class Lists {
    private Lists() {
    }

    /**
     * Starts a screen against the server stand-in. The shared progress dialog is forgotten first:
     * it may still hold a dialog of a screen from an earlier test.
     */
    public static Activity start(AppRun run, Class<? extends Activity> screen, Intent intent) throws Exception {
        AppRun.server();
        ProgressDialogHelper.instance = null;
        // setClass fills in the component, so callers can pass a bare Intent or one they received
        // from started.
        return run.start(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    /** Runs the main looper until the list holds at least min rows (up to 10 s); returns it. */
    public static RecyclerView await(Activity activity, int id, int min) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // The adapter may be null until the screen sets it. On timeout the list is returned as it
        // stands, and the caller's assertions report the shortfall.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < min); i++) {
            AppRun.idle(100);
        }
        // Tall enough that every row has a view to tap.
        int width = list.getWidth() > 0 ? list.getWidth() : 320;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Laying out at 4000 px binds holders for rows below the normal screen height, so
        // findViewHolderForAdapterPosition finds them.
        list.layout(0, 0, width, 4000);
        return list;
    }

    /** Runs the main looper until the list shows exactly n rows (up to 10 s); returns the count. */
    public static int count(Activity activity, int id, int n) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() != n); i++) {
            AppRun.idle(100);
        }
        // Returns the count even when it never reached n, so the caller's assertEquals shows the
        // actual size; the adapter must be set by then.
        return list.getAdapter().getItemCount();
    }

    public static void tap(RecyclerView list, int position) {
        // The row must already be laid out, as await ensures; an unbound position gives a null
        // holder.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Runs the main looper until the app starts an activity (up to 10 s); returns its intent. */
    public static Intent started() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each call consumes the intent it returns, so a second started() gets the next
            // activity recorded.
            if (next != null) return next;
            AppRun.idle(100);
        }
        return null;
    }
}
