/*
 * Collects an email address and, once it passes the blank and format checks, opens
 * VerifyOTPActivity with the address as an extra. No network request is made here. The back image
 * simply closes the screen, and views come from findCachedView, which memoizes findViewById by id.
 */
package com.elronex.bmusic.ui.loginmodule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;

import app.ids.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.AppConstants;
import app.util.Utils;

public final class ForgotPasswordActivity extends BaseActivity {

    /**
     * Holds the raw field text, set on each submit click and passed on to VerifyOTPActivity.
     */
    public String email;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_forgot_password);
    ((ImageView) this.findCachedView(ViewIds.imgBack)).setOnClickListener(new View.OnClickListener() {

        public final void onClick(final View it) {
            ForgotPasswordActivity.this.finish();
        }
    });
    ((ImageView) this.findCachedView(ViewIds.imgSubmit)).setOnClickListener(new View.OnClickListener() {

        public final void onClick(final View it) {
            // The text is not trimmed, so an address typed with a leading space reaches the format
            // check and the next screen with that space.
            String input = String.valueOf(((TextInputEditText) ForgotPasswordActivity.this.findCachedView(ViewIds.edEmailId)).getText());

            ForgotPasswordActivity.this.setEmail(input);

            Utils.Companion utils = Utils.Companion;
            TextInputEditText edEmail = (TextInputEditText) ForgotPasswordActivity.this.findCachedView(ViewIds.edEmailId);

            // A blank field gets an inline error; a non-blank but invalid address gets a snackbar
            // instead.
            if (utils.isBlank(edEmail)) {
                ((TextInputEditText) ForgotPasswordActivity.this.findCachedView(ViewIds.edEmailId)).setError(ForgotPasswordActivity.this.getResources().getString(R.string.please_enter_email_phone));
            } else if (!utils.isValidEmail(ForgotPasswordActivity.this.getEmail())) {

                utils = Utils.Companion;
                ConstraintLayout mainLayout = (ConstraintLayout) ForgotPasswordActivity.this.findCachedView(ViewIds.main_layout);
                String message = ForgotPasswordActivity.this.getResources().getString(R.string.please_enter_valid_email);
                int color = Color.GREEN;

                utils.showSnackbar(mainLayout, message, color);
            } else {

                ForgotPasswordActivity.this.getCustomProgress().show(ForgotPasswordActivity.this, "Loading", false);
                Intent intent = new Intent(ForgotPasswordActivity.this, VerifyOTPActivity.class);
                // The email goes under the key from AppConstants; finish is not called, so this
                // screen stays behind VerifyOTPActivity.
                intent.putExtra(AppConstants.Companion.getEmailExtraKey(), ForgotPasswordActivity.this.getEmail());
                ForgotPasswordActivity.this.startActivity(intent);
            }

        }
    });
}

    public ForgotPasswordActivity() {
    }

    // Looks up a view by id and caches it for later calls.
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        // Cached views are returned without searching the layout again; ids with no view return
        // null and are never stored.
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

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }
}
