/*
 * Runs the launch screen: it sets a first-launch flag, logs signing-certificate hashes, and then
 * either waits briefly and opens login (offline) or fetches the server configuration. The online
 * path runs readDeviceAndVersion, then fetchConfig, then onFcmToken once the messaging token
 * arrives, which sends the configuration request with the ANDROID_ID, app version and device
 * details. The response decides between a forced-update dialog, an optional-update dialog, a
 * server error dialog, or posting launchRunnable to open login. launchRunnable is posted through
 * the shared handler, which onCreate must create first and onDestroy clears.
 */
package com.elronex.bmusic.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity
import com.elronex.bmusic.ui.loginmodule.LoginActivity
import com.jaredrummler.android.device.DeviceName

import app.ids.ViewIds
import app.model.AppConfig
import app.net.ApiInterface
import app.net.NoInternetException
import app.net.RetrofitSingleton
import app.util.AppConstants
import app.util.Utils
import storage.Prefs

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class SplashActivity : BaseActivity() {

    /**
     * Holds views found by getViewCached, keyed by view id, so repeated lookups skip findViewById.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private var handler: Handler? = null
    /**
     * Delay in milliseconds before launchRunnable runs each time it is posted; 1500 means login
     * opens 1.5 seconds after the post.
     */
    private val splashDelayMs = 1500L

    /**
     * Filled from Settings.Secure.ANDROID_ID in readDeviceAndVersion or after a granted permission
     * result, and sent in the configuration request; it stays empty until one of those runs.
     */
    private var androidId = ""
    private var fcmToken = ""
    private var appVersion = ""
    private val permissionRequestCode = 100
    /**
     * Version name reported by the server config; it is read only inside the 200 response handler
     * that sets it.
     */
    private var serverVersion: String? = null

    /**
     * The isFinishing check stops a second login start if the activity is already closing, for
     * example when the runnable was posted twice.
     */
    private val launchRunnable = Runnable {
        if (isFinishing) return@Runnable
        startActivity(Intent(applicationContext, LoginActivity::class.java))
        finish()
        (getViewCached(ViewIds.progressBar) as ProgressBar).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Prefs must be initialised before any Prefs call below, such as the launch-flag check.
        Prefs.init(this).build()
        setContentView(R.layout.splash_activity)

        // Created before any postDelayed; every later handler!! relies on this assignment in
        // onCreate.
        handler = Handler()
        // The flag is written only when absent, so on first run it becomes true and later runs
        // leave the stored value alone.
        if (!Prefs.contains(AppConstants.getLaunchFlagKey())) {
            Prefs.put(AppConstants.getLaunchFlagKey(), true)
        }

        // Looks up this fixed package's signing certificates and logs the Base64 SHA digest of
        // each; both exceptions are ignored, so a failure only skips the log.
        try {
            val info =
                packageManager.getPackageInfo(
                    "com.elronex.bmusic",
                    PackageManager.GET_SIGNATURES
                )
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d(
                    "HASHKEY:",
                    "HashKey Using OLD Method-> release-> " + Base64.encodeToString(md.digest(), Base64.DEFAULT)
                )
            }
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }
        // Repeats the same hash logging through logKeyHashes, which prints stack traces on failure
        // instead of ignoring them.
        logKeyHashes("com.elronex.bmusic")

        // With no network the configuration is never requested and login opens after
        // splashDelayMs.
        if (Utils.isNetworkConnected(this)) {
            readDeviceAndVersion()
        } else {
            handler!!.postDelayed(launchRunnable, splashDelayMs)
        }
    }

    override fun onDestroy() {
        // Removes a pending launch so login is not started after this activity is destroyed.
        handler?.removeCallbacks(launchRunnable)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 100 with a first result of granted reads ANDROID_ID; an empty result
        // array, as from a cancelled request, does nothing.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            androidId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        }
    }

    /**
     * Shown when the server major version is greater. The dialog cannot be cancelled and posts no
     * launch, so login does not open from this path; the button opens the store page for this
     * package and closes the dialog.
     */
    private fun showUpdateDialog() {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setTitle(getString(R.string.youAreNotUpdatedTitle))
        alertDialog.setIcon(R.drawable.ic_logo)
        alertDialog.setCancelable(false)
        alertDialog.setMessage(getString(R.string.youAreNotUpdatedMessage))
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Update") { dialog, _ ->
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
            dialog.cancel()
        }
        alertDialog.show()
    }

    /**
     * Gathers country code, version code and OS version, starts an asynchronous device-name
     * lookup, and asks for the messaging token; onFcmToken continues once the token task
     * completes.
     */
    private fun fetchConfig(currentVersion: String) {
        val cc = Utils.getCountryCode(this)
        Utils.logWarning("CCCode", "$cc")
        val versionCode = Utils.getAppVersionCode(this)
        val osVersion = Utils.getOsVersion()
        var model = ""

        // The callback assigns model later; onFcmToken receives whatever model holds when the
        // token listener runs.
        DeviceName.with(this).request { info, _ ->
            val manufacturer = info.manufacturer
            model = info.model
            info.getName()
        }

        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task -> onFcmToken(task, cc, currentVersion, versionCode, osVersion, model) }
    }

    private fun onFcmToken(
        task: Task<String>,
        cc: String?,
        currentVersion: String,
        versionCode: String,
        osVersion: String,
        model: String
    ) {
        // When the token fetch fails, no config request is sent and login opens after
        // splashDelayMs, as with no network.
        if (!task.isSuccessful) {
            Log.w("SplashActivity", "Fetching FCM registration token failed", task.exception)
            handler!!.postDelayed(launchRunnable, splashDelayMs)
            return
        }

        val token = task.result
        // Kept in a field and sent with the request as the last argument.
        fcmToken = token
        Log.d("SplashActivity", "inside function fcm token is  $token")

        // The fixed "android" and "mobile" values go with the country code, both version values,
        // OS version, model, ANDROID_ID and token; cc is sent as its string form even when null.
        RetrofitSingleton.INSTANCE.getRetrofit()
            .create(ApiInterface::class.java).getConfiguration(
                "$cc", currentVersion, versionCode, "android", osVersion, "mobile", model, androidId, fcmToken
            ).enqueue(object : Callback<AppConfig> {
                override fun onResponse(call: Call<AppConfig>, response: Response<AppConfig>) {
                    // A 200 with an empty body, or a config with no version, posts no launch and
                    // shows no dialog.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            (getViewCached(ViewIds.progressBar) as ProgressBar).visibility = View.GONE
                            val config = response.body()!!
                            Utils.logWarning("Config Response", "$config")

                            // Stores the device id returned by the server before any version
                            // check.
                            preferenceManager.setDeviceId(config.getDeviceId())

                            serverVersion = config.getAppVersionInfo().getVersion()

                            if (serverVersion != null) {
                                // The major numbers, before the first ".", are compared first. A
                                // greater server value means a forced update, for example current
                                // "1.4" against server "2.0"; "10.0" against "9.5" is newer.
                                val major = currentVersion.substringBefore(".").toInt().compareTo(serverVersion!!.substringBefore(".").toInt())
                                // Example: current "1.4" against server "2.0" gives a negative
                                // result, which shows the forced-update dialog.
                                if (major < 0) {
                                    showUpdateDialog()
                                } else {
                                    // When the major numbers match, the text from the first "."
                                    // onward is compared as strings. For example, ".3" against
                                    // ".4" is less, so "2.3" against "2.4" offers an optional
                                    // update.
                                    val currentMinor = currentVersion.substring(currentVersion.indexOf("."))
                                    val serverMinor = serverVersion!!.substring(serverVersion!!.indexOf("."))
                                    // major is positive when the installed major is greater, for
                                    // example "3.0" against "2.9", which skips the dialog and
                                    // posts the launch. Because the minor parts compare as text,
                                    // "2.10" against "2.9" compares ".10" with ".9" as less and
                                    // offers the update.
                                    if (major == 0 && currentMinor.compareTo(serverMinor) < 0) {
                                        val alertDialog = AlertDialog.Builder(this@SplashActivity).create()
                                        alertDialog.setTitle("Update Available")
                                        alertDialog.setIcon(R.drawable.ic_logo)
                                        alertDialog.setCancelable(false)
                                        alertDialog.setMessage("There is a newer version of this app available.")
                                        // Update posts no launch; it opens the store app by market
                                        // URI and falls back to the web store page when no
                                        // activity handles that URI.
                                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Update") { _, _ ->
                                            try {
                                                startActivity(
                                                    Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=$packageName")
                                                    )
                                                )
                                            } catch (ex: ActivityNotFoundException) {
                                                startActivity(
                                                    Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                                                    )
                                                )
                                            }
                                        }
                                        // Cancel is the only way from this dialog to login: it
                                        // posts launchRunnable and dismisses.
                                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel") { dialog, _ ->
                                            handler!!.postDelayed(getLaunchRunnable(), splashDelayMs)
                                            dialog.dismiss()
                                        }
                                        alertDialog.show()
                                    } else {
                                        // Reached when the versions are equal or the installed
                                        // version is newer.
                                        handler!!.postDelayed(getLaunchRunnable(), splashDelayMs)
                                    }
                                }
                            }
                        }
                    } else if (response.code() == 502) {
                        // 502 and 500 get fixed messages; any other non-200 code shows the bad_req
                        // string and logs it.
                        showServerDialog(this@SplashActivity, "Service is temporarily unavailable.")
                    } else if (response.code() == 500) {
                        showServerDialog(this@SplashActivity, "Internal Server Error")
                    } else {
                        val errMsg = getString(R.string.bad_req)
                        Utils.logWarning("Configuration", errMsg)
                        showServerDialog(this@SplashActivity, errMsg)
                    }
                }

                override fun onFailure(call: Call<AppConfig>, t: Throwable) {
                    // Called when no HTTP response arrives at all; error status codes are handled
                    // in onResponse instead.
                    Utils.logWarning("Configuration", "${t.message}")
                    (getViewCached(ViewIds.progressBar) as ProgressBar).visibility = View.GONE
                    // Failures other than NoInternetException show the server dialog.
                    if (t is NoInternetException) showNoInternetDialog()
                    else showServerDialog(this@SplashActivity, "Service is temporarily unavailable.")
                }
            })
    }

    /**
     * Same digest loop as in onCreate, for the given package name.
     */
    private fun logKeyHashes(pkg: String) {
        try {
            val info: PackageInfo = packageManager.getPackageInfo(pkg, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d("HASHKEY:", "HashKey Using New Method-> release-> " + Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
    }

    /**
     * Called only when online. ANDROID_ID is read first so it is set before fetchConfig builds the
     * request.
     */
    fun readDeviceAndVersion() {
        androidId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)

        try {
            val pInfo = applicationContext.packageManager.getPackageInfo(packageName, 0)
            // versionName is both stored and passed to fetchConfig as the current version that the
            // server version is compared against.
            appVersion = pInfo.versionName
            fetchConfig(appVersion)
            Log.e("Current Version", "::$appVersion")
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package lookup fails, no request is made and no launch is posted, so only the
            // progress bar is hidden.
            e.printStackTrace()
            (getViewCached(ViewIds.progressBar) as ProgressBar).visibility = View.GONE
        }
    }

    /**
     * Returns the same runnable instance, so removeCallbacks in onDestroy also cancels launches
     * posted through this getter.
     */
    fun getLaunchRunnable(): Runnable = launchRunnable

    /**
     * A null result from findViewById is not cached, so a missing id is looked up again on each
     * call.
     */
    fun getViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
    }

    companion object
}
