/*
 * Lets a user set a new password: the submit image reads both fields, checks that neither is blank
 * and that they match, then sends the user id and new password to the reset endpoint while a
 * progress dialog is shown. On HTTP 200 it shows a toast and, if a stored reset-password key
 * exists, removes it and opens the login screen; otherwise it just closes. Any other code or a
 * failed call shows a snackbar, and a NoInternetException also opens the no-internet dialog. Views
 * are looked up through findCachedView, which memoizes findViewById results by id.
 */
package com.elronex.bmusic.ui.loginmodule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;

import app.ids.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.model.MessageBody;

import app.net.NoInternetException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.Prefs;

import app.util.AppConstants;
import app.util.ProgressDialogHelper;
import app.util.Utils;

public final class ChangePasswordActivity extends BaseActivity {
    /**
     * Maps a view id to the view found for it; findCachedView fills it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private String newPassword = "";
    private String rePassword = "";


    /**
     * Called from the submit listener with ChangePasswordActivity.this, so activity and the outer
     * instance used in the callbacks are the same object.
     */
    private final void onSubmitClick(final ChangePasswordActivity activity, View view) {
        // Values are stored after passing through trim, while the blank checks below read the fields
        // themselves. So the mismatch test compares the trimmed results, not the raw text.
        String input = StringsKt.trim(String.valueOf(((TextInputEditText) activity.findCachedView(ViewIds.edNewPsw)).getText())).toString();
        activity.newPassword = input;

        input = StringsKt.trim(String.valueOf(((TextInputEditText) activity.findCachedView(ViewIds.edRePsw)).getText())).toString();
        activity.rePassword = input;

        Utils.Companion utils = Utils.Companion;
        TextInputEditText editText = (TextInputEditText) activity.findCachedView(ViewIds.edNewPsw);

        // Checks run in order and stop at the first failure: blank new password, blank
        // confirmation, then mismatch; a request is sent only when all three pass.
        if (utils.isBlank(editText)) {
            ((TextInputEditText) activity.findCachedView(ViewIds.edNewPsw)).setError("Enter New Password");
        } else {
            editText = (TextInputEditText) activity.findCachedView(ViewIds.edRePsw);

            if (utils.isBlank(editText)) {
                ((TextInputEditText) activity.findCachedView(ViewIds.edRePsw)).setError("Re enter Password");
            } else if(!Intrinsics.areEqual(activity.newPassword,activity.rePassword)){

                utils = Utils.Companion;
                ConstraintLayout mainLayout = (ConstraintLayout) activity.findCachedView(ViewIds.main_layout);
                String message = "Password not matched";
                int color = Color.GREEN;

                utils.showSnackbar(mainLayout, message, color);
            }
            else {
                // Shown before the request starts; each of the two callbacks dismisses it.
                activity.getCustomProgress().show(activity, "Loading", false);

                // Sends the trimmed new password; enqueue runs the call asynchronously and
                // Retrofit delivers the result to the callback on the main thread.
                activity.getApiInterface().resetPassword(activity.getPreferenceManager().getUserId(), activity.newPassword)
                        .enqueue(new Callback<MessageBody>() {

                          @Override
                          public void onResponse(Call<MessageBody> call, Response<MessageBody> response) {
                            ChangePasswordActivity.this.getCustomProgress().dismiss();

                            // Only status 200 counts as success; any other code, including 201 or
                            // 204, takes the error branch.
                            if (response.code() == 200) {
                                ChangePasswordActivity.this.getCustomProgress().dismiss();
                                Utils.Companion utils = Utils.Companion;
                                ChangePasswordActivity current = activity;
                                String message = "Password changed successfully.";
                                utils.showShortToast(current, message);

                                  // Removing the key before opening LoginActivity means a later
                                  // password change from this screen takes the plain close path
                                  // instead.
                                  if (Prefs.contains(AppConstants.Companion.getResetPasswordKey())) {
                                      Prefs.remove(AppConstants.Companion.getResetPasswordKey());
                                      Intent intent = new Intent(activity, LoginActivity.class);
                                      activity.startActivity(intent);
                                      activity.finish();
                                  } else {
                                      ChangePasswordActivity.this.finish();
                                  }


                            } else {
                                ChangePasswordActivity.this.getCustomProgress().dismiss();

                                Utils.Companion utils = Utils.Companion;
                                ConstraintLayout mainLayout = (ConstraintLayout) activity.findCachedView(ViewIds.main_layout);
                                String message = "Something went wrong";
                                int color = Color.GREEN;
                                utils.showSnackbar(mainLayout, message, color);
                            }

                        }

                          @Override
                          public void onFailure(Call<MessageBody> call, Throwable t) {
                            ChangePasswordActivity.this.getCustomProgress().dismiss();
                            ProgressDialogHelper.Companion.dismiss();
                            Utils.Companion utils = Utils.Companion;
                            ConstraintLayout mainLayout = (ConstraintLayout) activity.findCachedView(ViewIds.main_layout);
                            // The snackbar text is the throwable's toString, which gives its class
                            // name followed by its message.
                            String message = t.toString();
                            int color = Color.GREEN;

                            utils.showSnackbar(mainLayout, message, color);
                            // A NoInternetException gets both the snackbar and the no-internet
                            // dialog.
                            if (t instanceof NoInternetException) {
                                ChangePasswordActivity.this.showNoInternetDialog();
                            }

                        }
                    });

            }
        }
    }


    /**
     * Hides the keyboard on every touch while any view has focus, then still passes the event on
     * so the touched view receives it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.getCurrentFocus() != null) {
            Utils.Companion utils = Utils.Companion;
            ConstraintLayout mainLayout = (ConstraintLayout) this.findCachedView(ViewIds.main_layout);
            utils.hideKeyboard(mainLayout, this);
        }

        return super.dispatchTouchEvent(ev);
    }


    public void onBackPressed() {
        super.onBackPressed();
        // Called after the superclass so the slide animation replaces the default transition for
        // this exit.
        this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_password);
        // Making the layout's toolbar the action bar lets the home button enabled below reach
        // onOptionsItemSelected as android.R.id.home.
        this.setSupportActionBar((Toolbar) this.findCachedView(ViewIds.toolbar));
        if (this.getSupportActionBar() != null) {
            ActionBar actionBar = this.getSupportActionBar();
            Intrinsics.checkNotNull(actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar = this.getSupportActionBar();
            Intrinsics.checkNotNull(actionBar);

            actionBar.setDisplayShowHomeEnabled(true);
        }

        ((ImageView) this.findCachedView(ViewIds.imgSubmit)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                onSubmitClick(ChangePasswordActivity.this, it);

            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    // Looks up a view by id and caches it for later calls.
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        // A cache miss falls back to findViewById; a null result is not stored, so an id absent
        // from the layout is looked up again on every call and null is returned.
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }

        return view;
    }
}
