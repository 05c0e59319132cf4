/*
 * Robolectric tests of the login, sign-up, social sign-in, one-time-code and password-reset
 * screens. The app's requests are served by the server that AppRun.server() provides. Each test
 * drives the screens by typing into views and clicking, then waits for the outcome. It waits
 * either for the next started intent, through nextIntent, or for a message in a view or toast,
 * through waitFor. The tests then check the session saved in SessionPrefs. Google and Facebook
 * results are built here and handed straight to the shown fragment's onActivityResult, in place of
 * the real pickers. Emails built by unique keep runs from colliding with accounts made earlier.
 */
package com.elronex.bmusic.login;

import static com.elronex.bmusic.login.LoginSteps.nextIntent;
import static com.elronex.bmusic.login.LoginSteps.shownFragment;
import static com.elronex.bmusic.login.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Base64;
import android.widget.AutoCompleteTextView;

import app.ids.ViewIds;
import app.util.AppConstants;

import base.SessionPrefs;

import com.elronex.bmusic.AppRun;
import com.elronex.bmusic.basemodule.BaseActivity;
import com.elronex.bmusic.ui.loginmodule.ChangePasswordActivity;
import com.elronex.bmusic.ui.loginmodule.ForgotPasswordActivity;
import com.elronex.bmusic.ui.loginmodule.LoginActivity;
import com.elronex.bmusic.ui.loginmodule.SocialProfileActivity;
import com.elronex.bmusic.ui.loginmodule.VerifyOTPActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.CallbackManagerImpl;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.FacebookGraph;

/** The start and account flows, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {
    /**
     * Held as a string and compared with the class name of each started intent's component.
     */
    private static final String MAIN = "com.elronex.bmusic.ui.MainActivity";
    /**
     * A single AppRun serves every start and next call in a test.
     */
    private final AppRun run = new AppRun();

    private Activity login() throws Exception {
        // Called before the screen starts, in the same order LoginSteps.logIn uses.
        AppRun.server();
        return run.start(LoginActivity.class, new Intent());
    }

    private static SessionPrefs session(Activity a) {
        // The cast holds only for screens extending BaseActivity; any other activity throws
        // ClassCastException here.
        return ((BaseActivity) a).getPreferenceManager();
    }

    private static boolean waitFor(Activity a, String text) throws InterruptedException {
        // Polls up to 100 times, idling 100 ms each time, which comes to about 10 s. It stops as
        // soon as the text shows in a view or as the latest toast.
        for (int i = 0; i < 100 && !AppRun.texts(a).contains(text) && !text.equals(ShadowToast.getTextOfLatestToast()); i++) AppRun.idle(100);
        // Checks once more after the loop, so a timeout returns false instead of throwing.
        return AppRun.texts(a).contains(text) || text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static String unique(String who) {
        // System.nanoTime makes each address new, so sign-up never meets an account left by an
        // earlier test.
        return who + System.nanoTime() + "@mail.test";
    }

    /** What Google's account picker hands back: the account, with an ID token naming it. */
    private static Intent googleAccount(String email, String name) throws Exception {
        // The values are concatenated without escaping, so an email or name containing a quote
        // would break the JSON.
        String claims = "{\"sub\":\"" + System.nanoTime() + "\",\"email\":\"" + email + "\",\"name\":\"" + name + "\"}";
        // The encoded claims become the middle part of a three-part, dot-separated token, with
        // fixed first and last parts. Base64 here is URL-safe, with no padding and no line
        // wrapping.
        String idToken = "eyJhbGciOiJSUzI1NiJ9." + Base64.encodeToString(claims.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".sig";
        // zab builds the account from this JSON. The token, email and display name are the values
        // the app reads back.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"" + System.nanoTime() + "\",\"tokenId\":\"" + idToken + "\",\"email\":\"" + email
                + "\",\"displayName\":\"" + name + "\",\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"" + email + "\",\"grantedScopes\":[]}");
        // The login fragment reads the account from the googleSignInAccount extra of its result
        // intent.
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /** Logs in to Facebook with this account (no email: null) and hands the login screen Facebook's result. */
    private static void facebook(Activity login, String id, String name, String email) throws Exception {
        // graph.logIn returns the token string that becomes the AccessToken below.
        FacebookGraph graph = FacebookGraph.install();
        login.findViewById(ViewIds.btnFacebook).performClick();
        // The click starts the SDK's login activity. Its intent carries the request that the
        // result must be built from.
        Intent facebook = nextIntent(2000);
        Parcelable request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken accessToken = new AccessToken(graph.logIn(id, name, email), "0", id, Arrays.asList("email", "public_profile"), null, null,
                AccessTokenSource.WEB_VIEW, null, null, null);
        // Finds createTokenResult reflectively; setAccessible lets invoke reach it whatever its
        // access.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, accessToken));
        // Delivers the result to the fragment with the SDK's login request code, as if the login
        // activity had returned.
        shownFragment(login).onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK, result);
    }

    private static Activity toSignUp(Activity login) {
        login.findViewById(ViewIds.llGoToSignUp).performClick();
        // Used only for its looper idle, so the sign-up fragment's transaction is committed before
        // the form is used.
        shownFragment(login);
        return login;
    }

    /** Fills the shown sign-up form with valid values and sends it; returns the intent the app starts next. */
    private static Intent signUp(Activity login, String email, String password) throws Exception {
        type(login, ViewIds.edFullName, "New Listener");
        type(login, ViewIds.edEmailId, email);
        type(login, ViewIds.edPassword, password);
        // Local digits only. The country code comes from the picker, as the saved phone in the
        // sign-up test shows.
        type(login, ViewIds.edPhone, "17123999");
        ((AutoCompleteTextView) login.findViewById(ViewIds.gender_list)).setText("Female", false);
        type(login, ViewIds.edDob, "2001-03-05");
        login.findViewById(ViewIds.signUpButton).performClick();
        // Waits up to 10 s for the next screen. The result is null if nothing starts.
        return nextIntent(10000);
    }

    private static String otp(String email) throws Exception {
        // Takes the first run of digits after "password is" in the last mail sent to this address.
        // The assertion fails if the mail has no code.
        Matcher m = Pattern.compile("password is (\\d+)").matcher(AppRun.server().lastMail(email));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void emailLoginChecksFieldsAndSavesTheSession() throws Exception {
        Activity login = login();
        // The checks go in order: empty email first, then empty password, then a wrong password,
        // which must bring the server's rejection message.
        login.findViewById(ViewIds.btnLogin).performClick();
        assertEquals("Please enter your email", String.valueOf(((TextInputLayout) login.findViewById(ViewIds.tilEmail)).getError()));
        type(login, ViewIds.edEmail, "demo@bmusic.test");
        login.findViewById(ViewIds.btnLogin).performClick();
        assertEquals("Please enter your password", String.valueOf(((TextInputLayout) login.findViewById(ViewIds.tilPassword)).getError()));
        type(login, ViewIds.edPassword, "wrong-password");
        login.findViewById(ViewIds.btnLogin).performClick();
        assertTrue(waitFor(login, "Either username or password is incorrect"));

        Intent main = LoginSteps.logIn(run, "demo@bmusic.test", "demo1234");
        assertEquals(MAIN, main.getComponent().getClassName());
        assertEquals(1, session(login).getUserId());
        assertEquals("Demo Listener", session(login).getName());
        assertFalse(session(login).isGuestUser());

        // The user leaves the screen before the answer comes: nothing more happens.
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class).setup();
        // Drains intents already started, so the later nextIntent sees only what this login
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        type(left.get(), ViewIds.edEmail, "demo@bmusic.test");
        type(left.get(), ViewIds.edPassword, "demo1234");
        left.get().findViewById(ViewIds.btnLogin).performClick();
        // The screen is destroyed before the reply is handled. No activity may start in the
        // following 2 s.
        left.pause().stop().destroy();
        assertNull(nextIntent(2000));
    }

    @Test
    public void googleLoginRegistersANewAccount() throws Exception {
        Activity login = login();
        login.findViewById(ViewIds.btnGoogle).performClick();
        assertNotNull(nextIntent(2000)); // Google's account picker
        String email = unique("google");
        // The account arrives as the result for request code 1.
        shownFragment(login).onActivityResult(1, Activity.RESULT_OK, googleAccount(email, "Gee Listener"));

        assertEquals(MAIN, nextIntent(10000).getComponent().getClassName());
        assertEquals(email, session(login).getEmail());
        assertNotEquals(0, session(login).getUserId());
    }

    @Test
    public void facebookLoginFindsTheAccount() throws Exception {
        Activity login = login();
        // An existing account is matched by its email, and the session must record the facebook
        // login and user id 1.
        facebook(login, "100200300", "Demo Listener", "demo@bmusic.test");
        assertEquals(MAIN, nextIntent(10000).getComponent().getClassName());
        assertEquals("facebook", session(login).getLoginVia());
        assertEquals(1, session(login).getUserId());

        // A Facebook account without an email signs in under its Facebook id, not the email seen before.
        String id = String.valueOf(System.nanoTime());
        facebook(login, id, "Quiet Listener", null);
        assertEquals(MAIN, nextIntent(10000).getComponent().getClassName());
        // With no email, the session's email field holds the Facebook id itself.
        assertEquals(id, session(login).getEmail());
        assertNotEquals(1, session(login).getUserId());
    }

    @Test
    public void skipEntersAsGuest() throws Exception {
        Activity login = login();
        login.findViewById(ViewIds.tvSkip).performClick();
        assertEquals(MAIN, nextIntent(2000).getComponent().getClassName());
        assertTrue(session(login).isGuestUser());
        // Skipping must also finish the login screen, not just start the main one.
        assertTrue(login.isFinishing());
    }

    @Test
    public void signUpChecksTheFormAndOpensTheOtpScreen() throws Exception {
        Activity login = toSignUp(login());
        login.findViewById(ViewIds.signUpButton).performClick();
        assertEquals("Please enter your name", String.valueOf(((TextInputLayout) login.findViewById(ViewIds.nameLayout)).getError()));
        ((CountryCodePicker) login.findViewById(ViewIds.countyCodePicker)).setCountryForPhoneCode(975);
        login.findViewById(ViewIds.edDob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 0 is January. The field shows year, month
        // and day, each zero-padded and joined by hyphens.
        picker.updateDate(1999, 0, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1999-01-09", String.valueOf(((android.widget.TextView) login.findViewById(ViewIds.edDob)).getText()));

        String email = unique("new");
        Intent otp = signUp(login, email, "secret1");
        assertEquals(VerifyOTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(email, otp.getStringExtra(AppConstants.DefaultLocale.getEmailKey()));
        assertEquals("+97517123999", session(login).getPhone());

        // A second submit with the same email must be refused with the already-registered message.
        login.findViewById(ViewIds.signUpButton).performClick();
        assertTrue(waitFor(login, "Account with this email id already registered.Please login."));
    }

    @Test
    public void googleSignUpCompletesTheSocialProfile() throws Exception {
        Activity login = toSignUp(login());
        login.findViewById(ViewIds.btnGoogle).performClick();
        assertNotNull(nextIntent(2000)); // Google's account picker
        String email = unique("social");
        shownFragment(login).onActivityResult(1, Activity.RESULT_OK, googleAccount(email, "Social Listener"));
        Intent profile = nextIntent(10000);
        assertEquals(SocialProfileActivity.class.getName(), profile.getComponent().getClassName());

        // The social profile intent is launched by hand, so its screen can be filled in.
        Activity social = run.start(SocialProfileActivity.class, profile);
        assertEquals(email, String.valueOf(((android.widget.TextView) social.findViewById(ViewIds.edEmailId)).getText()));
        // Unlike the sign-up form, the phone here already carries its country code.
        type(social, ViewIds.edPhone, "+97517000001");
        ((AutoCompleteTextView) social.findViewById(ViewIds.genderList)).setText("Male", false);
        type(social, ViewIds.edDob, "1995-06-01");
        social.findViewById(ViewIds.submitButton).performClick();
        assertEquals(MAIN, nextIntent(10000).getComponent().getClassName());
        assertEquals("Social Listener", session(social).getName());
        assertNotEquals(0, session(social).getUserId());
    }

    @Test
    public void otpVerifiesANewUserWhoCanThenLogIn() throws Exception {
        String email = unique("otp");
        Activity verify = run.start(VerifyOTPActivity.class, signUp(toSignUp(login()), email, "secret2"));
        assertTrue(waitFor(verify, "Please enter OTP i.e sent on this email Id " + email));
        String code = otp(email);
        // Chooses a code that surely differs from the mailed one: 111111 when the real code is
        // 000000, else 000000.
        type(verify, ViewIds.edOtp, code.equals("000000") ? "111111" : "000000");
        verify.findViewById(ViewIds.verifyButton).performClick();
        assertTrue(waitFor(verify, "Invalid OTP"));
        type(verify, ViewIds.edOtp, code);
        verify.findViewById(ViewIds.verifyButton).performClick();
        assertEquals(MAIN, nextIntent(10000).getComponent().getClassName());

        // The account verified above must now log in with its sign-up password.
        assertEquals(MAIN, LoginSteps.logIn(run, email, "secret2").getComponent().getClassName());
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() throws Exception {
        String email = unique("forgot");
        // Only the sign-up is needed here: the account exists, and reset codes are mailed to its
        // address.
        signUp(toSignUp(login()), email, "oldpass1");
        Activity login = login();
        login.findViewById(ViewIds.tvForgotPassword).performClick();
        // run.next returns the newly started screen as an Activity, waiting up to the given
        // milliseconds.
        Activity forgot = run.next(2000);
        assertTrue(forgot instanceof ForgotPasswordActivity);
        type(forgot, ViewIds.edEmailId, email);
        forgot.findViewById(ViewIds.imgSubmit).performClick();
        Activity verify = run.next(2000);
        assertTrue(waitFor(verify, "Please enter OTP i.e sent on this email Id " + email));
        // By now the latest mail to the address is the reset mail, so otp reads the reset code.
        type(verify, ViewIds.edOtp, otp(email));
        verify.findViewById(ViewIds.verifyButton).performClick();
        Activity change = run.next(10000);
        assertTrue(change instanceof ChangePasswordActivity);
        type(change, ViewIds.edNewPsw, "newpass1");
        type(change, ViewIds.edRePsw, "newpass1");
        change.findViewById(ViewIds.imgSubmit).performClick();
        assertTrue(run.next(10000) instanceof LoginActivity);

        assertEquals(MAIN, LoginSteps.logIn(run, email, "newpass1").getComponent().getClassName());

        // A later change from Settings, signed in, closes the screen: the reset mark was used up.
        Activity again = run.start(ChangePasswordActivity.class, new Intent());
        type(again, ViewIds.edNewPsw, "newpass2");
        type(again, ViewIds.edRePsw, "newpass2");
        again.findViewById(ViewIds.imgSubmit).performClick();
        // Polls for up to about 10 s until the screen finishes.
        for (int i = 0; i < 100 && !again.isFinishing(); i++) AppRun.idle(100);
        assertTrue(again.isFinishing());
        // Finishing must not lead to a login screen or any other screen.
        assertEquals(null, nextIntent(500));
    }

    @Test
    public void backFromTheOtpScreenLeavesForgotPasswordFree() throws Exception {
        Activity login = login();
        login.findViewById(ViewIds.tvForgotPassword).performClick();
        Activity forgot = run.next(2000);
        type(forgot, ViewIds.edEmailId, "demo@bmusic.test");
        forgot.findViewById(ViewIds.imgSubmit).performClick();
        Activity verify = run.next(2000);
        // A code tapped in before the mail comes, then back.
        type(verify, ViewIds.edOtp, "000000");
        verify.findViewById(ViewIds.verifyButton).performClick();
        AppRun.idle(1500);
        verify.finish();
        // Once the verify screen is finished, no dialog it showed may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }
}
