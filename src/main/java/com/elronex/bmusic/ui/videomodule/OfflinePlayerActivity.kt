/*
 * Plays a local video file passed in the intent, using OfflineVideoView with a MediaController.
 * onCreate reads the file, attaches the controller and posts applyVideoLayout, which sizes the
 * video area to 16:9 once its width is known and then sets the path and seek position. The
 * position survives pauses and recreation through onPause and the saved instance state.
 * Full-screen changes switch the video area between filling the screen and the stored 16:9 height,
 * and back leaves full screen before closing the screen.
 */
package com.elronex.bmusic.ui.videomodule

import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity
import com.elronex.bmusic.videoview.MediaController
import com.elronex.bmusic.videoview.OfflineVideoView
import app.ids.ViewIds
import app.util.AppConstants
import java.io.File

class OfflinePlayerActivity : BaseActivity(), OfflineVideoView.VideoViewCallback, MediaPlayer.OnCompletionListener {

    private var videoView: OfflineVideoView? = null
    private var mediaController: MediaController? = null


    var mVideoLayout: View? = null

    /**
     * The position in milliseconds to resume from. A value of 0 means start from the beginning.
     */
    private var seekPosition: Int = 0

    /**
     * Computed in applyVideoLayout and reused when leaving full screen.
     */
    private var videoLayoutHeight: Int = 0
    private var isFullscreen: Boolean = false

    /**
     * Assigned only when the intent carries FILE_KEY. The posted applyVideoLayout reads it, so the
     * file must be supplied.
     */
    lateinit var videoFile: File



    var mBottomLayout: View? = null
    /**
     * Filled by findViewCached, so each id is looked up at most once after its view is found.
     */
    @JvmField
    val viewCache = mutableMapOf<Int, View>()

   private val SEEK_POSITION_KEY = "SEEK_POSITION_KEY"
  private  val TAG = "OfflinePlayerActivity"
    private var videoName = ""
    private var videoPath = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_offline_player)
        setSupportActionBar(findViewCached(ViewIds.toolbar) as Toolbar)


        val bundle = intent.extras


        if (bundle != null && bundle.containsKey(AppConstants.FILE_KEY)) {

            videoFile = intent.getSerializableExtra(AppConstants.FILE_KEY) as File
        }

        mVideoLayout = findViewById(R.id.video_layout)
        mBottomLayout = findViewById(R.id.mainContent)

        videoView = findViewById<View>(R.id.videoView) as OfflineVideoView
        mediaController = findViewById<View>(R.id.media_controller) as MediaController

        videoView!!.setMediaController(mediaController)

        // Set the width/height of the VideoView after the layout inflate.
        scheduleLayoutSetup()

        videoView!!.setVideoViewCallback(this)
        // Runs before the posted applyVideoLayout sets the path and applies any restored position.
        startPlayback()

        videoView!!.setOnCompletionListener(this)
    }


    override fun onCompletion(mp: MediaPlayer?) {


    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause ")
        if (videoView != null) {
            if (videoView!!.isPlaying()) {
                // Only a playing video's position is saved. A video that is already paused keeps
                // the earlier value.
                seekPosition = videoView!!.currentPosition
                Log.d(TAG, "onPause mSeekPosition=$seekPosition")
                videoView!!.pause()
            }
        }
    }

    override fun onRestoreInstanceState(outState: Bundle) {
        super.onRestoreInstanceState(outState)
        // A missing key reads as 0, which applyVideoLayout treats as no seek.
        seekPosition = outState.getInt(SEEK_POSITION_KEY)
        Log.d(TAG, "onRestoreInstanceState Position=$seekPosition")

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.d(TAG, "onSaveInstanceState Position=" + videoView!!.currentPosition)
        // Saves the field rather than the live position logged above, so it holds whatever onPause
        // last recorded.
        outState.putInt(SEEK_POSITION_KEY, seekPosition)
    }

    override fun onBackPressed() {
        // Back first leaves full screen. Only a second press, outside full screen, closes the
        // screen.
        if (this.isFullscreen) {
            videoView!!.setFullscreen(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onFullscreenChanged(isFullscreen: Boolean) {
        this.isFullscreen = isFullscreen
        // Full screen fills the parent and hides the bottom content. Leaving it restores the 16:9
        // height computed in applyVideoLayout.
        if (this.isFullscreen) {
            val layoutParams = mVideoLayout!!.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            mVideoLayout!!.setLayoutParams(layoutParams)
            mBottomLayout!!.visibility = View.GONE
        } else {
            val layoutParams = mVideoLayout!!.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = this.videoLayoutHeight
            mVideoLayout!!.layoutParams = layoutParams
            mBottomLayout!!.visibility = View.VISIBLE
        }
    }

    private fun startPlayback() {
        if (seekPosition > 0) {
            videoView!!.seekTo(seekPosition)
        }
        videoView!!.start()
    }

    private fun scheduleLayoutSetup() {
        // Post the layout setting to MessageQueue.
        mVideoLayout!!.post { this@OfflinePlayerActivity.applyVideoLayout() }
    }


    private fun applyVideoLayout() {
        // Set the height of VideoView to 9/16 of the layout width.
        val width = mVideoLayout!!.width
        // For example, a width of 1080 gives 607.5, truncated to 607.
        videoLayoutHeight = (9f / 16f * width).toInt()
        val layoutParams = mVideoLayout!!.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = videoLayoutHeight
        mVideoLayout!!.layoutParams = layoutParams
        // The path is set only after the layout has its final height. Setting it clears any
        // earlier seek, so a position restored by onRestoreInstanceState is applied here.
        videoView!!.setVideoPath(videoFile)
        if (seekPosition > 0) videoView!!.seekTo(seekPosition)
        videoView!!.requestFocus()
    }

    /**
     * These VideoViewCallback hooks only log. The playback position is tracked by onPause and the
     * instance state methods.
     */
    override fun onPause(mediaPlayer: MediaPlayer?) {
        // Video pause
        Log.d(TAG, "onPause UniversalVideoView callback")
    }

    override fun onStart(mediaPlayer: MediaPlayer?) {
        // Video start/resume to play
        Log.d(TAG, "onStart UniversalVideoView callback")
    }

    override fun onBufferingStart(mediaPlayer: MediaPlayer?) {
        // stream start loading
        Log.d(TAG, "onBufferingStart UniversalVideoView callback")
    }

    override fun onBufferingEnd(mediaPlayer: MediaPlayer?) {
        // stream end loading
        Log.d(TAG, "onBufferingEnd UniversalVideoView callback")
    }
    /**
     * Only views that exist are cached. A missing id returns null and is looked up again on the
     * next call.
     */
    fun findViewCached(id: Int): View? {
        val existingView = viewCache[id]
        if (existingView != null) return existingView

        val view = findViewById<View>(id) ?: return null
        viewCache[id] = view
        return view
    }
}
