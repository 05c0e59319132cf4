/*
 * Loads a list of tracks from the API for the list id and type passed in the launching intent,
 * shows them under a collapsing toolbar, and starts the music player with them. onCreate sets up
 * the toolbar and list, then enqueues getContainerItemList. The callback object also acts as the
 * SongAdapter click listener, so a tap on a row reaches it. The loaded tracks are held in
 * albumsSongsList. Play All and a song tap both copy every track into playerSongs as Song objects
 * and show a progress. After three seconds a launchPlayer hands that list to MusicPlayerActivity,
 * and onResume dismisses the progress when the screen comes back.
 */
package com.elronex.bmusic.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import java.io.Serializable
import app.model.TrackDetails
import app.net.NoInternetException
import app.models.queue.Song
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import storage.Prefs
import app.adapters.SongAdapter
import app.util.AppConstants
import app.util.Utils

class RecommendationsActivity : BaseActivity() {
    private var tag = "RecommendationsActivity"
    /**
     * listId and listType come from the intent extras and containerId from Prefs; all three stay 0
     * when the intent has no extras.
     */
    private var listId = 0
    private var listType = 0
    private var containerId = 0
    /**
     * The queue handed to the player. It is created in onCreate and rebuilt from albumsSongsList
     * on every play request.
     */
    private var playerSongs: MutableList<Song>? = null
    private var adapter: SongAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Set to an empty list in onCreate and replaced by the response body, so reads before the
     * response see no tracks rather than throwing.
     */
    private lateinit var albumsSongsList: List<TrackDetails>

    private fun onPlayAllClick(view: View) {
        // Before a response arrives, with no intent extras, or with an empty response, the list is
        // empty and only a toast is shown.
        if (albumsSongsList.isEmpty()) {
            Utils.showLongToast(this@RecommendationsActivity, "No songs to play")
            return
        }
        // The progress stays up until launchPlayer or onResume dismisses it, so the screen takes no
        // further tap while a launch is pending.
        customProgress.show(this, "Loading", false)
        // Clearing first keeps repeated requests from appending the same tracks twice.
        playerSongs!!.clear()
        albumsSongsList.forEach {
            val song = Song(
                it.titleText, it.subTitle, it.displayArtist, it.genre, it.duration,
                it.description, it.imageUrl, it.streamUrl, it.downloadUrl, it.itemResourceId,
                it.itemTypeId, it.contentPartnerId
            )
            playerSongs!!.add(song)
        }

        // The Handler is created on the main thread here, so launchPlayer runs there after 3000
        // ms.
        Handler().postDelayed({
            launchPlayer()
        }, 3000)
    }

    private fun launchPlayer() {
        // Starts nothing when the queue is empty.
        if (playerSongs!!.size > 0) {
            val intent = Intent(this@RecommendationsActivity, MusicPlayerActivity::class.java)
            val bundle = Bundle()
            // The cast holds because playerSongs is the ArrayList created in onCreate, which
            // implements Serializable.
            bundle.putSerializable(AppConstants.getSongListKey(), playerSongs as Serializable)
            intent.putExtra(AppConstants.getBundleKey(), bundle)
            Prefs.remove(AppConstants.getPlayerSongsKey())
            startActivity(intent)
            // The progress is dismissed only after the player activity has been started.
            customProgress.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommendations)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        // Both locals are captured by the offset listener and keep their values across its calls.
        var isShow = true
        var scrollRange = -1

        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (scrollRange == -1) {
                    scrollRange = appBarLayout?.totalScrollRange!!
                }
                // The bar is fully collapsed when the offset equals minus the range; with a range
                // of 400, an offset of -400 gives 0 and the title appears. Any other offset hides
                // it once, and isShow keeps later offsets from setting it again.
                if (scrollRange + verticalOffset == 0) {
                    findViewById<CollapsingToolbarLayout>(R.id.toolbarLayout).title = "Recommendations"
                    isShow = true
                } else if (isShow) {
                    findViewById<CollapsingToolbarLayout>(R.id.toolbarLayout).title = " "
                    isShow = false
                }
            })

        // Both lists must exist before the click listener or the request callback can touch them.
        albumsSongsList = ArrayList()
        playerSongs = ArrayList()

        recyclerView = findViewById(R.id.songsRecyclerView)

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.addItemDecoration(DividerItemDecoration(recyclerView!!.context, DividerItemDecoration.VERTICAL))
        recyclerView!!.layoutManager = layoutManager

        val bundle = intent.extras

        if (bundle != null) {
            containerId = Prefs.get(AppConstants.KEY_CONTAINER_ID, 0) as Int
            listId = bundle.getInt(AppConstants.getListIdKey(), 0)
            listType = bundle.getInt(AppConstants.getListTypeKey(), 0)
            bundle.getString(AppConstants.getTagKey())

            // One object serves as both the Retrofit callback and the adapter's click listener,
            // and it passes itself to SongAdapter in onResponse.
            apiInterface.getContainerItemList(listId, listType).enqueue(object : Callback<List<TrackDetails>>,
                SongAdapter.SongClickListener {
                // Neither pos nor songItem is read. A tap queues the whole loaded list, the same
                // way Play All does.
                override fun onSongClicked(pos: Int, songItem: TrackDetails) {
                    customProgress.show(this@RecommendationsActivity, "Loading", false)
                    playerSongs!!.clear()
                    albumsSongsList.forEach {
                        val song = Song(
                            it.titleText, it.subTitle, it.displayArtist, it.genre, it.duration,
                            it.description, it.imageUrl, it.streamUrl, it.downloadUrl, it.itemResourceId,
                            it.itemTypeId, it.contentPartnerId
                        )
                        playerSongs!!.add(song)
                    }

                    Handler().postDelayed({
                        launchPlayer()
                    }, 3000)
                }

                // A private copy of the activity's launchPlayer inside the callback object, so
                // calls from onSongClicked resolve here.
                private fun launchPlayer() {
                    if (playerSongs!!.size > 0) {
                        val intent = Intent(this@RecommendationsActivity, MusicPlayerActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable(AppConstants.getSongListKey(), playerSongs as Serializable)
                        intent.putExtra(AppConstants.getBundleKey(), bundle)
                        Prefs.remove(AppConstants.getPlayerSongsKey())
                        startActivity(intent)
                        customProgress.dismiss()
                    }
                }

                // Retrofit delivers this on the main thread on Android, so views are updated
                // directly. A non-successful response is only logged.
                override fun onResponse(call: Call<List<TrackDetails>>, response: Response<List<TrackDetails>>) {
                    if (response.isSuccessful) {
                        val resList = response.body()

                        resList?.let {
                            Utils.logWarning(tag, it.toString())

                            // The list is replaced even when empty, so Play All then reports that
                            // there are no songs.
                            albumsSongsList = it

                            if (albumsSongsList.isNotEmpty()) {
                                findViewById<TextView>(R.id.totalSongCount).text = albumsSongsList.size.toString()

                                adapter = SongAdapter(this@RecommendationsActivity, albumsSongsList, this)
                                recyclerView!!.adapter = adapter
                            } else Utils.showShortToast(this@RecommendationsActivity, "No data to show")
                        }
                    } else Utils.logWarning(tag, "response unsuccessful")
                }

                // Failures leave the list empty and are only logged.
                override fun onFailure(call: Call<List<TrackDetails>>, t: Throwable) {
                    Utils.logWarning(tag, t.toString())
                    if (t is NoInternetException)
                        Utils.logWarning(tag, "No Internet")
                }
            })
        }

        findViewById<TextView>(R.id.playContent).setOnClickListener {
            onPlayAllClick(it)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen.
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Removes a progress still showing from a play request, for example when returning from
        // the player.
        customProgress.dismiss()
    }
}
