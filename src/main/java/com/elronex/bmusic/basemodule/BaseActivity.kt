/*
 * Supplies shared setup for activities that extend it: onCreate routes the volume keys to the
 * music stream, initializes Prefs, injects apiInterface and preferenceManager from the
 * application's component, and registers a connectivity receiver with this activity as its
 * listener. The no-internet dialog is shown at creation when no network is available and again on
 * each reported loss, and onDestroy undoes the registration. Subclasses must call super.onCreate
 * before touching any lateinit field.
 */
package com.elronex.bmusic.basemodule

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.net.ApiInterface
import base.SessionPrefs
import com.elronex.bmusic.R
import com.elronex.bmusic.receivers.NetworkStateReceiver
import javax.inject.Inject
import storage.Prefs
import app.util.ProgressDialogHelper
import app.util.Utils

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity(), NetworkStateReceiver.NetworkListener {

    @Inject
    lateinit var apiInterface: ApiInterface

    /**
     * One dialog per activity, created in onCreate and reconfigured on each showNoInternetDialog
     * call, so repeated losses reuse it instead of stacking dialogs.
     */
    lateinit var alertDialog: AlertDialog

    private var currentActivity: BaseActivity? = null

    @Inject
    lateinit var preferenceManager: SessionPrefs

    lateinit var networkStateReceiver: NetworkStateReceiver

    lateinit var customProgress: ProgressDialogHelper

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setVolumeControlStream(AudioManager.STREAM_MUSIC)

        // ----------------------------------------------------Initialize Prefs
        Prefs.init(this).build()
        // ---------------------------------------------------Perform injection
        val applicationComponent = (this.application as MyApplication).appComponent
        // If appComponent is null, injection is skipped and reading apiInterface or
        // preferenceManager throws UninitializedPropertyAccessException.
        applicationComponent?.injectBaseActivity(this)

        currentActivity = this
        networkStateReceiver = NetworkStateReceiver()
        networkStateReceiver.addListener(this)
        customProgress = ProgressDialogHelper.getInstance()
        // Registered here and unregistered in onDestroy; the two calls must stay paired on the
        // same receiver instance.
        registerReceiver(networkStateReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        alertDialog = AlertDialog.Builder(this).create()

        if (!Utils.isNetworkAvailable(this)) {
            // [ Show No Internet Dialog ]
            showNoInternetDialog()
        }
    }

    override fun onDestroy() {

        super.onDestroy()
        networkStateReceiver.removeListener(this)
        unregisterReceiver(networkStateReceiver)
    }

    /**
     * Does nothing, so a no-internet dialog already shown stays until EXIT is tapped.
     */
    override fun onNetworkAvailable() {
    }

    override fun onNetworkLost() {

        showNoInternetDialog()
    }

    /**
     * Builds a new non-cancelable dialog on each call; its button finishes this activity, not the
     * one passed in, which only serves as the dialog's context.
     */
    fun showServerDialog(activity: Context, msg: String) {

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.server_dialog)
        val text = dialog.findViewById<View>(R.id.text_dialog) as TextView
        text.text = msg
        val dialogButton = dialog.findViewById<View>(R.id.btn_dialog) as Button
        dialogButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                dialog.dismiss()
                finish()
            }
        })
        dialog.show()
    }

    fun showNoInternetDialog() {

        alertDialog.setCancelable(false)
        alertDialog.setTitle("No Internet Connection !")

        // ---------------------------
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "EXIT") { di, i ->
            onExitClick(this@BaseActivity, di, i)
        }

        alertDialog.show()
    }

    private fun onExitClick(activity: BaseActivity, di: DialogInterface, i: Int) {

        alertDialog.dismiss()
    }
}
