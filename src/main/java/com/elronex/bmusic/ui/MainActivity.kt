/*
 * Main screen that hosts the bottom-navigation fragments, shows a mini player bar and binds to
 * MusicService to follow its playback. onServiceConnected stores the service, its player and its
 * notifier, and registers a PlayerCallback whose progress ticks drive updateMiniPlayer. That
 * method sets the title and cover, starts a background bitmap load whose result onBitmapLoaded
 * keeps for the notification, and posts delayed foreground changes to the service. AudioEvent
 * messages from EventBus arrive only between onStart and onStop; they reveal the bar and save the
 * song title and image, which onCreate shows again on the next launch. Views are found through an
 * id-keyed cache.
 */
package com.elronex.bmusic.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.MyApplication
import com.elronex.bmusic.ui.audio.MusicBaseActivity
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import com.elronex.bmusic.ui.audio.MusicService

import de.hdodenhof.circleimageview.CircleImageView

import events.AudioEvent
import app.downloads.DiscoverFragment
import app.downloads.DownloadsFragment
import app.downloads.HomeFragment
import app.downloads.MyMusicFragment
import app.ids.ViewIds
import app.models.queue.MusicHelper
import app.models.queue.PlaybackListener
import app.models.queue.Song
import storage.Prefs
import imageloader.BitmapLoadTask
import imageloader.ControlListener
import player.CoverReceiver
import player.MusicPlayer.STATE_NOT_PLAYING
import app.util.AppConstants
import app.util.BannerAdHelper
import app.util.Utils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : MusicBaseActivity(), CoverReceiver, ControlListener {
    /**
     * Built in onCreate from the default sign-in options, with the email scope requested.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Set from the LocalBinder in onServiceConnected and cleared in onServiceDisconnected; the
     * delayed foreground calls in updateMiniPlayer go through it.
     */
    private var musicService2: MusicService? = null
    /**
     * Created only on the first service connection, so a later reconnect does not register a
     * second listener on the player.
     */
    private var playerListener: PlayerCallback? = null
    /**
     * The service's notifier; updateMiniPlayer builds the foreground notification with it from
     * notificationBitmap.
     */
    private  var notificationHelper: MusicHelper? = null
    /**
     * Each updateMiniPlayer call replaces this with a new task for the current cover.
     */
    private var bitmapTask: BitmapLoadTask? = null
    /**
     * Written by onBitmapLoaded; the delayed notification runnable in updateMiniPlayer uses
     * whatever value is here when it runs.
     */
    private var notificationBitmap: Bitmap? = null
    private var bannerContainer: LinearLayout? = null
    private var serviceBound2: Boolean? = false
    /**
     * Request code passed to requestPermissions in onCreate.
     */
    private var permissionRequestCode = 1
    /**
     * hasPermissions passes only if every entry is granted; if any one is missing, onCreate
     * requests the whole array again.
     */
    private var requiredPermissions = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_SMS,
        Manifest.permission.CAMERA
    )

    private var app: MyApplication? = null
    private var logTag: String = "MainActivity"

    /**
     * Maps a view id to its view; findCachedView fills it lazily, and entries last as long as this
     * activity instance.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * True only when every listed permission is granted; with no arguments, all() returns true.
     */
    private fun hasPermissions(context: Context, vararg permissions: String): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returning true marks the tapped item as selected, while unknown ids return false and leave
     * the selection unchanged. Each tap builds a new fragment instance.
     */
    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.homeFrag -> {
                showFragment(HomeFragment())
                true
            }
            R.id.discoverFrag -> {
                showFragment(DiscoverFragment())
                true
            }
            R.id.mymusicFrag -> {
                showFragment(MyMusicFragment())
                true
            }
            R.id.goToDownloadPage -> {
                showFragment(DownloadsFragment())
                true
            }
            else -> false
        }
    }

    /**
     * Replaces the contents of main_container and pushes the transaction onto the back stack, so
     * each navigation adds one entry; onBackPressed reads that count to choose between popping and
     * showing the exit dialog.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.main_container, fragment)
            addToBackStack(null)
            commit()
        }
    }

    /**
     * Requires controlsView and playbackController to be non-null. When the controller is
     * prepared, it refreshes the mini player with the current track without touching the
     * service's foreground state.
     */
    private fun syncControlsState() {
        // The full player's static seek bar is enabled only once the controller is prepared.
        MusicPlayerActivity.seekBar!!.isEnabled = playbackController!!.isPrepared

        if (playbackController != null) {
            if (playbackController!!.isPrepared) {
                updateMiniPlayer(true, false)
            }
        }
    }

    private fun setupBottomNavigation() {
        (findCachedView(ViewIds.bottomNavigation) as BottomNavigationView)
            .setOnNavigationItemSelectedListener(navigationListener)
    }
    /**
     * updateUI refreshes the play/pause icon and, 200 ms later, takes the service out of the
     * foreground while keeping its notification. serviceActivity starts the media player and, 200
     * ms later, puts the service in the foreground. syncControlsState passes (true, false) and
     * onProgress passes (false, true).
     */
    private fun updateMiniPlayer(updateUI: Boolean, serviceActivity: Boolean) {
        val currSong: Song? = playbackController!!.currentSong
        val songTitle = findCachedView(ViewIds.songTitle) as TextView
        songTitle.text = currSong?.titleText

        // The cover is requested twice: once here as a bitmap through a FutureTarget, and once
        // below directly into the CircleImageView.
        var curMusicImageUrl = Glide.with(this).asBitmap().load(currSong!!.imageUrl)

      // submit() starts the load without a view and returns a future; BitmapLoadTask receives that
      // future together with this activity.
      var target: FutureTarget<Bitmap> = curMusicImageUrl.listener(CoverImageListener()).submit()
        var bitmapTaskVar: BitmapLoadTask =  BitmapLoadTask(target, this)
        bitmapTask = bitmapTaskVar
        bitmapTaskVar.execute()
        // onProgress passes true on every tick while playing, so start() and the delayed
        // startForeground run again on each tick.
        if (serviceActivity) {
            playbackController!!.mediaPlayer?.start()
            Log.d("MusicNotification", "Show notification")
            // Handler() is tied to the current thread's looper, the main thread here, so the
            // runnable runs on the UI thread after 200 ms.
            Handler().postDelayed(Runnable {
                musicService2!!.startForeground(MusicHelper.notificationId, notificationHelper!!.buildNotification(notificationBitmap))
            }, 200)
        }
        val coverImage = findCachedView(ViewIds.songCover) as CircleImageView

        // The load is tied to this activity's lifecycle, and the placeholder shows until the image
        // arrives.
        Glide.with(this).load(currSong!!.imageUrl)
            .placeholder(R.drawable.placeholder)
            .into(coverImage)
        // The delayed block acts only while the service's running flag is set.
        // stopForeground(false) leaves the foreground but keeps the notification, the notification
        // is posted again under the same id, and the flag is cleared so later calls skip the
        // block.
        if (updateUI) {
            updatePlayPauseIcon()
            Handler().postDelayed(Runnable {
                if (musicService2!!.running) {
                    musicService2!!.stopForeground(false)
                    musicService2!!.notifier!!.notificationManager.notify(MusicHelper.notificationId,
                        musicService2!!.notifier!!.notificationBuilder!!.build())
                    musicService2!!.running = false
                }
            }, 200)
        }
    }

    @SuppressLint("WrongConstant")
    private fun updatePlayPauseIcon() {
        // Any state other than STATE_NOT_PLAYING shows the pause icon.
        if (playbackController!!.state != STATE_NOT_PLAYING) {
            playPauseImage!!.setImageResource(R.drawable.ic_pause_vector_24dp)
        } else {
            playPauseImage!!.setImageResource(R.drawable.ic_play_white)
        }
    }

    /**
     * Registered on the player in onServiceConnected; its callbacks keep the mini player in step
     * with playback.
     */
    inner class PlayerCallback : PlaybackListener(){

        override fun onBuffering(percent: Int) {
            Log.d("Progress---->", percent.toString())
        }

        override fun onCompletion() {

        }

        @SuppressLint("WrongConstant")
        override fun onProgress(progress: Int) {
            updatePlayPauseIcon()
            if (playbackController!!.state != STATE_NOT_PLAYING) {
                if (playbackController!!.state != STATE_NOT_PLAYING) {
                    updateMiniPlayer(false, true)
                }
            }
        }
    }


    /**
     * Only stores the bitmap; the notification uses it the next time updateMiniPlayer's delayed
     * runnable runs.
     */
    override fun onBitmapLoaded(bitmap: Bitmap?) {
        notificationBitmap = bitmap
    }

    companion object {
        /**
         * Static, so these references outlive a single MainActivity instance; onCreate reassigns
         * both from each new layout.
         */
        private var playPauseImage: ImageView? = null
        private var bottomControlLayout: LinearLayout? = null
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        serviceBound2 = true

        // The cast expects the binder of MusicService in this process; any other binder type
        // throws ClassCastException here.
        val binder = service as MusicService.LocalBinder
        musicService2 = binder.getService()
        // The controller now points at the service's own player, so every method here drives that
        // same player.
        playbackController = musicService2!!.player
        notificationHelper = musicService2!!.notifier

        if (playerListener == null) {
            playerListener = PlayerCallback()
            playbackController!!.setPlaybackListener(playerListener!!)
        }

        Utils.logWarning(logTag, "Service connected")

        // If playback is already running at bind time, the controls and the controller fragment
        // are updated at once instead of waiting for a progress tick.
        if (playbackController != null) {
            if (playbackController!!.isPlaying) {
                syncControlsState()
                if (getControllerFragment() != null) {
                    getControllerFragment()!!.setPlaying(true)
                }
            }
        }
    }

    override fun onServiceDisconnected(arg0: ComponentName?) {
        // Only the service reference is cleared; playbackController and notificationHelper keep
        // their last values.
        musicService2 = null
    }



    override fun togglePlayPause() {
        // Does nothing until a controller has been connected.
        playbackController?.togglePlayPause()
    }

    override  fun onPlaybackReset() {
        // The service is started first, then the current controller, if any, is released.
        startMusicService();
        if (playbackController != null) playbackController!!.release();
    }

    /**
     * On a touch-down outside a focused EditText, focus is cleared and the keyboard is hidden. The
     * event always goes on to super, so the tap still reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                try
                {
                    // Example: a field whose visible rect spans x 0–1080, y 200–320 and a touch at
                    // (500, 900) falls outside it, so focus clears.
                    if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                        v.clearFocus()
                        Utils.hideKeyboard(findCachedView(ViewIds.main_container) as FrameLayout, this)
                    }
                }
                catch (e: Exception)
                {
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // popBackStack is asynchronous, so the count read on the next line is still the old value.
        // Example: with 3 entries, one is popped and menu item 1 is checked. Any exception, such
        // as an index past the menu size, is swallowed.
        if(supportFragmentManager.backStackEntryCount>1){
            supportFragmentManager.popBackStack();
            try {
                (findCachedView(ViewIds.bottomNavigation) as BottomNavigationView).getMenu()
                    .getItem(supportFragmentManager.backStackEntryCount-2).setChecked(true)
            }
            catch (e: Exception){
            }
        }
        else {
            // With one entry or none, a non-cancelable dialog asks before leaving. Yes runs the
            // default back handling, then finishAffinity and finishAndRemoveTask close this task's
            // activities and remove the task from recents.
            AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes") { _, _ ->
                    super.onBackPressed()
                    finishAffinity()
                    finishAndRemoveTask()
                }
                .setNegativeButton("No", null)
                .show()
        }
    }

    private fun getControllerFragment(): MediaControllerFragment? {
        // Returns null when the controls container is empty; a fragment of another type there
        // makes the cast throw.
        return supportFragmentManager.findFragmentById(R.id.controls_container) as MediaControllerFragment?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_cons)
        app = MyApplication.getInstance()
        bannerContainer = findViewById(R.id.bannerAdView)

        // Only on a fresh launch: on recreation the fragment manager restores the existing
        // fragments, so HomeFragment is not added twice.
        if (savedInstanceState == null) {
            Utils.isNetworkConnected(this)
            showFragment(HomeFragment())
        }

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        setupBottomNavigation()

        if (!hasPermissions(this, *requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode)
        }

        playPauseImage = findViewById(R.id.play_pause)
        bottomControlLayout = findViewById(R.id.bottom_control)

        // The banner is shown only to users who are not premium.
        if (!preferenceManager.isPremium) {
            BannerAdHelper(this).showBanner(bannerContainer)
        }

        // Restores the last saved title and cover, so the bar shows the previous song before any
        // service connects; an empty string means nothing was saved.
        if (preferenceManager.lastSongTitle.length > 0) {
            val songTitle = findCachedView(ViewIds.songTitle) as TextView
            songTitle.text = preferenceManager.lastSongTitle
        }

        if (preferenceManager.lastSongImage.length > 0) {
            Glide.with(this)
                .load(preferenceManager.lastSongImage)
                .into(findCachedView(ViewIds.songCover) as CircleImageView)
        }

        getControllerFragment()
        // The full-screen flag is written to Prefs before MusicPlayerActivity opens.
        bottomControlLayout!!.setOnClickListener {
            val bottomToFullScreen = Intent(this, MusicPlayerActivity::class.java)
            Prefs.put(AppConstants.fullScreenKey,true)
            startActivity(bottomToFullScreen)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving this activity stops the music service after the default teardown.
        stopMusicService()
    }

    @Subscribe
    fun onEvent(syncStatusMessage: AudioEvent) {
        // Each event reveals the bar, marks the controller fragment as playing and binds the song
        // to it. It then saves the title and image that onCreate reads back on the next launch.
        bottomControlLayout!!.setVisibility(View.VISIBLE)
        if (getControllerFragment() != null) {
            getControllerFragment()!!.setPlaying(true)
            getControllerFragment()!!.bindSong(syncStatusMessage)
        }
        preferenceManager.saveSongTitle(syncStatusMessage.title)
        preferenceManager.saveSongImage(syncStatusMessage.image)
        preferenceManager.setSongSaved(true);
    }

    override fun onPause() {
        super.onPause()
        Utils.logWarning(logTag, "onPause()")
    }

    override fun onResume() {
        super.onResume()
        Utils.logWarning(logTag, "onResume()")
        // Brings the controller fragment back in step: playing, with the bar shown and controls
        // refreshed, when the player reports playback; otherwise not playing, including before any
        // service has connected.
        if (playbackController != null) {
            if (playbackController!!.isPlaying) {
                Utils.logWarning(logTag, "Inside if onResume");
                syncControlsState()
                bottomControlLayout!!.setVisibility(View.VISIBLE)
                if (getControllerFragment() != null) {
                    getControllerFragment()!!.setPlaying(true)
                }
            }
            else {
                Utils.logWarning(logTag, "Inside else onResume")
                if (getControllerFragment() != null) {
                    getControllerFragment()!!.setPlaying(false)
                }
            }
        }
        else{
            Utils.logWarning(logTag, "Inside else onResume")
            if (getControllerFragment() != null) {
                getControllerFragment()!!.setPlaying(false)
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so AudioEvents arrive only while the activity is
        // visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns the cached view when there is one; otherwise looks the view up and caches only a
     * non-null result, so an id with no view is searched again on every call.
     */
    fun findCachedView(i: Int): View? {
        val view: View? = viewCache[i]
        if (view != null) {
            return view
        } else {
            // If the view is not in the cache, find it using findViewById
            val foundView = findViewById<View>(i)
            if (foundView != null) {
                viewCache[i] = foundView
            }
            return foundView
        }
    }



}
