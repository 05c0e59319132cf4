/*
 * Verifies the user's email by one-time code. On open, onCreate takes the email from the launch
 * extras and immediately asks the server to send a code; the transaction code it returns is saved
 * to SessionPrefs and to requestId. A verify tap trims the typed code and sends it with requestId
 * to verifyEmail. On success, the password-changed flag in Prefs decides whether MainActivity or
 * ChangePasswordActivity opens next.
 */
package com.elronex.bmusic.ui.loginmodule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ids.ViewIds;
import app.model.StatusResponse;
import app.model.TransactionResponse;
import app.net.NoInternetException;
import app.util.AppConstants;
import app.util.ProgressDialogHelper;
import app.util.Utils;

import base.SessionPrefs;

import com.google.android.material.textfield.TextInputEditText;
import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;
import com.elronex.bmusic.ui.MainActivity;

import kotlin.text.StringsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.Prefs;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VerifyOTPActivity extends BaseActivity {
    /**
     * Address the code is sent to; it stays empty when the activity starts without extras.
     */
    private String email = "";
    /**
     * Transaction code from the send reply; until that reply arrives it is empty, and a verify tap
     * would send an empty id.
     */
    private String requestId = "";
    /**
     * Set from the trimmed field text on every verify tap, before the blank check runs.
     */
    public String otp;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    private static final void onBackClick(VerifyOTPActivity $this, View it) {
        Intrinsics.checkNotNullParameter($this, "this$0");
        $this.finish();
    }

    private static final void onVerifyClick(VerifyOTPActivity $this, View it) {
        Intrinsics.checkNotNullParameter($this, "this$0");
        // The text is trimmed before it is stored, so a code typed as " 1234 " is sent as "1234".
        $this.setOtp(StringsKt.trim(String.valueOf(((TextInputEditText) $this.findCachedView(ViewIds.edOtp)).getText())).toString());
        if (Utils.Companion.isBlank((TextInputEditText) $this.findCachedView(ViewIds.edOtp))) {
            ((TextInputEditText) $this.findCachedView(ViewIds.edOtp)).setError($this.getResources().getString(R.string.please_enter_otp));
            return;
        }
        $this.getCustomProgress().show($this, "Loading", false);
        // The third argument is always an empty string; the result is handled only inside the
        // callback.
        $this.getApiInterface().verifyEmail($this.requestId, $this.getOtp(), "").enqueue(new Callback<StatusResponse>() {
            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                $this.getCustomProgress().dismiss();
                Utils.Companion companion = Utils.Companion;
                companion.showShortToast($this, t.toString());
            }

            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // Three outcomes: a non-200 code shows a generic toast, a status other than 1
                // shows the server's message, and status 1 saves the user id and navigates.
                if (response.code() == 200) {
                    StatusResponse statusResponse = response.body();
                    Intrinsics.checkNotNull(statusResponse);
                    if (statusResponse.getStatus() == 1) {
                        $this.getCustomProgress().dismiss();
                        // If the flag is set, onboarding flags are updated and MainActivity opens;
                        // if not, ChangePasswordActivity opens. Both paths save the returned user
                        // id first, and neither finishes this activity.
                        if (Prefs.getBoolean(AppConstants.DefaultLocale.getPasswordChangedKey())) {
                            Intent intentMainActivity = new Intent($this, MainActivity.class);
                            $this.getPreferenceManager().setOnboardingDone(true);
                            $this.getPreferenceManager().setNotificationsEnabled(true);
                            $this.getPreferenceManager().setTermsAccepted(false);
                            SessionPrefs prefs = $this.getPreferenceManager();
                            StatusResponse statusResponse2 = response.body();
                            Intrinsics.checkNotNull(statusResponse2);
                            prefs.setUserId(statusResponse2.getUserId());
                            $this.startActivity(intentMainActivity);
                        } else {
                            Intent changePasswordIntent = new Intent($this, ChangePasswordActivity.class);
                            SessionPrefs prefs2 = $this.getPreferenceManager();
                            StatusResponse statusResponse3 = response.body();
                            Intrinsics.checkNotNull(statusResponse3);
                            prefs2.setUserId(statusResponse3.getUserId());
                            $this.startActivity(changePasswordIntent);
                        }
                    } else {
                        $this.getCustomProgress().dismiss();
                        Utils.Companion companion = Utils.Companion;
                        VerifyOTPActivity verifyOTPActivity = $this;
                        StatusResponse statusResponse4 = response.body();
                        Intrinsics.checkNotNull(statusResponse4);
                        companion.showShortToast(verifyOTPActivity, statusResponse4.getMessage());
                        return;
                    }
                } else {
                    $this.getCustomProgress().dismiss();
                    Utils.Companion companion2 = Utils.Companion;
                    companion2.showShortToast($this, "Something went wrong");
                    return;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        ((ImageView) findCachedView(ViewIds.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VerifyOTPActivity.onBackClick(VerifyOTPActivity.this, view);
            }
        });
        // The code is requested as soon as the screen opens. Without extras no request is made,
        // email stays empty, and later verify taps send an empty request id.
        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            String emailExtra = bundleExtra.getString(AppConstants.DefaultLocale.getEmailKey());
            // A bundle that lacks the email key throws NullPointerException here, before any
            // request is made.
            Intrinsics.checkNotNull(emailExtra);
            this.email = emailExtra;
            getApiInterface().sendEmailOtp(this.email, "").enqueue(new Callback<TransactionResponse>() {
                @Override
                public void onFailure(Call<TransactionResponse> call, Throwable t) {
                    Intrinsics.checkNotNullParameter(call, "call");
                    Intrinsics.checkNotNullParameter(t, "t");
                    // Both progress helpers are dismissed so that neither can stay on screen after
                    // a failure.
                    VerifyOTPActivity.this.getCustomProgress().dismiss();
                    ProgressDialogHelper.Companion.dismiss();
                    Utils.Companion companion = Utils.Companion;
                    ConstraintLayout constraintLayout = (ConstraintLayout) VerifyOTPActivity.this.findCachedView(ViewIds.mainLayout);
                    Intrinsics.checkNotNullExpressionValue(constraintLayout, "main_layout");
                    companion.showSnackbar(constraintLayout, t.toString(), Color.GREEN);
                    if (t instanceof NoInternetException) {
                        VerifyOTPActivity.this.showNoInternetDialog();
                    }
                }

                @Override
                public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                    Intrinsics.checkNotNullParameter(call, "call");
                    Intrinsics.checkNotNullParameter(response, "response");
                    // Progress is dismissed before the status code is checked, so both branches
                    // leave it closed.
                    VerifyOTPActivity.this.getCustomProgress().dismiss();
                    if (response.code() == 200) {
                        Utils.Companion companion = Utils.Companion;
                        VerifyOTPActivity verifyOTPActivity = VerifyOTPActivity.this;
                        StringBuilder b2 = new StringBuilder();
                        StringBuilder sbAppend = b2.append("Please enter OTP i.e sent on this email Id ");
                        String email = VerifyOTPActivity.this.getEmail();
                        companion.showShortToast(verifyOTPActivity, sbAppend.append((Object) email).toString());
                        SessionPrefs prefs = VerifyOTPActivity.this.getPreferenceManager();
                        TransactionResponse transactionResponse = response.body();
                        Intrinsics.checkNotNull(transactionResponse);
                        // The same transaction code is kept in session prefs and in requestId,
                        // which onVerifyClick sends back together with the code.
                        prefs.setTransactionCode(transactionResponse.getTransactionCode());
                        VerifyOTPActivity verifyOTPActivity2 = VerifyOTPActivity.this;
                        TransactionResponse transactionResponse2 = response.body();
                        Intrinsics.checkNotNull(transactionResponse2);
                        verifyOTPActivity2.setRequestId(transactionResponse2.getTransactionCode());
                    } else {
                        Utils.Companion companion2 = Utils.Companion;
                        ConstraintLayout constraintLayout = (ConstraintLayout) VerifyOTPActivity.this.findCachedView(ViewIds.mainLayout);
                        Intrinsics.checkNotNullExpressionValue(constraintLayout, "main_layout");
                        companion2.showSnackbar(constraintLayout, "Something went wrong", Color.GREEN);
                    }
                }
            });
        }
        ((ImageView) findCachedView(ViewIds.verifyButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VerifyOTPActivity.onVerifyClick(VerifyOTPActivity.this, view);
            }
        });
    }

    public final void setOtp(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.otp = str;
    }

    public final void setRequestId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.requestId = str;
    }

    // Looks up a view by id, caching found views.
    public View findCachedView(int i) {
        // Only successful lookups are cached; a missing id returns null and is looked up again on
        // the next call.
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById != null) {
                map.put(Integer.valueOf(i), findViewById);
                view = findViewById;
            } else {
                view = null;
            }
        }
        return view;
    }

    /**
     * Never throws: returns the empty default until onCreate sets the email from the extras.
     */
    public final String getEmail() {
        return this.email;
    }

    /**
     * Throws UninitializedPropertyAccessException until setOtp has run; onVerifyClick calls setOtp
     * before it first reads the value.
     */
    public final String getOtp() {
        String str = this.otp;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("otp");
        return null;
    }
}
