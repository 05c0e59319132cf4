/*
 * Shows a list of tracks for a genre and artist and opens the music player when one is tapped.
 * onCreate reads the ids and album title from the intent extras and requests the track list; a
 * single anonymous object is both the Retrofit callback for that list and the adapter's row-click
 * listener. After the list arrives, fetchSong requests full details for every entry and appends a
 * Song to songList as each reply comes back. A tap fetches that item's details, appends it to
 * songList, posts an AudioEvent, and starts MusicPlayerActivity with a SongParcel plus whatever
 * songList holds at that moment.
 */
package com.elronex.bmusic.ui

import app.adapters.SongAdapter
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.TrackDetails
import app.models.queue.Song
import app.models.queue.SongParcel
import app.net.NoInternetException
import app.util.AppConstants
import app.util.Utils
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import events.AudioEvent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import storage.Prefs

class GenreHipHopActivity : BaseActivity() {
    /**
     * Replaced by the response body once the list request succeeds; the adapter is built from it.
     */
    private var genreArrayList: List<TrackDetails> = ArrayList()
    private var adapter: SongAdapter? = null
    /**
     * Shared between the fetchSong callbacks and the click handler and handed to the player.
     * Entries go in the order replies arrive, not the order of the list, so at tap time it may
     * hold only some of the tracks.
     */
    private var songList: ArrayList<Song> = arrayListOf()
    /**
     * These ids come from the intent extras and stay 0 when a key is missing.
     */
    private var artistId = 0
    private var genreId = 0
    private var bucketId = 0
    val TAG = "GenreHipHopActivity"
    private var albumTitle = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_genre_item_click)
        Log.d(TAG, "Inside Genre Activity")
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // The divider takes its orientation from the layout manager, so this has to run after the
        // manager is set on the line above. The cast holds only while that manager is a
        // LinearLayoutManager.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerItemDecoration(
                findViewById<RecyclerView>(R.id.recyclerView).context, (findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager).orientation
            )
        )


        genreArrayList = ArrayList()


        // Without extras no request is made, and the list stays empty. The views below are still
        // switched.
        if(intent.extras!=null){
            bucketId = intent.extras!!.getInt( AppConstants.bucketIdKey, 0)
            genreId = intent.extras!!.getInt( AppConstants.genreIdKey, 0)
            artistId = intent.extras!!.getInt( AppConstants.artistIdKey, 0)
            // The default keeps the title at "" when the key is absent.
            albumTitle = intent.extras!!.getString( AppConstants.KEY_ALBUM_TITLE, "")
            findViewById<AppCompatTextView>(R.id.albumTitleText).setText(albumTitle)


            // Passed as `this` to the SongAdapter in onResponse, this object receives both the
            // list reply and row taps.
            apiInterface.getContainerItemList(genreId, artistId).enqueue(object : Callback<List<TrackDetails>>, SongAdapter.SongClickListener {
                override fun onSongClicked(position: Int, item: TrackDetails) {
                    // A tap triggers its own details request rather than using the fields already
                    // held in the list entry.
                    apiInterface.getContainerItemDetails(item.itemResourceId, item.itemTypeId).enqueue( object: Callback<TrackDetails> {
                        override fun onResponse(call: Call<TrackDetails>, response: Response<TrackDetails>) {
                            if(response.isSuccessful){
                                if (response.body() != null) {
                                    val trackDetails = response.body()!!
                                    val intent = Intent(this@GenreHipHopActivity, MusicPlayerActivity::class.java)
                                    // If a MusicPlayerActivity is already in the task, every
                                    // activity above it is removed and that instance is brought to
                                    // the top.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    val tappedSong = Song(
                                        trackDetails.titleText, trackDetails.subTitle, trackDetails.displayArtist, trackDetails.genre,
                                        trackDetails.duration, trackDetails.description,
                                        trackDetails.imageUrl, trackDetails.streamUrl, trackDetails.downloadUrl,
                                        item.itemResourceId, item.itemTypeId, trackDetails.contentPartnerId
                                    )
                                    // The tapped track is appended after whatever fetchSong has
                                    // added so far, so it ends up last in the list sent to the
                                    // player.
                                    songList.add(tappedSong)

                                    // Uses EventBus's default instance to tell subscribers the
                                    // title, genre and image of the track about to play.
                                    org.greenrobot.eventbus.EventBus.getDefault().post(AudioEvent(trackDetails.titleText,trackDetails.genre, trackDetails.imageUrl))


                                    // Both branches build the same parcel and launch the same way.
                                    // They differ only in that a null or empty image URL is passed
                                    // as "".
                                    if(trackDetails.imageUrl.isNullOrEmpty()){
                                        val song = SongParcel(
                                            trackDetails.titleText, trackDetails.subTitle, trackDetails.displayArtist, trackDetails.genre,
                                            trackDetails.duration, trackDetails.description,
                                            "", trackDetails.streamUrl, trackDetails.downloadUrl,
                                            trackDetails.itemResourceId, trackDetails.itemTypeId, trackDetails.contentPartnerId
                                        )
                                        val bundle = Bundle()
                                        intent.putExtra( AppConstants.songParcelKey, song)
                                        // The ArrayList goes in as a Serializable inside a nested
                                        // Bundle stored under bundleKey, beside the parcel.
                                        bundle.putSerializable( AppConstants.songListKey,  songList)
                                        intent.putExtra( AppConstants.bundleKey, bundle)
                                        // Both player keys are cleared before the player starts.
                                        Prefs.clear( AppConstants.playingKey)
                                        Prefs.clear( AppConstants.playerStateKey)
                                        startActivity(intent)
                                        // Finishing removes this screen, so the back button from
                                        // the player does not return here.
                                        finish()
                                    }
                                    else{
                                        val song = SongParcel(
                                            trackDetails.titleText, trackDetails.subTitle, trackDetails.displayArtist, trackDetails.genre,
                                            trackDetails.duration, trackDetails.description,
                                            trackDetails.imageUrl, trackDetails.streamUrl, trackDetails.downloadUrl,
                                            trackDetails.itemResourceId, trackDetails.itemTypeId, trackDetails.contentPartnerId
                                        )
                                        val bundle = Bundle()
                                        intent.putExtra( AppConstants.songParcelKey, song)
                                        bundle.putSerializable( AppConstants.songListKey,  songList)
                                        intent.putExtra( AppConstants.bundleKey, bundle)
                                        Prefs.clear( AppConstants.playingKey)
                                        Prefs.clear( AppConstants.playerStateKey)
                                        startActivity(intent)
                                        finish()
                                    }

                                }
                            }
                            else{
                                // A non-2xx reply only logs a warning, so a tap with such a reply
                                // does nothing visible.
                                Utils.logWarning(TAG, "response unsuccessful")
                            }

                        }

                        override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
                            Utils.logWarning(TAG, t.toString())
                            // Every failure is logged once; a NoInternetException adds a second
                            // warning.
                            if(t is NoInternetException){
                                Utils.logWarning(TAG, "No Internet")
                            }
                        }
                    })
                }


                override fun onResponse(call: Call<List<TrackDetails>>, response: Response<List<TrackDetails>>) {
                    if(response.isSuccessful){
                        if(response.body()!=null){
                            // The whole body is logged as a warning-level message on success.
                            Utils.logWarning(TAG, response.body().toString())
                            genreArrayList = response.body()!!
                            adapter = SongAdapter(this@GenreHipHopActivity, genreArrayList, this)
                            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

                            // One details request is enqueued per entry, all at once. For example,
                            // 5 tracks produce 5 concurrent calls, and each adds to songList
                            // independently.
                            for(i in genreArrayList.indices){
                                fetchSong(genreArrayList[i])
                            }
                        }
                    }
                    else{
                        Utils.logWarning(TAG, "response unsuccessful")
                    }
                }

                override fun onFailure(call: Call<List<TrackDetails>>, t: Throwable) {
                    Utils.logWarning(TAG, t.toString())
                    if(t is NoInternetException){
                        Utils.logWarning(TAG, "No Internet")
                    }
                }
            })
        }
        // This runs right after the request is enqueued, not when it completes. The list is shown
        // and the spinner hidden before any data arrives.
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.searchButton).setOnClickListener {
            // Search opens on top, and this screen stays in the back stack.
            startActivity(Intent(this@GenreHipHopActivity, SearchActivity::class.java))
        }
    }


    /**
     * Fetches full details for one list entry and appends the resulting Song to songList. Nothing
     * is added on a non-2xx reply, an empty body or a failure, so songList can end up shorter than
     * the track list.
     */
    private fun fetchSong(trackDetail: TrackDetails) {

        apiInterface.getContainerItemDetails(trackDetail.itemResourceId, trackDetail.itemTypeId).enqueue( object : Callback<TrackDetails> {
            override fun onResponse(call: Call<TrackDetails>, response: Response<TrackDetails>) {
                if(response.isSuccessful){
                    if(response.body()!=null) {
                        val trackDetails = response.body()!!
                        // A missing download URL is stored as the literal text "null"
                        val downloadPathEdit = if(trackDetails.downloadUrl == null || trackDetails.downloadUrl!!.isEmpty()){
                            "null"
                        }else{
                            trackDetails.downloadUrl
                        }

                        // The resource and type ids come from the list entry passed in, while all
                        // other fields come from the details reply.
                        var song = Song(
                            trackDetails.titleText, trackDetails.subTitle, trackDetails.displayArtist, trackDetails.genre,
                            trackDetails.duration, trackDetails.description,
                            trackDetails.imageUrl, trackDetails.streamUrl, downloadPathEdit,
                            trackDetail.itemResourceId, trackDetail.itemTypeId, trackDetails.contentPartnerId
                        )
                        // The append happens on Retrofit's callback, so the songs land in
                        // completion order. A song that is still pending when the user taps a row
                        // is missing from the list sent to the player.
                        songList.add(song)
                    }
                }
                else{
                    Utils.logWarning(TAG, "response unsuccessful")
                }

            }

            // Failures are only logged, and the track is simply left out of songList.
            override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
                Utils.logWarning(TAG, t.toString())
                if(t is NoInternetException){
                    Utils.logWarning(TAG, "No Internet")
                }
            }
        })
    }



}
