/*
 * Shows the tracks of one chart and turns them into a play queue for the music player. onCreate
 * reads the chart id, type, title and image from the intent extras, sets up the toolbar, list and
 * collapsing header, then requests the chart's tracks asynchronously. A successful response
 * replaces albumsSongsList and attaches a SongAdapter. Tapping Play or any row calls
 * onPlayClicked, which rebuilds songsToPlay from albumsSongsList; after a fixed delay,
 * launchPlayer hands that list to MusicPlayerActivity in a bundle. The favourite and share icons
 * keep their on/off state only in fields of this instance.
 */
package com.elronex.bmusic.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SongAdapter
import app.model.ContentItem
import app.model.TrackDetails
import app.models.queue.Song
import app.net.NoInternetException
import app.util.AppConstants
import app.util.Utils
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import kotlinx.android.synthetic.main.activity_top_charts.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import storage.Prefs
import java.io.Serializable

/**
 * Shows the songs of a top chart with options to play, favourite or share them.
 */
 class TopChartsActivity : BaseActivity() {
    private var logTag = "TopChartsActivity"
    private var recyclerView: RecyclerView? = null
    /**
     * Set to an empty list in onCreate and replaced only by a successful response, so until the
     * tracks arrive Play shows the "No songs to play" toast.
     */
    private lateinit var albumsSongsList: List<TrackDetails>
    /**
     * Nullable but assigned an empty list in onCreate, which the !! uses in onPlayClicked and
     * launchPlayer rely on.
     */
    private var songsToPlay: MutableList<Song>? = null
    private lateinit var chartList: List<ContentItem>
    /**
     * Neither flag is written to the saved instance state, so a recreated activity starts with
     * both icons off.
     */
    private var isFavourite = false
    private var isShared = false
    private var containerId: Int = 0
    /**
     * chartId and chartType default to 0 when the extra is absent, and are the two arguments of
     * the track request.
     */
    private var chartId: Int = 0
    private var chartType: Int = 0

    /**
     * Toggles the share icon; when switching it on, the system share sheet is opened
     */
    private fun onShareClicked(view: View) {
        // The first tap turns the icon red and opens the share sheet. The second tap only turns
        // the icon back and shares nothing.
        if (isShared) {
            ivShare.setImageResource(R.drawable.share)
            isShared = false
        } else {
            ivShare.setImageResource(R.drawable.share_red)
            // An implicit ACTION_SEND of type text/plain lets the system offer every installed app
            // that accepts plain text.
            val i = Intent()
            i.action = Intent.ACTION_SEND
            i.putExtra(
                Intent.EXTRA_TEXT,
                "Hey check out my app at: https://play.google.com/store/apps/details?id=com.elronex.bmusic"
            )
            i.type = "text/plain"
            startActivity(i)
            isShared = true
        }
    }

    /**
     * This Function will load the songs in sequential order to play in MusicPlayer
     */
    private fun onPlayClicked(view: View) {
        // Guards against launching an empty queue, for example before the response arrives or when
        // there were no extras.
        if (albumsSongsList.isEmpty()) {
            Utils.showLongToast(this, "No songs to play")
            return
        }

        //show the loading icon
        customProgress.show(this, "Loading", false)

        //creating a Song object for each track of the list
        songsToPlay!!.clear()
        // The list is cleared first so repeated taps replace the queue instead of appending to it.
        // For three tracks the queue ends up with three songs in the same order as the rows.
        for (i in 0 until albumsSongsList.size) {
            val songName = albumsSongsList[i].titleText
            val subTitle = albumsSongsList[i].subTitle
            val artistName = albumsSongsList[i].displayArtist
            val genre = albumsSongsList[i].genre
            val duration = albumsSongsList[i].duration
            // The track's description is passed into the album-name position of the Song
            // constructor.
            val albumName = albumsSongsList[i].description
            val imageUrl = albumsSongsList[i].imageUrl
            val streamUrl = albumsSongsList[i].streamUrl
            val downloadUrl = albumsSongsList[i].downloadUrl
            val resourceId = albumsSongsList[i].itemResourceId
            val itemTypeId = albumsSongsList[i].itemTypeId
            val contentPartnerId = albumsSongsList[i].contentPartnerId

            songsToPlay!!.add(
                Song(
                    songName,
                    subTitle,
                    artistName,
                    genre,
                    duration,
                    albumName,
                    imageUrl,
                    streamUrl,
                    downloadUrl,
                    resourceId,
                    itemTypeId,
                    contentPartnerId
                )
            )
        }

        // The progress dialog stays up during the 3000 ms delay. Handler() is tied to the main
        // thread's looper here, so launchPlayer runs on the UI thread.
        Handler().postDelayed({
            launchPlayer()
        }, 3000)
    }

    private fun launchPlayer() {

        // Because onPlayClicked returns early on an empty list, this check normally passes. If it
        // failed, the progress dialog would stay up until onResume dismisses it.
        if (songsToPlay!!.size > 0) {
            val intent = Intent(this@TopChartsActivity, MusicPlayerActivity::class.java)
            // If MusicPlayerActivity is already in the task, the activities above it are cleared
            // rather than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val bundle = Bundle()
            // The cast succeeds because the list was created as an ArrayList. The list is nested
            // in a Bundle stored under bundleKey().
            bundle.putSerializable(AppConstants.songsKey(), songsToPlay as Serializable)
            intent.putExtra(AppConstants.bundleKey(), bundle)
            // This key is removed on every launch from this screen, before the player starts.
            Prefs.remove(AppConstants.playlistFlagKey())
            startActivity(intent)
            customProgress.dismiss()
        }

    }

    /**
     * When favourite button is clicked, toggle the color
     */

    private fun onFavouriteClicked(view: View) {
        // Favouriting only changes the icon and shows a snackbar; nothing is stored.
        if (isFavourite) {
            ivFavourite.setImageResource(R.drawable.heart)
            isFavourite = false
        } else {
            ivFavourite.setImageResource(R.drawable.heart_red)
            val layout: CoordinatorLayout = coordinator_layout
            Utils.showSnackbar(layout, "Added to favourites", Color.GREEN)
            isFavourite = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_charts)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The up arrow enabled here is handled by onOptionsItemSelected, which finishes the
        // activity.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }

        recyclerView =  findViewById(R.id.recyclerView)

        val linearLayoutManager =
            LinearLayoutManager(
                this,
                RecyclerView.VERTICAL, false
            )

        val dividerItemDecoration = DividerItemDecoration(
            recyclerView!!.context,
            DividerItemDecoration.VERTICAL
        )
        recyclerView!!.addItemDecoration(dividerItemDecoration)

        // Empty lists keep the click handlers safe before the network call returns.
        albumsSongsList = ArrayList()
        songsToPlay =  ArrayList()
        chartList = ArrayList()

        recyclerView!!.layoutManager = linearLayoutManager
        /**
         * Get the data from the intent extras
         * containing data about the chart
         */
        val intent = intent
        val b = intent.extras
        // Without extras no request is made and the header stays empty, so Play can only show the
        // empty-list toast.
        if (b != null) {
            // containerId comes from stored preferences rather than the extras and is only logged.
            containerId = Prefs.get(AppConstants.KEY_CONTAINER_ID, 0)
            chartId = b.getInt(AppConstants.chartIdKey(), 0)
            chartType = b.getInt(AppConstants.chartTypeKey(), 0)
            val imageUrl = b.getString(AppConstants.imageUrlKey())
            val title = b.getString(AppConstants.titleKey())

            Log.d(logTag, "Inside TopChartsActivity : Container Id is : ${containerId}")

            tvTitle.text = title

            Glide.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .into(ivHeader)

            // Both variables are captured by the listener below and keep their values across
            // offset callbacks.
            var isShow = true
            var scrollRange = -1

            appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout_1, verticalOffset ->
                //Initialize the size of the scroll
                if (scrollRange == -1) {
                    // totalScrollRange is read on the first callback and cached from then on.
                    scrollRange = appBarLayout_1?.totalScrollRange!!
                }
                //If the scroll size is equal to the range
                if (scrollRange + verticalOffset == 0) {
                    // verticalOffset runs from 0 when expanded down to -scrollRange when
                    // collapsed. With a range of 400 and an offset of -400 the sum is 0, so the
                    // title shows only when the bar is fully collapsed.
                    collapsingToolbar.title = title
                    isShow = true
                    //If the scroll size is not equal to the range
                } else if (isShow) {
                    //Clear the title
                    collapsingToolbar.title = " "
                    // isShow makes the title reset to " " happen once per move away from
                    // collapsed, not on every scroll event.
                    isShow = false
                }
            })

            // Retrofit on Android delivers the enqueued callbacks on the main thread, so they can
            // touch views directly.
            val playlistService = apiInterface.getContainerItemList(chartId, chartType)

            // The same anonymous object serves as the request callback and as the adapter's
            // row-click listener.
            playlistService.enqueue(object : Callback<List<TrackDetails>>, SongAdapter.SongClickListener {
                override fun onResponse(
                    call: Call<List<TrackDetails>>,
                    response: Response<List<TrackDetails>>
                ) {
                    if (response.isSuccessful) {
                        // An unsuccessful status leaves both the list and the spinner untouched.
                        albumsSongsList = response.body()!!
                        recyclerView!!.adapter = SongAdapter(this@TopChartsActivity, albumsSongsList, this)
                        progressBar.visibility = View.GONE
                    }
                }

                // Every row starts the whole chart from the first track; position and song are
                // ignored.
                override fun onSongClicked(position: Int, song: TrackDetails) = onPlayClicked(recyclerView!!)

                // Failures are only logged and the spinner is hidden. NoInternetException adds one
                // more warning.
                override fun onFailure(call: Call<List<TrackDetails>>, error: Throwable) {
                    Utils.logWarning(logTag, error.toString())
                    progressBar.visibility = View.GONE
                    if (error is NoInternetException) {
                        Utils.logWarning(logTag, "No Internet")
                    }
                }
            })

        }

        tvPlay.setOnClickListener { onPlayClicked(it) }
        ivFavourite.setOnClickListener { onFavouriteClicked(it) }
        ivShare.setOnClickListener { onShareClicked(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // After finishing, the call still falls through to super and returns its result.
            android.R.id.home -> finish()
            else -> { }
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onResume() {
        super.onResume()
        // Clears the loading dialog when the user returns, for example from the player.
        customProgress.dismiss()
    }
}
