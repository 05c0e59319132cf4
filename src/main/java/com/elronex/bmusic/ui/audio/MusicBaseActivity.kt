/*
 * Base activity that starts and binds the music service, keeps the player and helper the service
 * exposes, and watches connectivity changes. onCreate injects dependencies, initialises Prefs,
 * starts the service and registers the network receiver; onDestroy unregisters it. When the
 * binding connects, serviceConnection first relays the event through this class's
 * onServiceConnected to each entry in serviceListeners. Only after that does it unwrap the
 * LocalBinder to set musicService, playbackController and notifier. The playback callbacks are
 * no-ops that subclasses can override.
 */
package com.elronex.bmusic.ui.audio

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import app.models.queue.MusicHelper
import app.models.queue.MusicPlayer
import app.models.queue.PlayerServiceConnection
import app.net.ApiInterface
import app.util.LogTagUtils
import app.util.ProgressDialogHelper
import base.SessionPrefs
import com.elronex.bmusic.basemodule.MyApplication
import com.elronex.bmusic.receivers.NetworkStateReceiver
import storage.Prefs

/**
 * Activity class which handles the functionalities of a music-player
 * like binding the service and implementing the ServiceConnection
 * methods and init NetworkReceiver class which handles the network changes.
 */
 abstract class MusicBaseActivity : AppCompatActivity(),
    NetworkStateReceiver.NetworkListener, PlayerServiceConnection {

    // client to the service
    private var musicService: MusicService? = null
    /**
     * Stays null until the service connection arrives, so callers must check it.
     */
    var playbackController: MusicPlayer? = null
    private var notifier: MusicHelper? = null
    lateinit var apiInterface: ApiInterface
    lateinit var networkStateReceiver: NetworkStateReceiver
    lateinit var alertDialog: android.app.AlertDialog
    lateinit var preferenceManager: SessionPrefs
    lateinit var customProgress: ProgressDialogHelper
    /**
     * Null until startMusicService runs, so stopMusicService must only be called after it.
     */
    private var serviceBound: Boolean? = null
    private val serviceListeners = java.util.ArrayList<PlayerServiceConnection>()
    private val CHANNEL_ID = "10001"
    private val DEFAULT_CHANNEL = "default"

    override fun onPlaybackStateChanged() {
        // NO-OP
    }

    override fun onSongChanged() {
        // NO-OP
    }

    /**
     * when user clicks exit on the no internet alert dialog
     */

    private fun onDialogExitClicked(dialog: android.content.DialogInterface, which: Int) {
        // The EXIT button only dismisses the dialog; the activity keeps running.
        alertDialog.dismiss()
    }

    /**
     * Music service manager
     */


    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // Listeners are notified before playbackController and notifier are assigned, so they
            // see the values from any earlier connection.
            this@MusicBaseActivity.onServiceConnected(componentName, iBinder)
            val binder = iBinder as MusicService.LocalBinder
            musicService = binder.service
            playbackController = musicService!!.player
            notifier = musicService!!.notifier
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            this@MusicBaseActivity.onServiceDisconnected(componentName)
        }
    }


    fun startMusicService() {

        // BIND_AUTO_CREATE creates the service if needed. The explicit startService keeps it
        // running after this activity unbinds.
        bindService(
            Intent(
                this@MusicBaseActivity,
                MusicService::class.java
            ), serviceConnection,
            BIND_AUTO_CREATE
        )
        // Set as soon as the bind is requested, not when the connection arrives.
        serviceBound = true
        startService(Intent(this@MusicBaseActivity, MusicService::class.java))
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }

    }

    fun stopMusicService() {
        // Resetting the flag keeps a second call from unbinding twice.
        if (serviceBound!!) {
            unbindService(serviceConnection)
            serviceBound = false
        }
    }

    //initialize the networkReceiver class
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val app = application as MyApplication
        app.appComponent?.injectMusicActivity(this)

        // Prefs is built here, before a subclass's onCreate continues past super.onCreate, so
        // subclasses can read Prefs.
        Prefs.init(this).build()

        LogTagUtils.log(TAG, "Activity onCreate")
        // Hardware volume keys adjust the music stream while this activity is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC

        startMusicService()

        customProgress = ProgressDialogHelper.getInstance()
        networkStateReceiver = NetworkStateReceiver()
        networkStateReceiver.addListener(this)
        // Connectivity broadcasts reach the receiver, which reports to this activity as a
        // registered listener.
        registerReceiver(
            networkStateReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        // One dialog instance is created here and reused by each call to showNoInternetDialog.
        alertDialog = android.app.AlertDialog.Builder(this).create()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the registration in onCreate so the receiver no longer refers to this destroyed
        // activity.
        networkStateReceiver.removeListener(this)
        unregisterReceiver(networkStateReceiver)
    }

    /**
     * Service connection methods
     * For both when service connects or disconnects
     * registered service listeners will be notified
     */


    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {

        // Listeners are called in the order they were added.
        for (listener in serviceListeners) {
            listener.onServiceConnected(name, binder)
        }

    }

    override fun onServiceDisconnected(name: ComponentName?) {

        for (listener in serviceListeners) {
            listener.onServiceDisconnected(name)
        }
    }

    override fun onStart() {
        super.onStart()
        LogTagUtils.log(TAG, "Activity onStart")
    }

    override fun onStop() {
        super.onStop()
        LogTagUtils.log(TAG, "Activity onStop")
    }

    fun showNoInternetDialog() {

        // Not cancelable, so back or outside taps cannot close it; only the EXIT button dismisses
        // it.
        alertDialog.setCancelable(false)
        alertDialog.setTitle("No Internet Connection !")
        alertDialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE, "EXIT") { dialog, which ->
            onDialogExitClicked(
                dialog,
                which
            )
        }
        alertDialog.show()

    }

    companion object {
        private val TAG = LogTagUtils.makeClassLogTag(MusicBaseActivity::class.java)
    }

}
