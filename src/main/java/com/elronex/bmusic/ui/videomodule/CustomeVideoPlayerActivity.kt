/*
 * Plays one video stream in a MediaPlayer held in the companion object, and shows the title,
 * description and image passed in the launching intent beside a list of related items fetched from
 * the server. bindViews reads the extras, starts the related-items request and calls
 * preparePlayer, which resets the player, registers this activity as its listener and prepares it
 * asynchronously. When preparation ends, onPrepared builds the VideoController and starts
 * playback; the controller then drives the player through the PlayerControl methods here. Surface
 * callbacks attach the display, configuration changes resize the layout, and watch time is
 * reported on completion, back and stop. Picking a related item fetches its details and prepares
 * the same player with the new stream URL.
 */
package com.elronex.bmusic.ui.videomodule

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.RelatedVideoAdapter
import app.model.ContentItem
import app.model.MessageBody
import app.model.TrackDetails
import app.net.ApiInterface
import app.net.NoInternetException
import app.net.RetrofitSingleton
import app.util.AppConstants
import app.util.ProgressDialogHelper
import app.util.Utils
import com.elvavo.utils.ResizeRelativeLayout
import com.elronex.bmusic.R
import com.elronex.bmusic.ui.audio.MusicBaseActivity
import kotlinx.android.synthetic.main.activity_mow_player.*
import player.OrientationSensor
import player.VideoController
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Besides being the activity, this instance is the controller's PlayerControl, the surface
 * callback, the orientation listener, the player's completion, error and size listener and the
 * related list's click listener, so every event comes back to the fields below.
 */
class CustomeVideoPlayerActivity : MusicBaseActivity(), VideoController.PlayerControl,
    SurfaceHolder.Callback, OrientationSensor.OrientationListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, RelatedVideoAdapter.VideoClickListener {

    private var videoSurface: VideoSurfaceView? = null
    private var resizeLayout: ResizeRelativeLayout? = null
    lateinit var mContext: Context
    private var adapter: RelatedVideoAdapter? = null
    private lateinit var tabItemsList: List<ContentItem>
    private var relatedItems: ArrayList<TrackDetails>? = null
    private var videoContainer: View? = null
    private lateinit var progressBarBuffering: ProgressBar
    private var videoUrl: String? = null
    /**
     * Set from the prepared player in onPrepared; onVideoSizeChanged later replaces only the
     * height. Both must be above 0 before onVideoSizeChanged and the first branch of
     * onConfigurationChanged resize to the video's aspect.
     */
    private var videoHeight = 0
    private var videoWidth = 0
    /**
     * Fetched again from videoSurface in onStart, onPause and onResume and cleared in
     * surfaceDestroyed; preparePlayer hands whatever it holds to setDisplay.
     */
    private var surfaceHolder: SurfaceHolder? = null
    private var surfaceWidth = 0
    private var surfaceHeight = 0
    private var orientationSensor: OrientationSensor? = null
    /**
     * Starts false; initOrientationSensor and onOrientationChanged both check it before doing
     * anything.
     */
    private var orientationSensorEnabled = false
    /**
     * Set true when the configuration turns landscape and false when it turns portrait;
     * onBackPressed reads it.
     */
    private var isPortrait = false
    private var controller: VideoController? = null
    /**
     * The container's layout size captured when fullscreen is first entered; 0 and 0 mean nothing
     * has been captured yet.
     */
    private var savedWidth = 0
    private var savedHeight = 0
    /**
     * Flipped on every onConfigurationChanged call and separate from the isFullscreen() function
     * below.
     */
    private var isFullscreen = false
    /**
     * savedPosition and resumeFromPause are written together in onPause and consumed in onResume.
     */
    private var savedPosition = 0
    private var resumeFromPause = false
    private var hasError = false
    /**
     * contentId, categoryId and ownerId come from the extras with 0 as the default and stay null
     * if the intent has no extras; reportWatchTime unwraps contentId and categoryId with !!.
     */
    private var contentId: Int? = null
    private var categoryId: Int? = null
    private var ownerId: Int? = null
    private var isReady: Boolean = true
    private var videoTitle: String = ""
    private var videoDescription: String = ""
    private var videoImage: String = ""
    private var channelId: Int? = null
    /**
     * Defaults to 1 when the extra is absent and is passed to loadRelatedVideos as the category to
     * fetch.
     */
    private var mediaType: Int? = null

    /**
     * The layout must be set before bindViews, since findViewById and the synthetic view
     * properties such as related_items resolve against it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mow_player)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mContext = this
        tabItemsList = ArrayList<ContentItem>()
        relatedItems = ArrayList<TrackDetails>()
        mContext.unbindService(serviceConnection)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The layout manager is set now; the adapter is attached only once loadRelatedVideos gets
        // a non-empty list.
        related_items.layoutManager = layoutManager
        System.gc()
        bindViews()
    }

    private fun initOrientationSensor() {
        // Creates the sensor at most once, and only when orientationSensorEnabled is true.
        if (orientationSensorEnabled && orientationSensor == null) {
            orientationSensor = OrientationSensor(this).also {
                it.setListener(this)
                it.enable()
            }
        }
    }

    private fun bindViews() {
        resizeLayout = findViewById(R.id.videoPlayerWithAdPlayback)
        videoSurface = findViewById(R.id.videoSurface)
        progressBarBuffering = findViewById(R.id.progress_bar_buffering)
        videoContainer = findViewById(R.id.video_container)
        progressBarBuffering.visibility = View.VISIBLE
        // A new player is stored in the companion field, replacing any player left there by an
        // earlier instance of this activity.
        mediaPlayer = MediaPlayer()
        progressBarBuffering.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.white
            ), PorterDuff.Mode.SRC_IN
        )
        // Without extras no related items are loaded and nothing is prepared, so the new player
        // stays idle.
        if (intent.extras != null) {
            val intentExtra = intent.extras
            videoTitle =
                intentExtra!!.getString(AppConstants.KEY_VIDEO_TITLE, "")
            videoDescription =
                intentExtra.getString(AppConstants.KEY_VIDEO_DESCR, "")
            videoUrl = intentExtra.getString(AppConstants.keyVideoUrl, "")
            mediaType = intentExtra.getInt(AppConstants.keyMediaType, 1)
            videoImage = intentExtra.getString(AppConstants.KEY_VIDEO_IMAGE, "")
            channelId = intentExtra.getInt(AppConstants.keyChannelId, 0)
            contentId = intentExtra.getInt(AppConstants.keyContentId, 0)
            categoryId = intentExtra.getInt(AppConstants.keyCategoryId, 0)
            ownerId = intentExtra.getInt(AppConstants.keyOwnerId, 0)
            this.tvVideoTitle.text = videoTitle
            tvVideoDescription.text = videoDescription
            Utils.loadCachedImage(this, imageVideo, videoImage)

            loadRelatedVideos(mediaType!!)
            // onStart has not run yet, so surfaceHolder is still null here; surfaceCreated
            // attaches the display later, and its own prepareAsync throws IllegalStateException
            // while one is already running, which it catches.
            preparePlayer(videoTitle, videoUrl)
        }
    }

    /**
     * Used both for the launching video and for related items, so it starts with reset to bring
     * the shared player back to the idle state in which setDataSource is allowed.
     */
    private fun preparePlayer(title: String, url: String?) {
        try {
            mediaPlayer!!.reset()
            mediaPlayer!!.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )

            mediaPlayer!!.setDataSource(url)
            mediaPlayer!!.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {

                // A new VideoController is built on every preparation, so after a related item is
                // picked its title comes from the fetched details. The touch listener is attached
                // only here because it dereferences controller.
                override fun onPrepared(player: MediaPlayer?) {
                    videoWidth = player!!.videoWidth
                    videoHeight = player.videoHeight

                    player.setScreenOnWhilePlaying(true)
                    progressBarBuffering.visibility = View.GONE
                    ProgressDialogHelper.getInstance().dismiss()
                    attachTouchListener()
                    controller = VideoController.ControllerBuilder(this@CustomeVideoPlayerActivity, this@CustomeVideoPlayerActivity)
                        .title(title).anchor(videoSurface)
                        .seekEnabled(true).fullscreenEnabled(true).volumeEnabled(true)
                        .pauseDrawable(R.drawable.ic_pause_vector_24dp)
                        .playDrawable(R.drawable.ic_play_white)
                        .fullscreenShrinkDrawable(R.drawable.ic_media_fullscreen_shrink)
                        .maximizeDrawable(R.drawable.ic_maximize)
                        .attachTo(findViewById<View>(R.id.videoPlayerWithAdPlayback) as ResizeRelativeLayout)
                    videoSurface!!.visibility = View.VISIBLE
                    Log.d(TAG, "onPrepared: $isReady")
                    player.start()
                    // Clears the shared completion flag so the controller no longer treats the
                    // previous video as finished.
                    setCompleted(false)

                }

            })

            Log.d("videoUrl", url!!)
            mediaPlayer!!.setDisplay(surfaceHolder)
            mediaPlayer!!.setOnCompletionListener(this)
            mediaPlayer!!.setOnErrorListener(this)
            mediaPlayer!!.setOnVideoSizeChangedListener(this)
            // Returns at once; onPrepared or onError is called when preparation ends.
            mediaPlayer!!.prepareAsync()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            ProgressDialogHelper.getInstance().dismiss()
            Log.e("error1", e.toString())
        } catch (e: SecurityException) {
            e.printStackTrace()
            ProgressDialogHelper.getInstance().dismiss()
            Log.e("error2", e.toString())
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Log.e("error3", e.toString())
            ProgressDialogHelper.getInstance().dismiss()
            Toast.makeText(this, "Link not working", Toast.LENGTH_SHORT).show()
        } catch (e: IOException) {
            e.printStackTrace()
            ProgressDialogHelper.getInstance().dismiss()
            Log.e("error4", e.toString())
        }
    }

    private fun reportWatchTime() {

        // The playback position, 0 once the player has been released. toSeconds truncates, so
        // 31999 ms gives 31 and is reported while 30999 ms gives 30 and is not.
        val currentTime = getCurrentPosition()
        Log.d("PlayerDuration", "In CustomVideoPlayer Activity Duration-> " + currentTime)

        val watchedSeconds = TimeUnit.MILLISECONDS.toSeconds(currentTime.toLong())

        val sourceIds = ArrayList<Int>().apply {
            add(100026)
            add(100027)
            add(100028)
            add(100029)
            add(100030)
            add(100031)
        }

        val sourceId = sourceIds.random()
        // Only plays longer than 30 seconds are reported
        if (watchedSeconds > 30) {
            // The position is sent in milliseconds, the title fills two parameters, and the reply
            // is only logged by VideoInfoCallback.
            this.apiInterface.recordUsage(
                contentId!!,
                categoryId!!,
                videoTitle,
                videoTitle,
                currentTime,
                channelId!!,
                this.preferenceManager.isPremiumUser()
            ).enqueue(VideoInfoCallback())
        }
    }

    /**
     * Nulling the shared field makes the null-safe getters return 0 or false afterwards, so a
     * later reportWatchTime sees 0 seconds and sends nothing.
     */
    private fun releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * Integer arithmetic: with a 1280x720 video and a 1920x1080 landscape area the surface gets
     * width 1280 and height 1280*1080/1920 = 720; in portrait the height is the video height and
     * the width is scaled by the area's ratio instead.
     */
    private fun adjustVideoSize(
        mp: MediaPlayer?,
        screenWidth: Int, screenHeight: Int
    ) { // Get the width/height of the video
        if (mp != null) {
            val videoWidth = mp.videoWidth
            val videoHeight = mp.videoHeight
            val lp = videoSurface!!.layoutParams
            if (screenWidth > screenHeight) {
                lp.width = videoWidth
                lp.height = videoWidth * screenHeight / screenWidth
            } else {
                lp.width = screenWidth * videoHeight / screenHeight
                lp.height = videoHeight
            }
            videoSurface!!.layoutParams = lp
        }
    }

    /**
     * Steps back rewindMs and clamps at the start: position 25000 seeks to 15000, position 7000
     * would give -3000 and seeks to 0. Both branches resume playback.
     */
    override fun rewind() {

        val currentPosition = mediaPlayer!!.currentPosition
        if (currentPosition - rewindMs >= 0) {
            mediaPlayer!!.seekTo(currentPosition - rewindMs)
            mediaPlayer!!.start()
        } else {
            mediaPlayer!!.seekTo(0)
            mediaPlayer!!.start()
        }

    }

    /**
     * Steps forward forwardMs and clamps at the end: with duration 60000, position 40000 seeks to
     * 50000 and position 55000 seeks to 60000. Both branches resume playback.
     */
    override fun fastForward() {

        val currentPosition = mediaPlayer!!.currentPosition
        if (currentPosition + forwardMs <= mediaPlayer!!.duration) {
            mediaPlayer!!.seekTo(currentPosition + forwardMs)
            mediaPlayer!!.start()
        } else {
            mediaPlayer!!.seekTo(mediaPlayer!!.duration)
            mediaPlayer!!.start()
        }

    }

    /**
     * Derived from the screen's current orientation, which stays landscape after the delayed task
     * hands the orientation back to the sensor, and independent of the isFullscreen field toggled
     * in onConfigurationChanged().
     */
    override fun isFullscreen(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * The fullscreen argument is not read; the direction comes from isFullscreen(), so landscape
     * switches to portrait with the maximize icon and portrait switches to landscape with the
     * shrink icon.
     */
    override fun onFullscreenToggle(fullscreen: Boolean) {
        if (isFullscreen()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            controller!!.fullscreenButton.setImageDrawable(resources.getDrawable(R.drawable.ic_maximize))
            // Hand the orientation back to the sensor after the switch
            Handler().postDelayed(
                { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR },
                2000
            )
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            controller!!.fullscreenButton.setImageDrawable(resources.getDrawable(R.drawable.ic_media_fullscreen_shrink))
            Handler().postDelayed(
                { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR },
                2000
            )
        }
    }

    /**
     * Maps the flag to a fixed orientation: true gives landscape, false gives portrait.
     */
    override fun onFullscreenRequest(fullscreen: Boolean) {
        setFullscreen(
            fullscreen,
            if (fullscreen) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        )
    }

    /**
     * These PlayerControl methods use null-safe calls, so after releasePlayer they do nothing or
     * report 0 and false.
     */
    override fun pause() {
        mediaPlayer?.pause()
    }

    override fun seekTo(position: Int) {
        mediaPlayer?.seekTo(position)
    }

    override fun isPlaying(): Boolean = mediaPlayer?.isPlaying ?: false

    override fun getDuration(): Int = mediaPlayer?.duration ?: 0

    override fun getCurrentPosition(): Int = mediaPlayer?.currentPosition ?: 0

    /**
     * Buffering progress is not tracked; the controller is always told 0.
     */
    override fun getBufferPercentage() = 0

    /**
     * Clears the completion flag so a replay is no longer shown as finished.
     */
    override fun start() {
        if (mediaPlayer != null) {
            mediaPlayer!!.start()
            completed = false
        }
    }

    /**
     * Entering captures the container size only while both saved values are 0, so later entries
     * keep the first size; leaving writes them back and reassigns layoutParams so the container
     * lays out again. Both paths then need a built controller for updateLayout, which exists only
     * after onPrepared.
     */
    fun setFullscreen(fullscreen: Boolean, orientation: Int) {
        if (fullscreen) {
            if (savedWidth == 0 && savedHeight == 0) {
                videoContainer!!.layoutParams.let {
                    savedWidth = it.width
                    savedHeight = it.height
                }
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            requestedOrientation = orientation
        } else {
            videoContainer!!.layoutParams.let {
                it.width = savedWidth
                it.height = savedHeight
                videoContainer!!.layoutParams = it
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            requestedOrientation = orientation
        }
        controller!!.updateLayout()
    }

    /**
     * Called from the controller; the shared player is released before the activity finishes.
     */
    override fun onClose() {
        releasePlayer()
        finish()
    }

    override fun isCompleted(): Boolean = completed

    /**
     * Only records the new size; nothing is resized from here.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        surfaceWidth = width
        surfaceHeight = height
    }

    /**
     * The display is attached as soon as the surface exists; prepareAsync is attempted again and
     * an IllegalStateException, thrown while a preparation is already running, is only printed.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        mediaPlayer!!.setDisplay(holder)
        try {
            mediaPlayer!!.prepareAsync()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        // The sensor is created only once a surface exists, and only once because
        // initOrientationSensor checks for an existing one.
        initOrientationSensor()
    }

    /**
     * Detaches the player from the dead surface; the holder is fetched again on the next onStart,
     * onPause or onResume.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        mediaPlayer?.setDisplay(null)
    }

    /**
     * Both landscape readings enter fullscreen and both portrait readings leave it; reverse
     * portrait requests SENSOR_PORTRAIT so either portrait direction is allowed.
     */
    override fun onOrientationChanged(degrees: Int, orientation: OrientationSensor.Orientation) {
        // Orientation changes from the sensor are ignored unless orientationSensorEnabled is true.
        if (!orientationSensorEnabled) {
            return
        }
        when (orientation) {
            OrientationSensor.Orientation.PORTRAIT -> {
                setFullscreen(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
            OrientationSensor.Orientation.REVERSE_PORTRAIT -> {
                setFullscreen(false, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
            }
            OrientationSensor.Orientation.LANDSCAPE -> {
                setFullscreen(true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }
            OrientationSensor.Orientation.REVERSE_LANDSCAPE -> {
                setFullscreen(true, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
            }
        }
    }

    /**
     * Consumes every touch that reaches the activity itself; touches on the video surface go to
     * the listener from attachTouchListener first.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    override fun onBackPressed() {
        // isPortrait is true after a change to landscape, so the first back press there only
        // requests portrait and keeps the activity open.
        if (isPortrait) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            // Watch time is reported only if the player is still playing when back is pressed;
            // then the shared player is released, as the close button does.
            super.onBackPressed()
            if (mediaPlayer != null && mediaPlayer!!.isPlaying)
                reportWatchTime()
            releasePlayer()
        }
    }

    /**
     * By completion the position is at the end, so the report carries roughly the full duration if
     * it is over 30 seconds.
     */
    override fun onCompletion(mp: MediaPlayer) {
        reportWatchTime()
        // The replay listener is set again on each completion and goes through the controller's
        // play/pause toggle.
        controller!!.replayButton.setOnClickListener { view ->
            Log.d("Clicked", "ccccccccccccc")
            controller!!.togglePlayPause()
        }
        // Set before the overlay is invalidated and the controller reset, so isCompleted() already
        // returns true during that redraw.
        completed = true
        controller!!.overlayView.invalidate()
        Log.d("MP", "About to call Reset()")
        // The shared player is kept, so replay restarts it and a related video can still be
        // prepared on it.
        controller!!.reset()

    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not call onCompletion
     * afterwards and no watch time is reported for a failed stream.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        ProgressDialogHelper.getInstance().dismiss()
        hasError = true
        progressBarBuffering.visibility = View.GONE
        return true
    }

    // Logs the server's reply to a watch-time report
    class VideoInfoCallback : Callback<MessageBody> {

        override fun onFailure(call: Call<MessageBody>, t: Throwable) {
            Utils.logWarning(TAG, t.toString())
        }

        override fun onResponse(call: Call<MessageBody>, response: Response<MessageBody>) {
            // Only a 200 reply is logged, and its body is unwrapped with !!.
            if (response.isSuccessful && response.code() == 200)
                Utils.logWarning(TAG, response.body()!!.message)
        }

    }

    /**
     * Only the height from this callback is stored; the width still comes from onPrepared, so a
     * call before preparation finishes finds videoWidth 0 and resizes nothing. The video's own
     * size is passed as the area, so the surface takes the video's dimensions before the layout is
     * fitted to the container.
     */
    override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
        videoHeight = height
        if (videoHeight > 0 && videoWidth > 0) {
            adjustVideoSize(mediaPlayer!!, videoWidth, videoHeight)
            resizeLayout!!.resizeToAspectRatio(
                videoContainer!!.width, videoContainer!!.height,
                mediaPlayer!!.videoWidth, mediaPlayer!!.videoHeight
            )
        }
    }

    /**
     * Acts only once a controller exists, which is after the first successful prepare. Any
     * exception, such as one from !! on a released player, is logged and dropped.
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume called")
        if (controller != null) {
            try {
                // Resuming after a saved pause seeks back to the stored position first; otherwise
                // start() is called without seeking.
                if (resumeFromPause) {
                    resizeLayout!!.visibility = View.VISIBLE
                    mediaPlayer!!.seekTo(savedPosition)
                    mediaPlayer!!.start()
                    surfaceHolder = videoSurface!!.holder
                    surfaceHolder!!.addCallback(this)
                    surfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
                    Log.d("RESUME-POS", savedPosition.toString())
                    resumeFromPause = false
                } else {
                    mediaPlayer!!.start()
                }
            } catch (e: Exception) {
                Log.d(TAG, "onResumemVideoView = " + e.message)
            }
        } else {
            Log.d(TAG, "Controller null onResume")
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "PAUSE")
        // The position is saved only while the controller exists, its controls are showing and the
        // player has not been released by close or back; otherwise onResume() just calls start()
        // without seeking.
        if (controller != null && VideoController.isShowing() && mediaPlayer != null) {
            // The surface callback is registered again so the next surfaceCreated attaches the
            // display; resumeFromPause tells onResume to seek.
            savedPosition = mediaPlayer!!.currentPosition
            surfaceHolder = videoSurface!!.holder
            surfaceHolder!!.addCallback(this)
            surfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
            resumeFromPause = true
            mediaPlayer!!.pause()
        }
    }

    /**
     * isFinishing excludes the stop that follows back or close.
     */
    override fun onStop() {
        super.onStop()
        // Reports only if playback is still running at stop time; back has already reported.
        if (mediaPlayer != null && mediaPlayer!!.isPlaying() && !isFinishing)
            reportWatchTime()
    }

    /**
     * Registers this activity as the surface callback on each start, so surfaceCreated can attach
     * the display and prepare. setType is deprecated and ignored on current API levels.
     */
    override fun onStart() {
        super.onStart()
        surfaceHolder = videoSurface!!.holder

        surfaceHolder!!.addCallback(this)

        surfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
    }

    /**
     * The fullscreen field alternates on every call whatever orientation arrives: the first change
     * enters fullscreen mode and fills the screen, e.g. a 2340x1080 area with a 2340:1080 ratio;
     * the next leaves it and fits the video's aspect.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("check", "onConfiguration")
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = true
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = false
        }
        if (videoWidth > 0 && videoHeight > 0) {
            if (isFullscreen) {
                controller!!.setFullscreenMode(false)

                resizeLayout!!.resizeToAspectRatio(
                    getScreenWidth(this),
                    getScreenHeight(this),
                    videoWidth, videoHeight
                )

                isFullscreen = false
            } else {
                controller!!.setFullscreenMode(true)
                resizeLayout!!.resizeToAspectRatio(
                    getScreenWidth(this),
                    getScreenHeight(this),
                    getScreenWidth(this),
                    getScreenHeight(this)
                )
                isFullscreen = true
            }
        } else {
            // Before the video size is known the controller may not exist, so it is reached
            // null-safely, and leaving fullscreen passes 0 and 0 as the video aspect.
            Log.d("check else", "onConfiguration")
            if (isFullscreen) {
                resizeLayout!!.resizeToAspectRatio(
                    getScreenWidth(this),
                    getScreenHeight(this),
                    videoWidth, videoHeight
                )

                isFullscreen = false
                controller?.setFullscreenMode(false)

                isFullscreen = false
            } else {
                controller?.setFullscreenMode(true)

                resizeLayout!!.resizeToAspectRatio(
                    getScreenWidth(this),
                    getScreenHeight(this),
                    getScreenWidth(this),
                    getScreenHeight(this)
                )
                isFullscreen = true
            }
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the surface still handles the touch after
     * the controls are shown.
     */
    private fun attachTouchListener() {
        videoSurface!!.setOnTouchListener { view, event ->
            controller!!.showControls()
            false
        }

    }

    /**
     * The player and completion flag live here, so they are shared by every instance of this
     * activity, and isCompleted and setCompleted expose the flag to code that has no instance.
     * Rewind and forward each step 10 seconds.
     */
    companion object {
        private const val TAG = "CustomVideo"
        private var mediaPlayer: MediaPlayer? = null
        private var completed = false
        private const val rewindMs = 10000
        private const val forwardMs = 10000

        /**
         * Both helpers read the default display's metrics, which follow the current rotation, so
         * width and height swap after a rotation.
         */
        fun getScreenHeight(context: Context): Int {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

        fun getScreenWidth(context: Context): Int {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }

        fun isCompleted(): Boolean = completed

        fun setCompleted(value: Boolean) {
            completed = value
        }
    }

    /**
     * The parameter shadows the categoryId field; bindViews passes mediaType here. An empty list
     * shows the no-items text, a null body in a successful reply changes nothing, and a missing
     * connection opens the no-internet dialog.
     */
    private fun loadRelatedVideos(categoryId: Int) {
        this.apiInterface.getContainerItems(categoryId).enqueue(object : Callback<List<ContentItem>> {
            override fun onResponse(
                call: Call<List<ContentItem>>,
                response: Response<List<ContentItem>>
            ) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        tabItemsList = response.body()!!
                        if (tabItemsList.isNotEmpty()) {
                            related_items.visibility = View.VISIBLE
                            tvNoRelatedItems.visibility = View.GONE
                            adapter = RelatedVideoAdapter(
                                this@CustomeVideoPlayerActivity,
                                tabItemsList, this@CustomeVideoPlayerActivity
                            )
                            related_items.adapter = adapter
                        } else {
                            tvNoRelatedItems.visibility = View.VISIBLE
                            related_items.visibility = View.GONE
                            Utils.logWarning(TAG, "No Data")
                        }
                    }
                } else {
                    Utils.logWarning(TAG, "Response Null")
                }
            }

            override fun onFailure(call: Call<List<ContentItem>>, t: Throwable) {
                Utils.logWarning(TAG, t.toString())
                if (t is NoInternetException) {
                    this@CustomeVideoPlayerActivity.showNoInternetDialog()
                }
            }
        })
    }

    /**
     * The image changes at once, before the details arrive; the dialog is dismissed in onPrepared,
     * the preparePlayer catches, onError or the failure branches here. The ids used by
     * reportWatchTime are not updated here and still refer to the launching item.
     */
    override fun onItemClick(videoDataResponse: ContentItem) {
        ProgressDialogHelper.getInstance().show(this, "Loading", false)
        Utils.loadCachedImage(this, imageVideo, videoDataResponse.imageUrl)
        // A fresh ApiInterface is created from RetrofitSingleton here rather than using the
        // inherited apiInterface.
        val call: Call<TrackDetails> = RetrofitSingleton.INSTANCE.getRetrofit()
            .create(ApiInterface::class.java)
            .getContainerItem(videoDataResponse.itemResourceId, videoDataResponse.itemTypeId)
        call.enqueue(object : Callback<TrackDetails> {
            override fun onResponse(
                call: Call<TrackDetails>,
                response: Response<TrackDetails>
            ) {
                if (response.code() == 200 && response.body() != null) {
                    tvVideoTitle.text = response.body()!!.titleText
                    tvVideoDescription.text = response.body()!!.subTitle
                    videoUrl = response.body()!!.streamUrl
                    // The same shared player is prepared again; preparePlayer resets it first, so
                    // the current video stops when the new stream's data source is set.
                    preparePlayer(response.body()!!.titleText, response.body()!!.streamUrl)
                } else {
                    ProgressDialogHelper.getInstance().dismiss()
                    Utils.showShortToast(this@CustomeVideoPlayerActivity, "Something went wrong")
                }
            }

            override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
                ProgressDialogHelper.getInstance().dismiss()
                Utils.showShortToast(this@CustomeVideoPlayerActivity, "Something went wrong")
            }
        })
    }
}
