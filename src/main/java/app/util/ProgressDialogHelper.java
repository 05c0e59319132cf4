/*
 * Shows an indeterminate progress spinner in a title-less dialog through one shared instance
 * created on first use. show replaces any open dialog, and every hide-style method leads to
 * dismiss, which drops the dialog reference so that isShowing then reports false.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.elronex.bmusic.R;

public class ProgressDialogHelper {
    public static ProgressDialogHelper instance;
    private Dialog dialog;
    private ProgressBar progressBar;


    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ProgressDialogHelper getInstance(){
        if (instance == null)
            instance = new ProgressDialogHelper();
            return instance;
        }
    /**
     * hide, cancel and hideProgress are aliases with the same effect.
     */
    public void hide() {
        dismiss();
    }

    public void cancel() {
        dismiss();
    }

    public void hideProgress() {
        dismiss();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes repeated dismiss calls do nothing and lets show start
            // fresh.
            dialog = null;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(Context context, String msg, boolean cancelable) {
        // A new dialog each call; the one before it is dismissed first, so none is left on screen.
        dismiss();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog_view);
        // The layout must contain a ProgressBar with the id progress_bar.
        progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        // The one flag controls both back-key cancelling and taps outside the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /** Static forms over the shared instance. */
    public static final class Companion {
        public static void show(Context context, String msg, boolean cancelable) {
            getInstance().show(context, msg, cancelable);
        }

        public static void dismiss() {
            getInstance().dismiss();
        }

        public static boolean isShowing() {
            return getInstance().isShowing();
        }
    }
}
