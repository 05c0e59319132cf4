/*
 * Runs a sign-in screen with three routes: e-mail and password, Google through Firebase, and
 * Facebook through the Graph API. The e-mail route calls the backend signIn directly. The two
 * social routes first collect a name, e-mail and photo URL, write them to preferences, and then
 * ask the backend whether an account exists; when it answers 204, they register one through
 * autoSignIn. Every successful path stores the returned id, contact data and premium plan details
 * in preferenceManager before starting MainActivity. initView must run before any click or
 * activity result, because it creates the Firebase, Facebook and Google objects those handlers
 * use. Every network callback returns early once the fragment's view is gone.
 */
package login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.elronex.bmusic.R
import com.elronex.bmusic.ui.MainActivity
import com.elronex.bmusic.ui.loginmodule.ForgotPasswordActivity
import app.ids.ViewIds
import app.model.UserAccount
import app.model.UserDetails
import app.model.UserProfile
import app.net.NoInternetException
import app.util.AppConstants
import app.util.ProgressDialogHelper.Companion as ProgressDialogHelper
import app.util.TimeUtils.INSTANCE as TimeUtils
import app.util.Utils
import base.BaseFragment
import storage.Prefs
import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import org.json.JSONException
import java.util.Locale

class LogInFragment : BaseFragment() {
    /**
     * Bottom sheet built by initDialog; the input and the two buttons below are looked up from its
     * content view, so they stay null until initDialog has run.
     */
    private var dialog: BottomSheetDialog? = null
    private var submitButton: Button? = null
    private var cancelButton: Button? = null
    private var loanAmountInput: EditText? = null
    /**
     * Assigned in initView; firebaseAuthWithGoogle reads it, so a Google result arriving before
     * initView would throw.
     */
    private lateinit var auth: FirebaseAuth
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Created in initFacebookLogin; onActivityResult forwards every result to it unconditionally,
     * so the fragment must have been through initView first.
     */
    private lateinit var fbcallbackManager: CallbackManager
    private var mLoginManager: LoginManager? = null
    /**
     * Request code that onActivityResult compares against to pick out the Google sign-in result
     * from the Facebook one.
     */
    private val RC_SIGN_IN = 1
    private val TAG = "LogInFragment"
    /**
     * firstName, mUrl and email are shared state: the Google and Facebook callbacks overwrite them
     * and pass them on to checkAccountExists, and the login click overwrites email from the form.
     */
    var firstName = ""
    var mUrl = ""
    var email = ""
    /**
     * Filled from the password field on the login click and passed straight to loginUser.
     */
    private var password = ""

    /**
     * The result comes back in onActivityResult under RC_SIGN_IN. The progress dialog opened here
     * is dismissed there on both the success path and the ApiException path.
     */
    private fun signInGoogle() {
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
        ProgressDialogHelper.show(context, "", false)
    }

    /**
     * Builds a non-cancelable bottom sheet from its own layout and wires only the cancel button;
     * the submit button is looked up but given no listener here.
     */
    private fun initDialog() {
        dialog = BottomSheetDialog(requireContext(), R.style.TransparentDialog)
        dialog!!.setContentView(R.layout.layout_add_loan_dialog)
        dialog!!.setCancelable(false)
        loanAmountInput = dialog!!.findViewById(R.id.edtLoanAmount)
        submitButton = dialog!!.findViewById(R.id.btnSubmit)
        cancelButton = dialog!!.findViewById(R.id.btnCancel)
        cancelButton?.setOnClickListener {
            // Cancelling also drops any current Facebook access token, so a later Facebook login
            // starts without a cached token.
            if (AccessToken.getCurrentAccessToken() != null) AccessToken.setCurrentAccessToken(null)
            dialog?.cancel()
        }
    }

    /**
     * The ID token request for the web client id is what lets firebaseAuthWithGoogle build a
     * Firebase credential from account.idToken. The e-mail scope supplies the address that
     * handleFirebaseUser later stores.
     */
    private fun setupGoogleSignIn() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.web_client_id))
                .requestEmail()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireContext(), gso)
    }

    /**
     * Sends the credentials with the constant 1 and the stored planId, then picks the outcome by
     * status code: 200 with a body stores the profile and opens MainActivity; 200 without a body
     * shows "Data is empty"; 401, 500 and 502 get their own messages; any other code, such as 403,
     * falls to "Bad Request".
     */
    private fun loginUser(email: String, password: String) {
        ProgressDialogHelper.show(requireContext(), "Loading", false)
        apiInterface.signIn(email, password, 1, preferenceManager.planId).enqueue(object : Callback<UserAccount?> {
            override fun onResponse(call: Call<UserAccount?>, response: Response<UserAccount?>) {
                // The screen is gone when the user left it before the answer came.
                if (view == null) return
                // The whole response object is logged, not just its body.
                val got = response
                Log.e("responsedata", "dd$got")
                if (response.code() == 200) {
                    // On 200 the progress dialog is dismissed before the body is checked, so the
                    // null-body branch also leaves no spinner behind.
                    ProgressDialogHelper.dismiss()
                    Utils.showSnackbar(
                            requireView().findViewById(ViewIds.root),
                            "Login Successfully",
                            Color.GREEN
                    )
                    val userAccount = response.body()
                    if (userAccount != null) {
                        val intent: Intent = Intent(requireContext(), MainActivity::class.java)
                        Log.d(TAG, "User Id in loginAPI: " + userAccount.id.toString() + "")
                        // All preferences are written before startActivity, so MainActivity reads
                        // the new values on launch.
                        preferenceManager.isTutorialSeen = true
                        preferenceManager.userType = userAccount.id
                        preferenceManager.name = userAccount.fullName
                        preferenceManager.email = userAccount.email
                        preferenceManager.phone = userAccount.mobileNumber
                        preferenceManager.isNotificationsEnabled = true
                        // isLoggedIn takes the account's premium flag as it stands.
                        preferenceManager.isLoggedIn = userAccount.isPremiumUser
                        // Plan name and expiry are written only for premium accounts; for other
                        // accounts any previously stored values stay as they were.
                        if (userAccount.isPremiumUser) {
                            preferenceManager.activePlanName = userAccount.activePlanName
                            // The server string must match the pattern "yyyy-MM-dd HH:mm:ss.S" to
                            // be parsed. It is then reformatted into the app's display format
                            // before being stored.
                            preferenceManager.planExpiryDate = TimeUtils.formatIndianTime(userAccount.planExpireDate, "yyyy-MM-dd HH:mm:ss.S", AppConstants.displayDateFormat())
                            Log.d(TAG, "User is Premium \n Active Plan name is ${userAccount.activePlanName}" +
                                    "  \n Plan Expiry Date is ${TimeUtils.formatIndianTime(userAccount.planExpireDate, "yyyy-MM-dd HH:mm:ss.S", AppConstants.displayDateFormat())}")
                        } else {
                            Log.d(TAG, "User is not Premium User.")
                        }
                        preferenceManager.isTermsAccepted = false
                        startActivity(intent)
                    } else {
                        Utils.showSnackbar(
                                requireView().findViewById(ViewIds.root),
                                "Data is empty",
                                Color.RED
                        )
                    }
                } else if (response.code() == 401) {
                    ProgressDialogHelper.dismiss()
                    Utils.showSnackbar(
                            requireView().findViewById(ViewIds.root),
                            "Either username or password is incorrect",
                            Color.RED)
                } else if (response.code() == 500) {
                    ProgressDialogHelper.dismiss()
                    Utils.showSnackbar(
                            requireView().findViewById(ViewIds.root),
                            "Internal Server Error",
                            Color.RED
                    )
                } else if (response.code() == 502) {
                    ProgressDialogHelper.dismiss()
                    Utils.showSnackbar(
                            requireView().findViewById(ViewIds.root),
                            "Bad Gateway",
                            Color.RED
                    )
                } else {
                    // Any status not matched above, including other 4xx and 5xx codes, ends here.
                    ProgressDialogHelper.dismiss()
                    Utils.showSnackbar(
                            requireView().findViewById(ViewIds.root),
                            "Bad Request",
                            Color.RED
                    )
                }
            }

            // Transport failures show the throwable's text. A NoInternetException also opens the
            // no-internet dialog after the snackbar.
            override fun onFailure(call: Call<UserAccount?>, t: Throwable) {
                if (view == null) return
                ProgressDialogHelper.dismiss()
                Utils.showSnackbar(
                        requireView().findViewById(ViewIds.root),
                        t.toString(),
                        Color.GREEN
                )
                if (t is NoInternetException) {
                    showNoInternetDialog()
                }
            }
        })
    }

    /**
     * A null user means Firebase sign-in failed and only produces a toast. For a real user,
     * calling toString on a missing e-mail, photo or display name stores the literal text "null".
     */
    private fun handleFirebaseUser(user: FirebaseUser?) {
        if (user != null) {
            email = user.email.toString()
            val fbUserID = user.uid
            mUrl = user.photoUrl.toString()
            firstName = user.displayName.toString()
            // The Firebase uid is kept as the social id; the backend check below is keyed by
            // e-mail, not by this id.
            preferenceManager.socialId = fbUserID
            preferenceManager.name = firstName
            preferenceManager.email = user.email.toString()
            preferenceManager.url = mUrl
            preferenceManager.isTermsAccepted = false
            // The dialog is dismissed here because checkAccountExists immediately opens its own.
            ProgressDialogHelper.dismiss()
            // Provider id 4 and the tag "google" mark this route; the Facebook route passes 3 and
            // "facebook" instead.
            checkAccountExists(email, 4, "google", firstName, mUrl)
        } else {
            ProgressDialogHelper.dismiss()
            Toast.makeText(context, "Google sign in failed:(", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Asks the backend whether an account exists for this e-mail and provider. A 200 with a body
     * stores the result and opens MainActivity; a 200 without a body shows a toast; 204 registers
     * a new account; any other code shows a generic snackbar.
     */
    private fun checkAccountExists(email: String, providerId: Int, loginVia: String, firstName: String, mUrl: String) {
        ProgressDialogHelper.show(context, "Loading", false)
        Log.d(TAG, "Check if account exist or not for this name $email and for this provider id-> $providerId")
        apiInterface.checkAccountExists(email, providerId, true)
                .enqueue(object : Callback<UserDetails?> {
                    override fun onResponse(call: Call<UserDetails?>, response: Response<UserDetails?>) {
                        if (view == null) return
                        if (response.code() == 200) {
                            // Both null checks lead to the same "Login data is null" toast; only
                            // this outer one dismisses the dialog before it.
                            if (response.body() != null) {
                                ProgressDialogHelper.dismiss()
                                val userDetails = response.body()
                                if (userDetails != null) {
                                    val intent = Intent(requireContext(), MainActivity::class.java)
                                    Log.d(TAG, "User Id in accountExistApiSocialSign: " + userDetails.id.toString() + "")
                                    preferenceManager.isOnboardingDone = true
                                    preferenceManager.isNotificationsEnabled = true
                                    preferenceManager.isTermsAccepted = false
                                    preferenceManager.loginVia = loginVia
                                    preferenceManager.userType = userDetails.id
                                    // Name, e-mail and photo URL come from the social provider's
                                    // values passed in, not from the server response; only the id
                                    // and plan data come from the server.
                                    preferenceManager.name = firstName
                                    preferenceManager.isLoggedIn = userDetails.isPremiumUser
                                    if (userDetails.isPremiumUser) {
                                        preferenceManager.activePlanName = userDetails.activePlanName
                                        preferenceManager.planExpiryDate = TimeUtils.formatIndianTime(userDetails.planExpireDate, "yyyy-MM-dd HH:mm:ss.S", AppConstants.displayDateFormat())
                                        Log.d(TAG, "User is Premium \n Active Plan name is ${userDetails.activePlanName}" +
                                                "  \n Plan Expiry Date is ${TimeUtils.formatIndianTime(userDetails.planExpireDate, "yyyy-MM-dd HH:mm:ss.S", AppConstants.displayDateFormat())} time in raw form -${userDetails.planExpireDate}")
                                    } else Log.d(TAG, "User is not Premium User.")
                                    preferenceManager.email = email
                                    preferenceManager.url = mUrl
                                    // Launched through the context rather than the fragment, with
                                    // no finish, so the login activity stays below MainActivity.
                                    requireContext().startActivity(intent)
                                } else {
                                    Utils.showShortToast(requireContext(), "Login data is null")
                                }
                            } else {
                                ProgressDialogHelper.dismiss()
                                Utils.showShortToast(requireContext(), "Login data is null")
                            }
                        } else if (response.code() == 204) {
                            // No account exists for this social login yet, so one is registered
                            ProgressDialogHelper.dismiss()
                            // Registration receives the social name, e-mail and photo, with empty
                            // last name and mobile number and gender 1. The providerId is passed
                            // through so the account stays tied to the same route.
                            registerUser(firstName, email, "", "", 1, "1994-02-09", providerId, mUrl)
                        } else {
                            ProgressDialogHelper.dismiss()
                            Utils.showSnackbar(requireView().findViewById(ViewIds.root), "Something went wrong", Color.RED)
                        }
                    }

                    override fun onFailure(call: Call<UserDetails?>, t: Throwable) {
                        if (view == null) return
                        ProgressDialogHelper.dismiss()
                        Utils.showLongToast(requireContext(), t.toString())
                    }
                })
    }

    /**
     * Registers or signs in through autoSignIn, passing an empty string and the stored planId in
     * the last two places. A 200 with a body stores the server's profile, including its picture
     * URL, and opens MainActivity. A 409 reports an existing account, 500 reports a server error,
     * and anything else gets a generic message.
     */
    private fun registerUser(firstName: String, email: String, lastName: String,
                             mobileNumber: String, gender: Int, dateFBirth: String,
                             providerId: Int, mUrl: String?) {
        ProgressDialogHelper.show(context, "loading", false)
        apiInterface.autoSignIn(email, mobileNumber, firstName, lastName,
                gender, dateFBirth, providerId,
                mUrl, "", preferenceManager.planId).enqueue(object : Callback<UserProfile?> {
            override fun onResponse(call: Call<UserProfile?>, response: Response<UserProfile?>) {
                if (view == null) return
                if (response.code() == 200) {
                    // The dismiss is guarded by isShowing here, while the other branches dismiss
                    // unconditionally.
                    if (ProgressDialogHelper.isShowing()) {
                        ProgressDialogHelper.dismiss()
                    }
                    val userProfile = response.body()
                    if (userProfile != null) {
                        val intent = Intent(requireContext(), MainActivity::class.java)
                        Log.d(TAG, "User Id in autoSignApi: " + userProfile.id + "")
                        // Unlike checkAccountExists, this path stores name, e-mail, phone and
                        // picture URL from the server's profile rather than from the social
                        // provider.
                        preferenceManager.userType = userProfile.id
                        preferenceManager.name = userProfile.fullName
                        preferenceManager.email = userProfile.email
                        preferenceManager.phone = userProfile.mobileNumber
                        preferenceManager.url = userProfile.profilePictureUrl
                        preferenceManager.isOnboardingDone = true
                        preferenceManager.isNotificationsEnabled = true
                        preferenceManager.isLoggedIn = userProfile.isPremiumUser
                        if (userProfile.isPremiumUser) {
                            preferenceManager.activePlanName = userProfile.activePlanName
                            preferenceManager.planExpiryDate = TimeUtils.formatIndianTime(userProfile.planExpireDate, "yyyy-MM-dd HH:mm:ss.S", AppConstants.displayDateFormat())
                            Log.d(TAG, "User is Premium \n Active Plan name is ${userProfile.activePlanName}" +
                                    "  \n Plan Expiry Date is ${TimeUtils.formatIndianTime(userProfile.planExpireDate, "yyyy-MM-dd HH:mm:ss.S", AppConstants.displayDateFormat())}")
                        } else Log.d(TAG, "User is not Premium User.")
                        // Terms are reset to not accepted on every successful login path, while
                        // the skip button sets them to accepted.
                        preferenceManager.isTermsAccepted = false
                        startActivity(intent)
                    } else {
                        Utils.showSnackbar(
                                requireView().findViewById(ViewIds.root),
                                "Login data is null",
                                Color.RED
                        )
                    }
                } else if (response.code() == 409) {
                    ProgressDialogHelper.dismiss()
                    Utils.showSnackbar(
                            requireView().findViewById(ViewIds.root),
                            "Account already exists",
                            Color.RED
                    )
                } else if (response.code() == 500) {
                    ProgressDialogHelper.dismiss()
                    Utils.showSnackbar(
                            requireView().findViewById(ViewIds.root),
                            "Internal Server Error",
                            Color.RED
                    )
                } else {
                    ProgressDialogHelper.dismiss()
                    Utils.showSnackbar(
                            requireView().findViewById(ViewIds.root),
                            "Something went wrong",
                            Color.RED
                    )
                }
            }

            // Mirrors loginUser's failure handling: the snackbar shows the throwable's text, and a
            // NoInternetException also opens the no-internet dialog.
            override fun onFailure(call: Call<UserProfile?>, t: Throwable) {
                if (view == null) return
                ProgressDialogHelper.dismiss()
                Utils.showSnackbar(
                        requireView().findViewById(ViewIds.root),
                        t.toString(),
                        Color.RED
                )
                if (t is NoInternetException) {
                    showNoInternetDialog()
                }
            }
        })
    }

    /**
     * Registers the Facebook callback on mLoginManager, which initView assigns just before calling
     * this; the !! throws if the order is reversed. On success it fires an asynchronous /me Graph
     * request, whose callback parses the profile and hands it to saveFacebookUser.
     */
    private fun initFacebookLogin() {
        fbcallbackManager = CallbackManager.Factory.create()
        mLoginManager!!.registerCallback(fbcallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val mRequest = GraphRequest.newMeRequest(
                        loginResult.accessToken) { mJsonObject, graphResponse ->
                    try {
                        // A null JSON object, such as when the Graph request fails, is silently
                        // ignored, and no backend call follows.
                        if (mJsonObject != null) {
                            // getString throws JSONException if "name" or "id" is absent; the
                            // catch below turns that into a toast.
                            firstName = mJsonObject.getString("name")
                            val fbUserId = mJsonObject.getString("id")
                            // The picture URL is built from the Facebook user id and asks for the
                            // large size.
                            mUrl = "http://graph.facebook.com/$fbUserId/picture?type=large"
                            Log.d("Facebook_Profile", fbUserId)
                            email = if (mJsonObject.has("email")) mJsonObject.getString("email") else ""
                            // Without an e-mail the Facebook user id is used in its place
                            if (email.isEmpty()) {
                                email = fbUserId
                            }
                            // Stores the profile and moves on to the account check with provider
                            // id 3.
                            saveFacebookUser(fbUserId, firstName, email, mUrl)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Utils.showShortToast(requireContext(), "JSONException " + e.message)
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        Utils.showShortToast(requireContext(), "NullPointerException " + e.message)
                    }
                }
                // The "fields" parameter limits what the Graph API returns. The request runs
                // asynchronously, so the callback above fires after onSuccess has returned.
                val mParameters = Bundle()
                mParameters.putString("fields", "id, name, email, gender, birthday")
                mRequest.parameters = mParameters
                mRequest.executeAsync()
            }

            // Cancel and error only log and show a toast; no progress dialog was opened on this
            // route, so none needs dismissing.
            override fun onCancel() {
                Log.v("LoginScreen", "---onCancel")
                Utils.showShortToast(requireContext(), "Facebook Login Cancelled")
            }

            override fun onError(error: FacebookException) {
                Log.v("LoginScreen", "----onError: " + error.message)
                Utils.showShortToast(requireContext(), "onError: " + error.message)
            }
        })
    }

    /**
     * Exchanges the Google ID token for a Firebase credential and signs in. The listener is bound
     * to the activity, so it is dropped if the activity stops. Success passes auth.currentUser to
     * handleFirebaseUser; failure shows a snackbar and then calls handleFirebaseUser(null), which
     * adds a toast. The !! on account.id throws when the account has no id.
     */
    private fun firebaseAuthWithGoogle(account: GoogleSignInAccount) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + account.id!!)
        ProgressDialogHelper.dismiss()
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        auth.signInWithCredential(credential)
                .addOnCompleteListener(requireActivity()) { task ->
                    if (task.isSuccessful) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:success")
                        val user = auth.currentUser
                        handleFirebaseUser(user)
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(TAG, "signInWithCredential:failure", task.exception)
                        Snackbar.make(requireView().findViewById(ViewIds.root), "Authentication Failed.", Snackbar.LENGTH_SHORT).show()
                        handleFirebaseUser(null)
                    }
                }
    }

    /**
     * Reads the network country ISO from TelephonyManager, uppercases it with the default locale
     * and returns it as a label. For example, "in" becomes "Country Code: IN". With no network
     * country the ISO is empty, and the label ends after the colon.
     */
    private val countryCode: String
        private get() {
            val tm = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val countryName = tm.networkCountryIso.toUpperCase(Locale.getDefault())
            Log.d(TAG, "Home: Country Name: $countryName")
            return "Country Code: $countryName"
        }

    /**
     * Public entry point that stores the Facebook identity in preferences and then runs the shared
     * account check with provider id 3 and the tag "facebook".
     */
    fun saveFacebookUser(fbUserID: String, firstName: String, email: String, photoUrl: String) {
        preferenceManager.socialId = fbUserID
        preferenceManager.name = firstName
        preferenceManager.email = email
        preferenceManager.url = photoUrl
        checkAccountExists(email, 3, "facebook", firstName, photoUrl)
    }

    /**
     * The order matters: Firebase auth, the Facebook LoginManager and its callback, and the Google
     * client are all created here before any listener that needs them is attached.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        auth = FirebaseAuth.getInstance()
        initDialog()
        val loginButton = requireView().findViewById<ImageView>(ViewIds.btnFacebook)
        mLoginManager = LoginManager.getInstance()
        initFacebookLogin()
        val tvLoginVia = requireView().findViewById<TextView>(ViewIds.tvCountryCode)
        tvLoginVia.text = countryCode
        setupGoogleSignIn()
        requireView().findViewById<TextView>(ViewIds.tvForgotPassword).setOnClickListener(View.OnClickListener {
            // Records that the reset flow was started from this screen and clears any stored reset
            // state before opening ForgotPasswordActivity.
            Prefs.putString(AppConstants.sourceScreenKey(), "LogIn")
            Prefs.remove(AppConstants.resetStateKey())
            startActivity(Intent(requireContext(), ForgotPasswordActivity::class.java))
        })
        requireView().findViewById<TextView>(ViewIds.tvSkip).setOnClickListener(View.OnClickListener {
            val intent: Intent = Intent(requireContext(), MainActivity::class.java)
            // Skipping marks terms as accepted and finishes this activity, so back navigation from
            // MainActivity does not return to the login screen.
            preferenceManager.isTermsAccepted = true
            startActivity(intent)
            requireActivity().finish()
        })
        requireView().findViewById<ImageView>(ViewIds.btnLogin).setOnClickListener(View.OnClickListener {
            // Both fields are copied into the shared fields before validation. Validation checks
            // e-mail first, so when both are blank only the e-mail layout gets an error.
            email = requireView().findViewById<TextInputEditText>(ViewIds.edEmail).text.toString()
            password = requireView().findViewById<TextInputEditText>(ViewIds.edPassword).text.toString()
            if (Utils.isBlank(requireView().findViewById<TextInputEditText>(ViewIds.edEmail))) {
                requireView().findViewById<TextInputLayout>(ViewIds.tilEmail).setError(resources.getString(R.string.please_enter_email_phone))
                return@OnClickListener
            } else if (Utils.isBlank(requireView().findViewById<TextInputEditText>(ViewIds.edPassword))) {
                requireView().findViewById<TextInputLayout>(ViewIds.tilPassword).setError(resources.getString(R.string.please_enter_password))
                return@OnClickListener
            }
            loginUser(email, password)
        })
        requireView().findViewById<ImageView>(ViewIds.btnGoogle).setOnClickListener(View.OnClickListener {
            // Google sign-in is started only when a network is available; the Facebook button
            // performs no such check.
            if (Utils.isNetworkConnected(requireContext())) {
                signInGoogle()
            } else {
                Utils.showSnackbar(requireView().findViewById(ViewIds.root),
                        resources.getString(R.string.please_connect_internet),
                        Color.GREEN
                )
            }
        })
        // Requests the email and public_profile read permissions; the result comes back through
        // onActivityResult and fbcallbackManager to the callback registered in initFacebookLogin.
        loginButton.setOnClickListener(View.OnClickListener { mLoginManager?.logInWithReadPermissions(this@LogInFragment, listOf("email", "public_profile")) })
    }

    /**
     * Layout that BaseFragment inflates; initView looks up its views through ViewIds.
     */
    override val layoutId: Int get() = R.layout.fragment_signin

    /**
     * Every result is first handed to the Facebook callback manager, which handles only its own
     * requests. The Google result is then taken only for RC_SIGN_IN.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fbcallbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when Google sign-in fails or is cancelled. The
                // catch shows the status code in the toast, and the progress dialog is dismissed
                // on both paths.
                val account = task.getResult(ApiException::class.java)
                ProgressDialogHelper.dismiss()
                firebaseAuthWithGoogle(account!!)
            } catch (e: ApiException) {
                Log.w(TAG, "signInResult:failed code=" + e.statusCode)
                ProgressDialogHelper.dismiss()
                Toast.makeText(context, "Google sign in failed:(" + e.statusCode, Toast.LENGTH_LONG).show()
            }
        }
    }
}
