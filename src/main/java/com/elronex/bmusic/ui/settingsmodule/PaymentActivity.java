/*
 * Runs a bank-account payment in three server calls: createOrder returns an order id and a bank
 * list, initiatePayment sends an OTP for a chosen bank and account number, and makePayment pays
 * with that OTP. onCreate calls initViews, which builds both dialogs once and then starts
 * loadBanks with the USER_ID, EMAIL_ID and PLAN_ID extras. Tapping a bank calls onBankSelected,
 * which opens the account dialog. Its submit button calls requestOtp or verifyOtp, depending on
 * whether the OTP row is visible. The order id is kept in planId and sent with both later calls.
 * After a successful payment the plan dialog shows the plan, and closing it returns to
 * SettingsActivity.
 */
package com.elronex.bmusic.ui.settingsmodule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import app.model.CreateOrderResponse;
import app.model.InitiatePaymentResponse;
import app.model.MakePaymentResponse;

import adapters.BankAdapter;

import app.util.AppConstants;
import app.util.TimeUtils;
import app.util.Utils;

import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;

import kotlin.text.StringsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the selection listener for its own BankAdapter, so a tap in the bank list calls back
 * into onBankSelected.
 */
public final class PaymentActivity extends BaseActivity implements BankAdapter.BankSelectionListener {

    private BankAdapter bankAdapter;
    private RecyclerView bankRecyclerView;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * The account dialog and the input views below all come from one layout inflated in
     * showAccountNumberDialog. They stay null until then, which is why every use checks them for
     * null.
     */
    private AlertDialog accountDialog;
    private EditText accountNumberInput;
    private Button submitButton;
    private TextView bankNameText;
    private TextView otpLabel;
    private EditText otpInput;
    private RelativeLayout otpLayout;

    /**
     * The success dialog and its three text views are built once in showActivePlanDialog and are
     * filled only by showPaymentSuccess.
     */
    private AlertDialog planDialog;
    private TextView planNameText;
    private TextView planExpiryText;
    private TextView planMessageText;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private final String logTag = "PaymentActivity";
    /**
     * Starts at 0, so a submit made before createOrder answers sends 0. After that it holds the
     * order id from createOrder, not the PLAN_ID extra.
     */
    private Integer planId = 0;

    /**
     * Only dismisses the dialog. The typed values and the OTP step stay as they are until
     * resetForm clears them.
     */
    private static final void onAccountDialogCloseClicked(final PaymentActivity this$0, final View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AlertDialog alertDialog = this$0.accountDialog;
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * The content root passed to inflate only supplies layout params, because attachToRoot is
     * false. This method also builds the plan dialog and hides the OTP row, so the first submit
     * takes the account-number branch.
     */
    private final void showAccountNumberDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewById = (ViewGroup) findViewById(android.R.id.content);
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_account_number_dialog, viewById, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(this).inflate(R.lay\u2026dialog, viewGroup, false)");
        builder.setView(inflate);
        accountDialog = builder.create();
        final ImageView imageView = inflate.findViewById(R.id.icClose);
        submitButton = inflate.findViewById(R.id.btnSubmit);
        accountNumberInput = inflate.findViewById(R.id.edtAccountNumber);
        otpInput = inflate.findViewById(R.id.edtOTP);
        otpLabel = inflate.findViewById(R.id.tvOtp);
        otpLayout = inflate.findViewById(R.id.rlOTP);
        bankNameText = inflate.findViewById(R.id.tvBankName);
        showActivePlanDialog();
        resetOtpState();
        if (imageView != null)
            imageView.setOnClickListener(view -> {
                onAccountDialogCloseClicked(this, view);
            });
        // Clears the default dialog window background, so only the inflated layout is drawn.
        final Dialog accountDialog2 = accountDialog;
        if (accountDialog2 != null) {
            final Window window = accountDialog2.getWindow();
            if (window != null)
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Dismisses the dialog, starts SettingsActivity with the given flags and finishes this
     * activity, so the payment screen leaves the back stack.
     */
    private static final void onPlanDialogCloseClicked(final PaymentActivity this$0, final View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AlertDialog alertDialog = this$0.planDialog;
        if (alertDialog != null)
            alertDialog.dismiss();
        Intent intent = new Intent(this$0, SettingsActivity.class);
        intent.addFlags(335544320);
        intent.addFlags(1073741824);
        this$0.startActivity(intent);
        this$0.finish();
    }

    /**
     * Made non-cancelable, so back presses and taps outside do not close it. The close button is
     * the only way out, and it always leads to SettingsActivity.
     */
    private final void showActivePlanDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewById = (ViewGroup) findViewById(android.R.id.content);
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_active_plan_dialog, viewById, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(this).inflate(R.lay\u2026dialog, viewGroup, false)");
        builder.setView(inflate);
        planDialog = builder.create();
        AlertDialog alertDialog = planDialog;
        if (alertDialog != null)
            alertDialog.setCancelable(false);
        final Button button = inflate.findViewById(R.id.btnClose);
        planNameText = inflate.findViewById(R.id.tvPlanName);
        planExpiryText = inflate.findViewById(R.id.tvPlanExpiryDate);
        planMessageText = inflate.findViewById(R.id.tvPlanDialogMessage);
        if (button != null)
            button.setOnClickListener(view -> {
                onPlanDialogCloseClicked(this, view);
            });
        final Dialog planDialog2 = planDialog;
        if (planDialog2 != null) {
            final Window window = planDialog2.getWindow();
            if (window != null)
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private final void navigateBack(final View view) {
        onBackPressed();
    }

    private final void initViews() {
        this.bankRecyclerView = findViewById(R.id.recyclerBanks);
        // The layout manager is attached before any adapter exists. The adapter is set later,
        // inside the createOrder callback.
        this.layoutManager = new LinearLayoutManager(this, 1, false);
        RecyclerView recyclerView = bankRecyclerView;
        if (recyclerView != null)
            recyclerView.setLayoutManager(layoutManager);
        // The dialogs must exist before a bank row can be tapped, because showBankDetails only
        // shows the account dialog that was already built.
        showAccountNumberDialog();
        // Missing int extras default to 0. A missing EMAIL_ID becomes the text "null", because
        // String.valueOf turns a null reference into that string.
        if (getIntent() != null)
            loadBanks(getIntent().getIntExtra("USER_ID", 0),
                    String.valueOf(getIntent().getStringExtra("EMAIL_ID")),
                    getIntent().getIntExtra("PLAN_ID", 0));
    }

    /**
     * Submit handler; the i argument is the bank id captured by the last showBankDetails call.
     * When the OTP row is visible, the OTP must be exactly 6 characters. Otherwise the trimmed
     * account number must be longer than 4 characters: "12345" passes, "1234" shows a toast.
     */
    private static final void onSubmitClicked(final PaymentActivity this$0, final int i, final View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // If the EditText were null, String.valueOf would give "null". That has 4 characters, so
        // it fails both the account rule and the OTP rule.
        final String string = StringsKt.trim(String.valueOf((this$0.accountNumberInput != null) ? this$0.accountNumberInput.getText() : null)).toString();
        final String string2 = StringsKt.trim(String.valueOf((this$0.otpInput != null) ? this$0.otpInput.getText() : null)).toString();

        if (this$0.otpLayout != null && this$0.otpLayout.getVisibility() == android.view.View.VISIBLE) {
            final boolean z = (string2 == null || string2.length() == 0);
            if (!z && string2.length() == 6)
                this$0.verifyOtp(string2, this$0.planId);
            else
                Utils.Companion.showShortToast(this$0, "Please enter valid OTP");
        } else {
            boolean z2 = (string == null || string.length() == 0);
            if (!z2 && string.length() > 4)
                this$0.requestOtp(i, string, this$0.planId);
            else
                Utils.Companion.showShortToast(this$0, "Please enter account number!!");
        }
    }

    /**
     * Runs on every bank tap. It updates the bank name, shows the same dialog instance and
     * replaces the submit listener, so the bank tapped last is the one sent to requestOtp.
     */
    private final void showBankDetails(final String str, final int i) {
        if (bankNameText != null)
            bankNameText.setText(str);

        if (accountDialog != null)
            accountDialog.show();

        if (submitButton != null)
            submitButton.setOnClickListener(view -> {
                onSubmitClicked(this, i, view);
            });
    }

    /**
     * Fills the success dialog with the plan name and the formatted expiry date, and sets a fixed
     * success message from resources.
     */
    private final void showPaymentSuccess(final String str, final String str2) {
        if (planDialog != null)
            planDialog.show();

        if (planMessageText != null)
            planMessageText.setText(getApplicationContext().getResources().getString(R.string.payment_successful));

        if (planNameText != null)
            planNameText.setText(str);

        if (planExpiryText != null)
            planExpiryText.setText(str2);
    }

    /**
     * Shows a progress dialog, then sends the order request with the literal "NU" as its last
     * argument. The bank list comes from the response.
     */
    private final void loadBanks(int userId, final String email, final int planId) {
        this.getCustomProgress().show(this, "Processing.", false);
        // enqueue runs the call in the background, and on Android Retrofit delivers these
        // callbacks on the main thread, so they can touch views directly.
        this.getApiInterface().createOrder(userId, email, planId, "NU").enqueue(new Callback<CreateOrderResponse>() {
            @Override
            public void onResponse(Call<CreateOrderResponse> call, Response<CreateOrderResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful()) {
                    PaymentActivity.this.getCustomProgress().hide();
                    if (response.body() != null) {
                        CreateOrderResponse body = response.body();
                        List<CreateOrderResponse.BankItem> listOfBanks = null;
                        // String.valueOf turns a null code into "null", which never equals "00"
                        // and so takes the error branch.
                        String responseCode = String.valueOf(body != null ? body.getResponseCode() : null);
                        String responseMessage = body != null ? body.getResponseMessage() : null;
                        // The order id is stored before the code is checked, so planId changes
                        // even when the code is not "00".
                        PaymentActivity.this.setPlanId(body != null ? Integer.valueOf(body.getOrderId()) : null);

                        if (Intrinsics.areEqual(responseCode, "00")) {
                            if (body != null)
                                listOfBanks = body.getListOfBanks();
                            Collection<CreateOrderResponse.BankItem> collection = listOfBanks;
                            // A null or empty bank list leaves the list without an adapter and
                            // shows no message.
                            if (collection != null && !collection.isEmpty()) {
                                PaymentActivity activity = PaymentActivity.this;
                                activity.setBankAdapter(new BankAdapter(activity, listOfBanks, activity));
                                RecyclerView bankRecyclerView = PaymentActivity.this.getBankRecyclerView();
                                if (bankRecyclerView != null)
                                    bankRecyclerView.setAdapter(PaymentActivity.this.getBankAdapter());
                            }
                        } else {
                            final Utils.Companion companion = Utils.Companion;
                            companion.showShortToast(PaymentActivity.this, "Something went wrong with this response message: " + responseMessage);
                        }
                    }
                } else {
                    // For a non-2xx status the body is not read. Only the status code is reported,
                    // for example "response code: 500".
                    PaymentActivity.this.getCustomProgress().hide();
                    final Utils.Companion companion2 = Utils.Companion;
                    companion2.showShortToast(PaymentActivity.this, "Something went wrong with this response code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<CreateOrderResponse> call, Throwable th) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(th, "t");
                // Runs when there is no usable response, for example a network or conversion
                // error. It hides the progress dialog, then shows and logs the error.
                PaymentActivity.this.getCustomProgress().hide();
                final Utils.Companion companion = Utils.Companion;
                companion.showShortToast(PaymentActivity.this, String.valueOf(th.getMessage()));
                companion.logWarning(PaymentActivity.this.getLogTag(), th.toString());
            }
        });
    }

    /**
     * Requests the OTP for the chosen bank and account. checkNotNull throws before any request is
     * made if setPlanId stored null.
     */
    private final void requestOtp(int bankId, final String accountNumber, final Integer planId) {

        this.getCustomProgress().show(this, "Processing.", false);
        Intrinsics.checkNotNull(planId);
        this.getApiInterface().initiatePayment(bankId, accountNumber, planId).enqueue(new Callback<InitiatePaymentResponse>() {
            @Override
            public void onResponse(Call<InitiatePaymentResponse> call, Response<InitiatePaymentResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful()) {
                    PaymentActivity.this.getCustomProgress().hide();
                    if (response.body() != null) {
                        InitiatePaymentResponse body = response.body();
                        String responseMessage = null;
                        String responseCode = body != null ? body.getResponseCode() : null;

                        if (body != null)
                            responseMessage = body.getResponseMessage();

                        // Only "00" counts as success, and it switches the dialog to the OTP step.
                        // Any other code runs resetForm, which clears and closes the dialog, so
                        // the user starts again by tapping a bank.
                        if (Intrinsics.areEqual(responseCode, "00")) {
                            final Utils.Companion companion = Utils.Companion;
                            companion.showShortToast(PaymentActivity.this, "OTP has been sent on your bank registered mobile number.");
                            PaymentActivity.this.showOtpInput();
                        } else {
                            PaymentActivity.this.resetForm();
                            final Utils.Companion companion2 = Utils.Companion;
                            companion2.showLongToast(PaymentActivity.this, "Something went wrong with this response message: " + responseMessage + " and responseCode " + responseCode);
                        }
                    }

                } else {
                    PaymentActivity.this.getCustomProgress().hide();
                    PaymentActivity.this.resetForm();
                    final Utils.Companion companion3 = Utils.Companion;
                    companion3.showShortToast(PaymentActivity.this, "Something went wrong with this response code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<InitiatePaymentResponse> call, Throwable error) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(error, "error");
                PaymentActivity.this.getCustomProgress().hide();
                PaymentActivity.this.resetForm();
                // SocketTimeoutException is a subclass of IOException, so it must be tested first
                // to get its own message.
                if (error instanceof SocketTimeoutException) {
                    final Utils.Companion companion = Utils.Companion;
                    companion.showShortToast(PaymentActivity.this, "Something went wrong : Connection Timeout");
                } else if (error instanceof IOException) {
                    final Utils.Companion companion2 = Utils.Companion;
                    companion2.showShortToast(PaymentActivity.this, "Something went wrong :  Timeout");
                } else if (call.isCanceled()) {
                    System.out.println("Call was cancelled forcefully");
                } else {
                    System.out.println("Network Error :: " + error.getLocalizedMessage());
                }

                // This toast and log run after every branch above, including the cancelled-call
                // and other-error branches.
                final Utils.Companion companion3 = Utils.Companion;
                companion3.showShortToast(PaymentActivity.this, "Something went wrong " + error.getMessage());
                companion3.logWarning(PaymentActivity.this.getLogTag(), "Something went wrong " + error.getMessage());

            }
        });
    }

    /**
     * The OTP goes to makePayment as an int, so leading zeros are dropped: "012345" is sent as
     * 12345.
     */
    private final void verifyOtp(final String str, final Integer num) {
        this.getCustomProgress().show(this, "Processing.", false);
        int otp = Integer.parseInt(str);
        Intrinsics.checkNotNull(num);
        this.getApiInterface().makePayment(otp, num).enqueue(new Callback<MakePaymentResponse>() {
            @Override
            public void onResponse(Call<MakePaymentResponse> call, Response<MakePaymentResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful()) {
                    PaymentActivity.this.getCustomProgress().hide();
                    // resetForm runs before the body is checked, so the account dialog closes on
                    // every HTTP success, whatever the result code.
                    PaymentActivity.this.resetForm();
                    if (response.body() != null) {
                        MakePaymentResponse body = response.body();
                        String responseCode = body != null ? body.getResponseCode() : null;
                        String responseMessage = body != null ? body.getResponseMessage() : null;
                        String activePlanName = String.valueOf(body != null ? body.getActivePlanName() : null);
                        String planExpireDate = String.valueOf(body != null ? body.getPlanExpireDate() : null);
                        // The raw expiry text goes through TimeUtils.format with this pattern and
                        // the app's default locale. The result, not the raw value, is stored and
                        // shown.
                        String currentDate = TimeUtils.INSTANCE.format(planExpireDate, "yyyy-MM-dd HH:mm:ss.S", AppConstants.defaultLocale.getLocale());

                        if (Intrinsics.areEqual(responseCode, "00")) {
                            final Utils.Companion companion = Utils.Companion;
                            companion.showShortToast(PaymentActivity.this, "Payment is successful. Now you are a Premium User.");
                            // The premium flag, plan name and expiry are saved to preferences
                            // before the success dialog appears, so they are kept even if that
                            // dialog is closed at once.
                            PaymentActivity.this.getPreferenceManager().setPremiumUser(body.isPremiumUser());
                            PaymentActivity.this.getPreferenceManager().setActivePlanName(activePlanName);
                            PaymentActivity.this.getPreferenceManager().setPlanExpiryDate(currentDate);
                            PaymentActivity.access$showPaymentSuccess(PaymentActivity.this, activePlanName, currentDate);
                        } else {
                            final Utils.Companion companion2 = Utils.Companion;
                            companion2.showLongToast(PaymentActivity.this, "Something went wrong with this response message: " + responseMessage + " and responseCode " + responseCode);
                        }
                    }
                } else {
                    // For a non-2xx status the form is cleared and only the status code is
                    // reported.
                    PaymentActivity.this.resetForm();
                    PaymentActivity.this.getCustomProgress().hide();
                    final Utils.Companion companion3 = Utils.Companion;
                    companion3.showShortToast(PaymentActivity.this, "Something went wrong with this response code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<MakePaymentResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                // The failure path also clears and closes the account dialog, so the user starts
                // again from a bank tap.
                PaymentActivity.this.getCustomProgress().hide();
                PaymentActivity.this.resetForm();
                final Utils.Companion companion = Utils.Companion;
                companion.showShortToast(PaymentActivity.this, String.valueOf(t.getMessage()));
                companion.logWarning(PaymentActivity.this.getLogTag(), t.toString());
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Must run after setContentView, because it looks up the bank list and uses the content
        // root to inflate both dialogs.
        initViews();
        final PaymentActivity paymentActivity = this;
        ((ImageView) paymentActivity.findCachedView(ViewIds.backButton)).setOnClickListener(view -> navigateBack(view));
    }

    /**
     * Switches to the OTP step. The visible OTP row is the signal onSubmitClicked uses to call
     * verifyOtp, and the account number is locked so it cannot change between the two calls.
     */
    public final void showOtpInput() {
        if (otpLabel != null)
            otpLabel.setVisibility(android.view.View.VISIBLE);

        if (otpLayout != null)
            otpLayout.setVisibility(android.view.View.VISIBLE);

        if (accountNumberInput != null)
            accountNumberInput.setEnabled(false);
    }

    /**
     * Undoes showOtpInput. Unlike resetForm, it neither clears text nor dismisses the dialog.
     */
    private final void resetOtpState() {
        if (otpLabel != null)
            otpLabel.setVisibility(android.view.View.GONE);

        if (otpLayout != null)
            otpLayout.setVisibility(android.view.View.GONE);

        if (accountNumberInput != null)
            accountNumberInput.setEnabled(true);
    }

    /**
     * Clears both fields, re-enables and focuses the account field, hides the OTP row and
     * dismisses the account dialog, so the next bank pick starts at the account step.
     */
    public final void resetForm() {
        if (otpInput != null)
            otpInput.setText("");

        if (accountNumberInput != null)
            accountNumberInput.setText("");

        if (accountNumberInput != null)
            accountNumberInput.requestFocus();

        if (accountNumberInput != null)
            accountNumberInput.setEnabled(true);

        resetOtpState();

        if (accountDialog != null)
            accountDialog.dismiss();
    }

    /**
     * Static pass-through to showPaymentSuccess, called from the verifyOtp callback.
     */
    public static final void access$showPaymentSuccess(final PaymentActivity paymentActivity,
                                                       final String str, final String str2) {
        paymentActivity.showPaymentSuccess(str, str2);
    }

    public final BankAdapter getBankAdapter() {
        return this.bankAdapter;
    }

    public final void setBankAdapter(final BankAdapter bankAdapter) {
        this.bankAdapter = bankAdapter;
    }

    public final RecyclerView getBankRecyclerView() {
        return this.bankRecyclerView;
    }

    public final String getLogTag() {
        return this.logTag;
    }

    /**
     * Accepts null; requestOtp and verifyOtp would then fail their checkNotNull before sending
     * anything.
     */
    public final void setPlanId(final Integer planId) {
        this.planId = planId;
    }

    // Looks up a view by id, caching views that were found.
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        // A null result is not stored, so an id that is not found is searched again on every call.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    public void onBankSelected(int position, CreateOrderResponse.BankItem model) {
        Intrinsics.checkNotNullParameter(model, "model");
        // The bank id arrives as a string and is parsed to int here. Integer.parseInt throws
        // NumberFormatException for text that is not a number.
        int parseInt = Integer.parseInt(model.getBankId());
        showBankDetails(model.getBankName(), parseInt);
    }
}
