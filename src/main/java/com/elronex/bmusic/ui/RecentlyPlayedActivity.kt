/*
 * Shows the stored recently played items as a list, in the reverse of the order the database
 * returns them. It starts the music player for a tapped row, or for the first row through the
 * play-all button. onCreate loads the rows on a background thread and keeps the reversed copy in
 * reversedList, which the adapter shares. It also queues one detail request per row, and their
 * results fill songList, the queue handed to the player. openPlayer requests the chosen item's
 * details again, sends the song, container id and sorted queue to MusicPlayerActivity, and stores
 * playback prefs. Deleting a row removes it from the database, the shared list and the queue, then
 * calls refreshCallback.
 */
package com.elronex.bmusic.ui

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.model.TrackDetails
import app.models.queue.Song
import app.models.queue.SongParcel
import app.net.NoInternetException
import adapters.DownloadsAdapter2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import storage.Prefs
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity
import com.elronex.bmusic.room.AppDatabase
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import entities.MediaItem
import events.AudioEvent
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.util.AppConstants
import app.util.Utils
import java.io.Serializable

class RecentlyPlayedActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener, DownloadsAdapter2.OnSongActionListener {

    private var logTag = "RecentlyPlayedActivity"
    /**
     * Rows in the order the DAO returns them; assigned only by the background load in onCreate.
     */
    private lateinit var recentPlayArrayList: List<MediaItem>
    private var adapter: DownloadsAdapter2? = null
    /**
     * The adapter is given this same instance, so removeAt in onDeleteClicked changes what it
     * shows. Stays uninitialized when the database has no rows.
     */
    private lateinit var reversedList: MutableList<MediaItem>
    /**
     * Null until onCreate sets it to an empty list, which happens before any detail request is
     * queued.
     */
    private var songList: MutableList<Song?>?=null
    /**
     * Read from the launching intent's extras and forwarded to the player and to prefs.
     */
    private var containerId = 0

    lateinit var progressDialog: ProgressDialog

    /**
     * Starts every request at once without waiting, so nothing here knows when all of them have
     * returned.
     */
    private fun fetchSongDetails(reversedList:MutableList<MediaItem>){

        for (i in reversedList.indices) {
            // A row with a null itemResourceId or itemTypeId throws here, so rows after it get no
            // request.
            val call: Call<TrackDetails?>? = apiInterface.getContainerItemDetails(reversedList[i].itemResourceId!!,
                reversedList[i].itemTypeId!!)
            // Responses arrive in completion order, so songList need not follow reversedList
            // order until openPlayer sorts it, and it holds only items whose request succeeded.
            call?.enqueue(object : Callback<TrackDetails?> {
                override fun onResponse(call: Call<TrackDetails?>, response: Response<TrackDetails?>) {
                    if (response.isSuccessful) {
                        if (response.body() != null){

                            Utils.logWarning(logTag,response.body().toString())

                            // duration, itemResourceId, itemTypeId and contentPartnerId must be
                            // present in the body; a null in any of them throws inside this
                            // callback and the song is not added.
                            val song = Song(
                                response.body()?.titleText, response.body()?.subTitle, response.body()?.displayArtist,
                                response.body()?.genre, response.body()?.duration!!, response.body()?.description,
                                response.body()?.imageUrl, response.body()?.streamUrl, response.body()?.downloadUrl,
                                response.body()?.itemResourceId!!, response.body()?.itemTypeId!!,response.body()?.contentPartnerId!!
                            )
                            songList?.add(song)
                        }
                    } else {
                        Utils.logWarning(logTag, "response unsuccessful")
                    }
                }

                // A failed request only logs, so that row never reaches songList.
                override fun onFailure(call: Call<TrackDetails?>, t: Throwable) {
                    Utils.logWarning(logTag, t.toString())
                    if (t is NoInternetException) {
                        Utils.logWarning(logTag,"No Internet")
                    }
                }
            })
        }
    }


    private fun openPlayer(itemResourceId:Int?, itemTypeId:Int, containerId:Int) {

        // Fetches the item again instead of reading songList, so it works even if that item's
        // request from fetchSongDetails has not returned.
        apiInterface.getContainerItemDetails(itemResourceId!!,itemTypeId).enqueue(object : Callback<TrackDetails?> {
            override fun onResponse(call: Call<TrackDetails?>, response: Response<TrackDetails?>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {

                        val trackDetails = response.body()
                        val musicPlayer = Intent(this@RecentlyPlayedActivity,
                            MusicPlayerActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        // Posted to the default EventBus before the player starts, carrying the
                        // title, genre and image URL.
                        EventBus.getDefault().post(
                            AudioEvent(
                                trackDetails?.titleText, trackDetails?.genre, trackDetails?.imageUrl
                            )
                        )
                        Utils.logWarning(logTag, "ContainerId $containerId")
                        // Built from the response, but with the resource and type ids the caller
                        // passed; a null image URL becomes an empty string.
                        val song = SongParcel(
                            trackDetails?.titleText, trackDetails?.subTitle, trackDetails?.displayArtist,
                            trackDetails?.genre, trackDetails?.duration!!, trackDetails.description,
                            trackDetails.imageUrl ?: "", trackDetails.streamUrl, trackDetails.downloadUrl,
                            itemResourceId, itemTypeId,trackDetails.contentPartnerId!!
                        )

                        musicPlayer.putExtra(AppConstants.songKey(), song)
                        musicPlayer.putExtra(AppConstants.containerIdKey(), containerId)
                        val bundle = Bundle()
                        // songList is passed as whatever has arrived so far, so it can be shorter
                        // than the list on screen if a song is opened before every detail response
                        // is back. It is put in the order of the list on screen first.
                        songList?.sortBy { queued -> reversedList.indexOfFirst { it.itemResourceId == queued?.itemResourceId } }
                        // The queue goes inside a nested bundle under bundleKey rather than
                        // directly as an intent extra.
                        bundle.putSerializable(AppConstants.songListKey(),songList as Serializable)
                        musicPlayer.putExtra(AppConstants.bundleKey(), bundle)

                        // Any exception from these writes is swallowed so the player still starts;
                        // the stored playing and player-state keys are cleared for the new song.
                        try {
                            Prefs.putInt(AppConstants.containerIdKey(),containerId)
                            Prefs.putString(AppConstants.titleKey(),trackDetails.titleText)
                            Prefs.putString(AppConstants.imageUrlKey(),trackDetails.imageUrl)
                            Prefs.remove(AppConstants.playingKey)
                            Prefs.remove(AppConstants.playerStateKey)
                        } catch (resetData:Exception) {

                        }

                        startActivity(musicPlayer)
                    }
                } else {
                    Utils.logWarning(logTag, "response unsuccessful")
                }
            }

            // On failure or an unsuccessful response the player does not open and the user sees
            // nothing; only a log line is written.
            override fun onFailure(call: Call<TrackDetails?>, t: Throwable) {
                Utils.logWarning(logTag,t.toString())
                if (t is NoInternetException) {
                    Utils.logWarning(logTag,"No Internet")
                }
            }
        })
    }

    private fun playFirstSong(view: View) {
        // reversedList is assigned only after the background load finds rows, so this check covers
        // both a tap before loading ends and an empty database.
        if (!::reversedList.isInitialized || reversedList.isEmpty()){
            Utils.showLongToast(this,"No songs to play")
        }
        else{
            // Index 0 is the top row on screen.
            openPlayer(reversedList[0].itemResourceId,reversedList[0].itemTypeId!!,containerId)
        }
    }

    override fun onDeleteClicked(entity: MediaItem, position: Int) {
        // The database delete runs in the background while the list, queue and toast update at
        // once, so the toast does not confirm that the delete finished.
        doAsync {
            AppDatabase.getInstance(this@RecentlyPlayedActivity).recentPlayedDao.delete(entity)
        }
        Toast.makeText(this@RecentlyPlayedActivity, "Deleted", Toast.LENGTH_SHORT).show()
        // position indexes reversedList correctly because the adapter was built on this same list.
        reversedList.removeAt(position)
        // The deleted song leaves the queue as well.
        songList?.removeAll { it?.itemResourceId == entity.itemResourceId }
        adapter?.notifyItemRemoved(position)
        adapter?.notifyItemRangeChanged(position, reversedList.size)
        adapter?.notifyDataSetChanged()

        // Tells whoever set refreshCallback that stored items changed.
        refreshCallback?.invoke(true)
    }

    companion object {
        /**
         * Set by other code and invoked with true after each delete here; being in the companion
         * object, it outlives any single instance.
         */
        var refreshCallback : ((Boolean) -> Unit)? = null
    }

    /**
     * Registered in onCreate next to the title listener but does nothing; the title logic lives in
     * that lambda.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_recent_play)

        val toolbar: Toolbar = findViewById(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        progressDialog = ProgressDialog(this@RecentlyPlayedActivity)
        songList = mutableListOf()

        // Both are captured by the listener below and keep their values across its calls.
        var isShow = true
        var scrollRange = -1

        val appBarLayout = findViewById<AppBarLayout>(ViewIds.appBarLayout)
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout1, verticalOffset ->
            if (scrollRange == -1) {
                scrollRange = appBarLayout1?.totalScrollRange!!
            }
            // verticalOffset runs from 0 down to minus the range, so the sum is 0 only when fully
            // collapsed. With a range of 300, an offset of -300 shows the title. An offset of -120
            // gives 180, which blanks the title once; isShow then stays false, so the title is not
            // set again until the next collapse.
            if (scrollRange + verticalOffset == 0) {
                val collapsingToolbarLayout =
                    findViewById<View>(ViewIds.collapsingToolbar) as CollapsingToolbarLayout
                collapsingToolbarLayout.title = "Recently Played"
                isShow = true
            } else if (isShow) {
                val collapsingToolbarLayout =
                    findViewById<View>(ViewIds.collapsingToolbar) as CollapsingToolbarLayout
                collapsingToolbarLayout.title = " "
                isShow = false
            }
        })

        appBarLayout.addOnOffsetChangedListener(this)

        val linearLayoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)

        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerViewSongs)
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context,LinearLayoutManager.VERTICAL))

        findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.recyclerViewSongs).layoutManager = linearLayoutManager

        // containerId stays 0 when there are no extras or the key is missing.
        if (intent.extras !=null){
            containerId = intent.extras!!.getInt(AppConstants.containerIdKey(), 0)
        }

        doAsync {
            val db: AppDatabase = AppDatabase.getInstance(this@RecentlyPlayedActivity)
            recentPlayArrayList = db.recentPlayedDao.all
            // With no rows, reversedList stays uninitialized and no adapter is set, so the list
            // stays empty.
            if (recentPlayArrayList.isNotEmpty()) {

                // a mutable copy, so that items can be removed on delete
                reversedList = recentPlayArrayList.reversed().toMutableList()
                // Detail requests start before the adapter exists; they only fill songList.
                fetchSongDetails(reversedList)

                uiThread {
                    // Created on the UI thread from the same reversedList instance the requests
                    // were built from.
                    adapter = DownloadsAdapter2(this@RecentlyPlayedActivity, this@RecentlyPlayedActivity, reversedList)
                    findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.recyclerViewSongs).adapter = adapter
                }
            }
        }
        // A tap before the load finishes reaches the isInitialized check in playFirstSong.
        findViewById<TextView>(ViewIds.playAll).setOnClickListener{view -> playFirstSong(view)}
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishes on the Up arrow but still returns the superclass result.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Hides the inherited progress indicator each time the activity resumes, such as when
        // returning from the player.
        customProgress.hideProgress()
    }

    override fun onItemClicked(entity: MediaItem, position: Int) {
        val itemResourceId = entity.itemResourceId
        val itemTypeId = entity.itemTypeId
        // Uses the containerId from this activity's intent, not one taken from the row.
        openPlayer(itemResourceId,itemTypeId!!,containerId)
    }
}
