/*
 * Runs the sign-up screen, which offers two paths to an account. The first is a form that is
 * validated field by field and sent to the app's API through registerAccount. The second is Google
 * sign-in, passed to Firebase and then to an account-exists check. The form path ends on the OTP
 * verification screen. The Google path ends either on the main screen, when the account already
 * exists and the user agrees to log in, or on the social profile screen. Values the user entered
 * or received from Google are held in instance fields, so both paths share them. Every widget is
 * reached through findCachedViewById, so views are looked up only while the fragment's view
 * exists.
 */
package login;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ids.ViewIds;

import app.model.UserDetails;
import app.model.UserProfile;

import app.net.NoInternetException;

import app.util.AppConstants;
import app.util.ProgressDialogHelper;
import app.util.Utils;

import base.BaseFragment;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.hbb20.CountryCodePicker;
import com.elronex.bmusic.R;
import com.elronex.bmusic.ui.MainActivity;
import com.elronex.bmusic.ui.loginmodule.SocialProfileActivity;
import com.elronex.bmusic.ui.loginmodule.VerifyOTPActivity;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import storage.Prefs;

public final class SignUpFragment extends BaseFragment {
    /**
     * Assigned by configureGoogleSignIn through setGoogleSignInClient during initView, before the
     * Google button's listener can use it.
     */
    public GoogleSignInClient googleSignInClient;
    /**
     * Created in initView and fed every activity result in onActivityResult, so it must exist
     * before any result arrives.
     */
    private CallbackManager fbcallbackManager;
    private FirebaseAuth firebaseAuth;
    /**
     * Caches views by id for findCachedViewById; emptied in onDestroyView so no view from a
     * destroyed hierarchy is returned.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private String[] genderList = {"Male", "Female"};
    /**
     * Request code for the Google sign-in intent; onActivityResult matches results against it.
     */
    private final int googleSignInCode = 1;
    private final String tag = "SignUpFragment";
    /**
     * These fields are overwritten on each sign-up tap, and name, email, phone and imageUrl also
     * by handleGoogleAccount.
     */
    private String name = "";
    private String imageUrl = "";
    private String email = "";
    private String password = "";
    private String phone = "";
    private String phoneNo = "";
    private String gender = "";
    private String dob = "";
    /**
     * Dialling prefix joined to the typed phone; it stays "+91" until the picker reports a change.
     */
    private String ccode = "+91";

    /**
     * Called from the picker's change listener; of the values it reads, only the plus-prefixed
     * code is kept, e.g. choosing a country with code 44 sets ccode to "+44".
     */
    private void updateCountryCode() {

        String countryName = ((CountryCodePicker) findCachedViewById(ViewIds.countyCodePicker)).getSelectedCountryName();
        String countryCode = ((CountryCodePicker) findCachedViewById(ViewIds.countyCodePicker)).getSelectedCountryCode();
        String countryNameCode = ((CountryCodePicker) findCachedViewById(ViewIds.countyCodePicker)).getSelectedCountryNameCode();
        String countryCodeWithPlus = ((CountryCodePicker) findCachedViewById(ViewIds.countyCodePicker)).getSelectedCountryCodeWithPlus();
        ccode = countryCodeWithPlus;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Also assigned in initView; both take the same FirebaseAuth.getInstance() value.
        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_signup;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Fills the gender dropdown with the two genderList entries; the sign-up check later
        // compares the chosen text with "Male".
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireContext(),
                R.layout.simple_dropdown_item_1line,
                genderList
        );
        ((AutoCompleteTextView) findCachedViewById(ViewIds.gender_list)).setAdapter(adapter);

        ((AutoCompleteTextView) findCachedViewById(ViewIds.gender_list)).setOnTouchListener((v, event) -> {
            ((AutoCompleteTextView) findCachedViewById(ViewIds.gender_list)).showDropDown();
            // Every touch opens the list, and the listener's return value is the requestFocus
            // result, which decides whether the touch counts as handled.
            return ((AutoCompleteTextView) findCachedViewById(ViewIds.gender_list)).requestFocus();
        });

        // Must be created here because onActivityResult forwards every result to it.
        fbcallbackManager = CallbackManager.Factory.create();
        firebaseAuth = FirebaseAuth.getInstance();
        // Logs out any existing Facebook session each time the view is set up.
        LoginManager.getInstance().logOut();

        // Has to run before the button listener below is used, since that listener reads
        // googleSignInClient.
        configureGoogleSignIn();
        // The result of this intent comes back in onActivityResult with googleSignInCode (1),
        // which starts the Firebase step.
        findCachedViewById(ViewIds.btnGoogle).setOnClickListener(v -> startActivityForResult(googleSignInClient.getSignInIntent(), googleSignInCode));

        ((TextInputEditText) findCachedViewById(ViewIds.edDob)).setOnClickListener(v -> showDatePicker());
        CountryCodePicker countryCodePicker = (CountryCodePicker) findCachedViewById(ViewIds.countyCodePicker);
        if (countryCodePicker != null) {
            // The picker may be absent from the layout, so the listener is attached only when the
            // lookup finds it.
            countryCodePicker.setOnCountryChangeListener(() -> updateCountryCode());
        }

        ((TextInputEditText) findCachedViewById(ViewIds.edEmailId)).setOnFocusChangeListener((v, hasFocus) -> {
            // Email is checked only when the field loses focus, clearing the error once the text
            // is valid.
            if (!hasFocus) {
                String email = String.valueOf(((TextInputEditText) findCachedViewById(ViewIds.edEmailId)).getText());
                if (!Utils.Companion.isValidEmail(email)) {
                    ((TextInputLayout) findCachedViewById(ViewIds.emailLayout))
                            .setError(getResources().getString(R.string.please_enter_valid_email));
                } else {
                    ((TextInputLayout) findCachedViewById(ViewIds.emailLayout)).setError(null);
                }
            }
        });

        ((ImageView) findCachedViewById(ViewIds.signUpButton)).setOnClickListener(v -> {

            // All fields are read before validation, so the instance fields hold the latest text
            // even when a check then fails.
            name = String.valueOf(((TextInputEditText) findCachedViewById(ViewIds.edFullName)).getText());
            email = String.valueOf(((TextInputEditText) findCachedViewById(ViewIds.edEmailId)).getText());
            password = String.valueOf(((TextInputEditText) findCachedViewById(ViewIds.edPassword)).getText());
            phone = String.valueOf(((TextInputEditText) findCachedViewById(ViewIds.edPhone)).getText());
            gender = ((AutoCompleteTextView) findCachedViewById(ViewIds.gender_list)).getText().toString();
            dob = String.valueOf(((TextInputEditText) findCachedViewById(ViewIds.edDob)).getText());
            // For example, the default "+91" and the typed "9876543210" give "+919876543210".
            phoneNo = ccode + phone;
            // Checks run in a fixed order and stop at the first failure, which sets only that
            // field's error. Errors from earlier taps remain until all checks pass and the final
            // branch disables all six.
            if (Utils.Companion.isBlank((TextInputEditText) findCachedViewById(ViewIds.edFullName))) {
                ((TextInputLayout) findCachedViewById(ViewIds.nameLayout))
                        .setError(getResources().getString(R.string.please_enter_name));
            } else if (Utils.Companion.isBlank((TextInputEditText) findCachedViewById(ViewIds.edEmailId))) {
                ((TextInputLayout) findCachedViewById(ViewIds.emailLayout))
                        .setError(getResources().getString(R.string.please_enter_email_phone));
            } else if (!Utils.Companion.isValidEmail(email)) {
                ((TextInputLayout) findCachedViewById(ViewIds.emailLayout))
                        .setError(getResources().getString(R.string.please_enter_valid_email));
            } else if (Utils.Companion.isBlank((TextInputEditText) findCachedViewById(ViewIds.edPassword))) {
                ((TextInputLayout) findCachedViewById(ViewIds.passwordLayout))
                        .setError(getResources().getString(R.string.please_enter_password));
            } else if (Utils.Companion.isBlank((TextInputEditText) findCachedViewById(ViewIds.edPhone))) {
                ((TextInputLayout) findCachedViewById(ViewIds.phoneLayout))
                        .setError(getResources().getString(R.string.please_enter_valid_phone));
            } else if (Utils.Companion.isShorterThan((TextInputEditText) findCachedViewById(ViewIds.edPhone), 5)) {
                // A phone with fewer than 5 characters gets a toast, not a field error.
                Utils.Companion.showLongToast(requireContext(), "Please enter valid phone");
            } else if (Utils.Companion.isBlank((AutoCompleteTextView) findCachedViewById(ViewIds.gender_list))) {
                ((TextInputLayout) findCachedViewById(ViewIds.genderLayout)).setError("Please select gender");
            } else if (Utils.Companion.isBlank((TextInputEditText) findCachedViewById(ViewIds.edDob))) {
                ((TextInputLayout) findCachedViewById(ViewIds.dobLayout))
                        .setError(getResources().getString(R.string.please_enter_dob));
            } else {
                ((TextInputLayout) findCachedViewById(ViewIds.nameLayout)).setErrorEnabled(false);
                ((TextInputLayout) findCachedViewById(ViewIds.emailLayout)).setErrorEnabled(false);
                ((TextInputLayout) findCachedViewById(ViewIds.passwordLayout)).setErrorEnabled(false);
                ((TextInputLayout) findCachedViewById(ViewIds.phoneLayout)).setErrorEnabled(false);
                ((TextInputLayout) findCachedViewById(ViewIds.genderLayout)).setErrorEnabled(false);
                ((TextInputLayout) findCachedViewById(ViewIds.dobLayout)).setErrorEnabled(false);
                // Every response and failure branch in registerAccount dismisses this dialog.
                ProgressDialogHelper.instance.show(getContext(), "Loading", false);
                // Gender is sent as a number: exactly "Male" maps to 1 and any other text,
                // including "Female", maps to 2. Both calls pass user type 1 and an empty profile
                // picture.
                if ("Male".equals(gender)) {
                    registerAccount(
                            name,
                            email,
                            password,
                            phoneNo,
                            1,
                            String.valueOf(((TextInputEditText) findCachedViewById(ViewIds.edDob)).getText()),
                            1,
                            ""
                    );
                } else {
                    registerAccount(
                            name,
                            email,
                            password,
                            phoneNo,
                            2,
                            String.valueOf(((TextInputEditText) findCachedViewById(ViewIds.edDob)).getText()),
                            1,
                            ""
                    );
                }
            }
        });
    }

    /**
     * Copies the Firebase user into fields and preferences, then asks the API whether that email
     * already has an account.
     */
    private void handleGoogleAccount(FirebaseUser acct) {
        if (acct != null) {
            // String.valueOf turns a null email, photo URL, name or phone into the text "null",
            // not into null.
            email = String.valueOf(acct.getEmail());
            String uid = acct.getUid();
            imageUrl = String.valueOf(acct.getPhotoUrl());
            name = String.valueOf(acct.getDisplayName());
            phone = String.valueOf(acct.getPhoneNumber());
            // The Firebase uid becomes the social id stored in preferences.
            getPreferenceManager().setSocialId(uid);
            getPreferenceManager().setName(name);
            getPreferenceManager().setEmail(String.valueOf(acct.getEmail()));
            getPreferenceManager().setUrl(imageUrl);
            getPreferenceManager().setOnboardingDone(true);

            // Provider id 4 and "google" mark the Google path; a later "No" answer passes the 4 to
            // signOutByProvider.
            checkAccountExists(email, 4, "google");
        } else {
            // Reached with null when Firebase sign-in fails or returns no current user.
            ProgressDialogHelper.instance.dismiss();
            Toast.makeText(getContext(), "Sign in failed:(", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook's callback manager sees every result before the Google request code is checked.
        fbcallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == googleSignInCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when Google sign-in failed or was cancelled, and
                // the status code is logged and shown.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Log.w(tag, "signInResult:failed code=" + e.getStatusCode());
                ProgressDialogHelper.instance.dismiss();
                Toast.makeText(getContext(), "Sign in failed:(" + e.getStatusCode(), Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * The progress dialog is dismissed before the request, so while this check runs the screen
     * shows no loading state.
     */
    private void checkAccountExists(String email, int providerId, String loginVia) {
        // Dismissed only when showing, so the call is harmless when no dialog is up.
        if (ProgressDialogHelper.instance.isShowing())
            ProgressDialogHelper.instance.dismiss();
        Log.d(
                tag,
                "Check if account exist or not for this name " + email + " and for this provider id-> " + providerId
        );
        // The trailing true is passed through to the API unchanged along with email and provider
        // id.
        Call<UserDetails> call = getApiInterface().checkAccountExists(email, providerId, true);

        call.enqueue(new Callback<UserDetails>() {

            @Override
            public void onResponse(
                    Call<UserDetails> call,
                    Response<UserDetails> response
            ) {
                // A 200 with a body means the account exists. A 200 with a null body does nothing.
                // Any other status is taken to mean no account, which opens the social profile
                // screen.
                if (response.code() == 200) {
                    if (response.body() != null) {

                        new AlertDialog.Builder(requireContext())
                                .setMessage("Account with this email id already registered. Do you want to login using this email id?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", (dialogInterface, i) -> {
                                    Intent intent = new Intent(getContext(), MainActivity.class);
                                    // Logging in from here marks onboarding done, turns
                                    // notifications on, resets the terms flag and records the
                                    // login provider before the main screen opens.
                                    getPreferenceManager().setOnboardingDone(true);
                                    getPreferenceManager().setNotificationsEnabled(true);
                                    getPreferenceManager().setTermsAccepted(false);
                                    getPreferenceManager().setLoginVia(loginVia);
                                    // The account id from the response is stored through
                                    // setUserType.
                                    getPreferenceManager().setUserType(response.body().getId());
                                    getContext().startActivity(intent);
                                })
                                .setNegativeButton("No", (dialogInterface, i) -> {

                                    // Declining signs the user out of the provider and clears
                                    // stored preferences.
                                    signOutByProvider(providerId);
                                    dialogInterface.dismiss();
                                    dialogInterface.cancel();
                                }).show();


                    }
                } else {
                    Intent intent = new Intent(getContext(), SocialProfileActivity.class);
                    // The provider id travels as an extra so the next screen knows which social
                    // login was used.
                    intent.putExtra(AppConstants.INSTANCE.getProviderIdKey(), providerId);
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void onFailure(
                    Call<UserDetails> call,
                    Throwable t
            ) {
                // The exception text is shown as a long toast.
                Utils.Companion.showLongToast(getContext(), t.toString());
            }

        });
    }

    /**
     * Submits the form data, including the device id from preferences, and routes by HTTP status:
     * 200 goes on to OTP verification, 409 reports a duplicate, and 500 or any other code shows a
     * red snackbar.
     */
    private void registerAccount(
            String name,
            String email,
            String password,
            String phone,
            int gender,
            String dob,
            int userType,
            String profilePic
    ) {
        // An empty string is passed in the position between profilePic and the device id.
        Call<UserProfile> call = getApiInterface().autoSignIn(email, phone, name, password, gender, dob, userType, profilePic, "", getPreferenceManager().getDeviceId());

        call.enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(
                    Call<UserProfile> call,
                    Response<UserProfile> response
            ) {

                if (response.code() == 200) {
                    ProgressDialogHelper.instance.dismiss();
                    Intent intent = new Intent(getContext(), VerifyOTPActivity.class);
                    // The entered email goes to VerifyOTPActivity as an extra.
                    intent.putExtra(AppConstants.INSTANCE.getEmailKey(), email);
                    // The profile in the response body, not the entered text, is what is stored in
                    // preferences.
                    getPreferenceManager().setUserType(response.body().getId());
                    getPreferenceManager().setName(response.body().getName());
                    getPreferenceManager().setEmail(response.body().getEmail());
                    getPreferenceManager().setPhone(response.body().getPhone());
                    getPreferenceManager().setUrl(response.body().getImageUrl());
                    // Marks the login status as "SignUp" and sets the password-changed flag before
                    // OTP verification opens.
                    Prefs.saveValue(AppConstants.INSTANCE.getLoginStatusKey(), "SignUp");
                    Prefs.put(AppConstants.DefaultLocale.getPasswordChangedKey(), true);
                    getPreferenceManager().setNotificationsEnabled(true);
                    getPreferenceManager().setTermsAccepted(false);


                    startActivity(intent);
                } else if (response.code() == 409) {
                    ProgressDialogHelper.instance.dismiss();
                    new AlertDialog.Builder(requireContext()).setMessage("Account with this email id already registered.Please login.")
                            .setCancelable(false)
                            .setPositiveButton(
                                    "OK",
                                    (dialog, id) -> {
                                        // Provider id 1 matches no case in signOutByProvider, so
                                        // only the preference reset runs there.
                                        signOutByProvider(
                                                1
                                        );
                                        dialog.dismiss();
                                        dialog.cancel();
                                    }).show();
                } else if (response.code() == 500) {
                    ProgressDialogHelper.instance.dismiss();
                    Utils.Companion.showSnackbar((ScrollView) findCachedViewById(ViewIds.root), "Internal Server Error", Color.RED);
                } else {
                    ProgressDialogHelper.instance.dismiss();
                    Utils.Companion.showSnackbar((ScrollView) findCachedViewById(ViewIds.root), "Something went wrong", Color.RED);
                }


            }

            @Override
            public void onFailure(
                    Call<UserProfile> call,
                    Throwable t
            ) {

                ProgressDialogHelper.instance.dismiss();
                Utils.Companion.showSnackbar((ScrollView) findCachedViewById(ViewIds.root), t.toString(), Color.RED);
                // After the snackbar, a NoInternetException also opens the no-internet dialog.
                if (t instanceof NoInternetException) {
                    showNoInternetDialog();
                }
            }
        });
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(tag, "firebaseAuthWithGoogle:" + acct.getId());

        // Builds a Firebase credential from the Google ID token, which exists only because
        // configureGoogleSignIn requested one with the web client id.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(requireActivity(), task -> {
                    if (task.isSuccessful()) {
                        Log.d(tag, "signInWithCredential:success");

                        FirebaseUser user = firebaseAuth.getCurrentUser();
                        handleGoogleAccount(user);
                    } else {
                        ProgressDialogHelper.instance.dismiss();
                        Log.w(tag, "signInWithCredential:failure", task.getException());
                        Snackbar.make(
                                (ScrollView) findCachedViewById(ViewIds.root), "Authentication Failed.",
                                Snackbar.LENGTH_SHORT
                        ).show();
                        // Passing null makes handleGoogleAccount dismiss the dialog and show its
                        // failure toast after this snackbar.
                        handleGoogleAccount(null);
                    }
                });
    }

    private void configureGoogleSignIn() {
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.web_client_id)).requestEmail().build();
        GoogleSignInClient googleSignClient = GoogleSignIn.getClient(requireContext(), gso);
        setGoogleSignInClient(googleSignClient);

    }

    /**
     * Signs out of Google for 4 or Facebook for 3; any other id skips the switch. In every case
     * notifications are turned off, the user type is set to 0 and the preference manager is
     * cleared.
     */
    public final void signOutByProvider(int providerIdType) {
        switch (providerIdType) {
            // 4 is the provider id used for Google sign-in
            case 4: {
                // A client with plain default options is built just to call signOut.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
                GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);
                mGoogleSignInClient.signOut();
                break;
            }
            case 3: {
                LoginManager.getInstance().logOut();
                break;
            }
        }
        getPreferenceManager().setNotificationsEnabled(false);
        getPreferenceManager().setUserType(0);
        getPreferenceManager().clear();
    }

    public final void setGoogleSignInClient(GoogleSignInClient googleSignClient) {
        this.googleSignInClient = googleSignClient;
    }

    /**
     * Opens a date dialog starting on today's date and writes the pick into the date-of-birth
     * field as year-month-day.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(requireContext(), (view, selectedYear, monthOfYear, dayOfMonth) -> {
                    // DatePicker months start at 0, so 1 is added; e.g. 5 March 2001 gives
                    // monthOfYear 2, and after padding the field reads "2001-03-05".
                    String monthText = String.valueOf(monthOfYear + 1);
                    String dayText = String.valueOf(dayOfMonth);

                    String paddedMonth = monthText.length() == 1 ? "0" + monthText : monthText;
                    String paddedDay = dayText.length() == 1 ? "0" + dayText : dayText;
                    ((TextInputEditText) findCachedViewById(ViewIds.edDob)).setText(selectedYear + "-" + paddedMonth + "-" + paddedDay);

                }, year, month, day);
        // Dates after now cannot be chosen, so a birth date is never in the future.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());


        datePickerDialog.show();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the view is destroyed so cached references to its widgets are dropped.
        clearFindViewByIdCache();
    }

    @Override
    public void clearFindViewByIdCache() {
        viewCache.clear();
    }

    // Looks a view up once and keeps it until the cache is cleared.
    public View findCachedViewById(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        // Only found views are stored; a missing id or a call before the view exists returns null
        // and is looked up again next time.
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    map.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }
}
