/*
 * Runs the form that completes a social-login sign-up: onCreate prefills name, email, phone,
 * gender, date field and avatar from SessionPrefs and wires the listeners. The submit tap goes to
 * submitProfile, which validates the fields in a fixed order, copies them into the public fields
 * and calls registerUser. registerUser posts autoSignIn asynchronously, and its callback saves the
 * returned profile into SessionPrefs and opens MainActivity, or shows an error snackbar. Every
 * view access goes through findCachedView, so setContentView must have run before any lookup.
 */
package com.elronex.bmusic.ui.loginmodule;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import app.ids.ViewIds;
import app.model.UserProfile;
import app.net.NoInternetException;
import app.util.AppConstants;
import app.util.ProgressDialogHelper;
import app.util.Utils;

import base.SessionPrefs;

import com.elronex.bmusic.R;
import com.elronex.bmusic.basemodule.BaseActivity;
import com.elronex.bmusic.ui.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SocialProfileActivity extends BaseActivity {
    /**
     * Assigned once in the constructor and not read by any method shown here.
     */
    private final String screenName;
    /**
     * Taken from the launch extras in onCreate and passed unchanged to registerUser as
     * typeOfLogin; it stays 0 when the activity starts without extras.
     */
    private int loginType;
    /**
     * Suggestions for the gender dropdown; submitProfile maps the exact text "Male" to code 1 and
     * any other text, including "Female", to code 2.
     */
    private String[] genderOptions = {"Male", "Female"};
    /**
     * Form values copied in by submitProfile only after every check passes; the getters below
     * throw if they are read before that copy.
     */
    public String firstName;
    public String email;
    public String socialId;
    public String phone;
    public String gender;
    public String dob;
    /**
     * Maps each view id to the view that findCachedView found for it; entries are only ever added,
     * never removed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public SocialProfileActivity() {
        screenName = "SocialProfilePage";
    }

    /**
     * Touch handler used when the gender field was prefilled. It opens the full suggestion list
     * whatever text is typed and returns whether focus was taken; a true result consumes the
     * touch, so the field's own touch handling does not run.
     */
    private static final boolean openGenderDropdownPrefilled(SocialProfileActivity $this, View v, MotionEvent me) {
        Intrinsics.checkNotNullParameter($this, "this$0");
        ((AutoCompleteTextView) $this.findCachedView(ViewIds.genderList)).showDropDown();
        return ((AutoCompleteTextView) $this.findCachedView(ViewIds.genderList)).requestFocus();
    }

    /**
     * Behaves the same as openGenderDropdownPrefilled; onCreate attaches one or the other
     * depending on whether stored gender text exists.
     */
    private static final boolean openGenderDropdown(SocialProfileActivity $this, View v, MotionEvent me) {
        Intrinsics.checkNotNullParameter($this, "this$0");
        ((AutoCompleteTextView) $this.findCachedView(ViewIds.genderList)).showDropDown();
        return ((AutoCompleteTextView) $this.findCachedView(ViewIds.genderList)).requestFocus();
    }

    /**
     * Attached only when the date field was not prefilled from preferences.
     */
    private static final void onDobFieldClick(SocialProfileActivity $this, View it) {
        Intrinsics.checkNotNullParameter($this, "this$0");
        $this.showDatePicker();
    }

    // Validates the form fields and, if all are filled in, registers the user.
    private static final void submitProfile(SocialProfileActivity $this, View it) {
        Intrinsics.checkNotNullParameter($this, "this$0");
        // The phone text is read once here for the empty check; the later steps read the field
        // again.
        String userMobile = ((EditText) $this.findCachedView(ViewIds.edPhone)).getText().toString();
        // Checks run top to bottom and stop at the first failure, so only one field is flagged per
        // tap, and nothing is sent until all six pass.
        if (Utils.Companion.isBlank((EditText) $this.findCachedView(ViewIds.edFullName))) {
            ((EditText) $this.findCachedView(ViewIds.edFullName)).setError($this.getResources().getString(R.string.please_enter_name));
        } else if (Utils.Companion.isBlank((EditText) $this.findCachedView(ViewIds.edEmailId))) {
            ((EditText) $this.findCachedView(ViewIds.edEmailId)).setError($this.getResources().getString(R.string.please_enter_email_phone));
        } else if (Utils.Companion.isNullOrEmptyText(userMobile)) {
            ((EditText) $this.findCachedView(ViewIds.edPhone)).setError("Empty Mobile no");
        } else if (Utils.Companion.isShorterThan((EditText) $this.findCachedView(ViewIds.edPhone), 12)) {
            // A phone number that fails the helper's length check against 12 gets a toast instead
            // of a field error.
            Utils.Companion companion = Utils.Companion;
            companion.showLongToast($this, "Please enter valid phone");
        } else if (Utils.Companion.isBlank((AutoCompleteTextView) $this.findCachedView(ViewIds.genderList))) {
            ((AutoCompleteTextView) $this.findCachedView(ViewIds.genderList)).setError("Please select gender");
        } else if (Utils.Companion.isBlank((EditText) $this.findCachedView(ViewIds.edDob))) {
            ((EditText) $this.findCachedView(ViewIds.edDob)).setError($this.getResources().getString(R.string.please_enter_dob));
        } else {
            $this.setFirstName(((EditText) $this.findCachedView(ViewIds.edFullName)).getText().toString());
            $this.setEmail(((EditText) $this.findCachedView(ViewIds.edEmailId)).getText().toString());
            // socialId comes from session prefs, not from the form, and it is not among the
            // arguments passed to registerUser.
            $this.setSocialId($this.getPreferenceManager().getSocialId());
            $this.setPhone(((EditText) $this.findCachedView(ViewIds.edPhone)).getText().toString());
            $this.setGender(((AutoCompleteTextView) $this.findCachedView(ViewIds.genderList)).getText().toString());
            $this.setDob(((EditText) $this.findCachedView(ViewIds.edDob)).getText().toString());
            // The progress dialog stays up until one of registerUser's callbacks dismisses it.
            $this.getCustomProgress().show($this, "Loading", false);
            // The match is exact and case-sensitive: "Male" sends gender code 1, and anything else
            // sends 2, so a typed "male" becomes 2.
            if (Intrinsics.areEqual($this.getGender(), "Male")) {
                $this.registerUser($this.getFirstName(), $this.getEmail(), "123", $this.getPhone(), 1, ((EditText) $this.findCachedView(ViewIds.edDob)).getText().toString(), $this.loginType, "");
            } else {
                $this.registerUser($this.getFirstName(), $this.getEmail(), "123", $this.getPhone(), 2, ((EditText) $this.findCachedView(ViewIds.edDob)).getText().toString(), $this.loginType, "");
            }
        }
    }

    /**
     * Opens a date dialog preset to today's date; the maximum date is the current time, so no
     * future day can be picked.
     */
    private final void showDatePicker() {
        DatePickerDialog datePickerDialog;
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
                SocialProfileActivity.onDateSelected(SocialProfileActivity.this, datePicker, i, i2, i3);
            }
        };
        datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Writes the picked date into the date field as year-month-day, with month and day padded to
     * two digits. DatePicker months are zero-based, so month index 2 becomes "03", and a day of 7
     * becomes "07".
     */
    private static final void onDateSelected(SocialProfileActivity this$0, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        String str = String.valueOf(monthOfYear + 1);
        String strDayOfMonth = String.valueOf(dayOfMonth);
        if (str.length() == 1) {
            str = "0" + str;
        }
        if (strDayOfMonth.length() == 1) {
            strDayOfMonth = "0" + strDayOfMonth;
        }
        ((EditText) this$0.findCachedView(ViewIds.edDob)).setText(year + "-" + str + "-" + strDayOfMonth);
    }

    public final void setFirstName(String str) {
        // Kotlin-style non-null setter: a null argument throws before the field changes. The other
        // setters here follow the same rule.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.firstName = str;
    }

    public final void setEmail(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.email = str;
    }

    public final void setSocialId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.socialId = str;
    }

    public final void setPhone(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.phone = str;
    }

    public final void setGender(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.gender = str;
    }

    public final void setDob(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.dob = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findCachedView call; otherwise lookups return null and
        // calls on those views throw NullPointerException.
        setContentView(R.layout.activity_social_profile);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is missing, so loginType is 0 both with no extras
        // and with extras that lack the key.
        if (bundle != null) {
            this.loginType = bundle.getInt(AppConstants.DefaultLocale.getLoginTypeKey());
        }
        String sn = getPreferenceManager().getUrl();
        // Each prefill below applies only when the stored value is non-null and non-empty;
        // otherwise the field keeps its layout default.
        if (!(sn == null || sn.length() == 0)) {
            Utils.Companion companion = Utils.Companion;
            SocialProfileActivity socialProfileActivity = this;
            companion.loadCachedImage(socialProfileActivity, (CircleImageView) findCachedView(ViewIds.socialImage), getPreferenceManager().getUrl());
        }
        String sn2 = getPreferenceManager().getName();
        if (!(sn2 == null || sn2.length() == 0)) {
            ((EditText) findCachedView(ViewIds.edFullName)).setText(getPreferenceManager().getName());
        }
        String sn3 = getPreferenceManager().getEmail();
        if (!(sn3 == null || sn3.length() == 0)) {
            ((EditText) findCachedView(ViewIds.edEmailId)).setText(getPreferenceManager().getEmail());
        }
        String sn4 = getPreferenceManager().getPhone();
        if (!(sn4 == null || sn4.length() == 0)) {
            ((EditText) findCachedView(ViewIds.edPhone)).setText(getPreferenceManager().getPhone());
        }
        String sn5 = getPreferenceManager().getRefreshToken();
        // Gender text is prefilled from getRefreshToken when that value is set. Both branches
        // attach the same adapter and a touch listener that opens the dropdown.
        if (!(sn5 == null || sn5.length() == 0)) {
            ((AutoCompleteTextView) findCachedView(ViewIds.genderList)).setText(getPreferenceManager().getRefreshToken());
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.simple_dropdown_item_1line, this.genderOptions);
            ((AutoCompleteTextView) findCachedView(ViewIds.genderList)).setAdapter(arrayAdapter);
            ((AutoCompleteTextView) findCachedView(ViewIds.genderList)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    return SocialProfileActivity.openGenderDropdownPrefilled(SocialProfileActivity.this, view, motionEvent);
                }
            });
        } else {
            ArrayAdapter arrayAdapter2 = new ArrayAdapter(this, R.layout.simple_dropdown_item_1line, this.genderOptions);
            ((AutoCompleteTextView) findCachedView(ViewIds.genderList)).setAdapter(arrayAdapter2);
            ((AutoCompleteTextView) findCachedView(ViewIds.genderList)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    return SocialProfileActivity.openGenderDropdown(SocialProfileActivity.this, view, motionEvent);
                }
            });
        }
        String sn6 = getPreferenceManager().getCountryCode();
        // When getCountryCode returns a value, it fills the date field and no click listener is
        // attached, so the date picker cannot be opened in that case.
        if (!(sn6 == null || sn6.length() == 0)) {
            ((EditText) findCachedView(ViewIds.edDob)).setText(getPreferenceManager().getCountryCode());
        } else {
            ((EditText) findCachedView(ViewIds.edDob)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SocialProfileActivity.onDobFieldClick(SocialProfileActivity.this, view);
                }
            });
        }
        ((ImageView) findCachedView(ViewIds.submitButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SocialProfileActivity.submitProfile(SocialProfileActivity.this, view);
            }
        });
    }

    private final void registerUser(String name, String email, String password, String mobileNumber, int gender, String dob, int typeOfLogin, String referralCode) {
        // Sends the request asynchronously with the stored plan id. Its argument order differs
        // from this method's parameters: email comes first, then mobile, then name. Results arrive
        // only through the callback below.
        getApiInterface().autoSignIn(email, mobileNumber, name, password, gender, dob, typeOfLogin, referralCode, "", getPreferenceManager().getPlanId()).enqueue(new Callback<UserProfile>() {
            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                ProgressDialogHelper.Companion.dismiss();
                Utils.Companion companion = Utils.Companion;
                ScrollView root = (ScrollView) SocialProfileActivity.this.findCachedView(ViewIds.root);
                Intrinsics.checkNotNullExpressionValue(root, "root");
                companion.showSnackbar(root, t.toString(), Color.RED);
                if (t instanceof NoInternetException) {
                    SocialProfileActivity.this.showNoInternetDialog();
                }
            }

            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // On 200, the returned profile overwrites the session name, email, phone and
                // picture URL, the three flags are set, and MainActivity opens. This activity is
                // not finished, so it stays on the back stack.
                if (response.code() == 200) {
                    ProgressDialogHelper.Companion.dismiss();
                    Intent intentMainActivity = new Intent(SocialProfileActivity.this, MainActivity.class);
                    SessionPrefs prefs = SocialProfileActivity.this.getPreferenceManager();
                    UserProfile userProfile = response.body();
                    // A 200 reply with an empty body throws NullPointerException here, before
                    // anything is saved.
                    Intrinsics.checkNotNull(userProfile);
                    prefs.setUserId(userProfile.getId());
                    SessionPrefs prefs2 = SocialProfileActivity.this.getPreferenceManager();
                    UserProfile userProfile2 = response.body();
                    Intrinsics.checkNotNull(userProfile2);
                    prefs2.setName(userProfile2.getFullName());
                    SessionPrefs prefs3 = SocialProfileActivity.this.getPreferenceManager();
                    UserProfile userProfile3 = response.body();
                    Intrinsics.checkNotNull(userProfile3);
                    prefs3.setEmail(userProfile3.getEmail());
                    SessionPrefs prefs4 = SocialProfileActivity.this.getPreferenceManager();
                    UserProfile userProfile4 = response.body();
                    Intrinsics.checkNotNull(userProfile4);
                    prefs4.setPhone(userProfile4.getMobileNumber());
                    SessionPrefs prefs5 = SocialProfileActivity.this.getPreferenceManager();
                    UserProfile userProfile5 = response.body();
                    Intrinsics.checkNotNull(userProfile5);
                    prefs5.setUrl(userProfile5.getProfilePictureUrl());
                    SocialProfileActivity.this.getPreferenceManager().setOnboardingDone(true);
                    SocialProfileActivity.this.getPreferenceManager().setNotificationsEnabled(true);
                    SocialProfileActivity.this.getPreferenceManager().setTermsAccepted(false);
                    SocialProfileActivity.this.startActivity(intentMainActivity);
                    return;
                }
                // 409 and 500 get their own messages; every other status code falls through to the
                // generic message at the end.
                if (response.code() == 409) {
                    SocialProfileActivity.this.getCustomProgress().dismiss();
                    Utils.Companion companion = Utils.Companion;
                    ScrollView root = (ScrollView) SocialProfileActivity.this.findCachedView(ViewIds.root);
                    Intrinsics.checkNotNullExpressionValue(root, "root");
                    companion.showSnackbar(root, "Account already exists", Color.RED);
                    return;
                }
                if (response.code() == 500) {
                    SocialProfileActivity.this.getCustomProgress().dismiss();
                    Utils.Companion companion2 = Utils.Companion;
                    ScrollView root2 = (ScrollView) SocialProfileActivity.this.findCachedView(ViewIds.root);
                    Intrinsics.checkNotNullExpressionValue(root2, "root");
                    companion2.showSnackbar(root2, "Internal Server Error", Color.RED);
                    return;
                }
                ProgressDialogHelper.Companion.dismiss();
                Utils.Companion companion3 = Utils.Companion;
                ScrollView root3 = (ScrollView) SocialProfileActivity.this.findCachedView(ViewIds.root);
                Intrinsics.checkNotNullExpressionValue(root3, "root");
                companion3.showSnackbar(root3, "Something went wrong", Color.RED);
            }
        });
    }

    // Looks up a view by id, caching found views.
    public View findCachedView(int i) {
        // Only successful lookups are cached. A missing id returns null and is searched again on
        // every call, and cached views stay even if the content view is later replaced.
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
     * Throws UninitializedPropertyAccessException until setEmail has run, so the return null after
     * it is never reached; the other getters below behave the same for their own fields.
     */
    public final String getEmail() {
        String str = this.email;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("email");
        return null;
    }

    public final String getFirstName() {
        String str = this.firstName;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("firstName");
        return null;
    }

    public final String getGender() {
        String str = this.gender;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("gender");
        return null;
    }

    public final String getPhone() {
        String str = this.phone;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("phone");
        return null;
    }
}
