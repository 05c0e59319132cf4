/*
 * Shows a grid of search results for one content type and sends taps on them to the album, genre,
 * video or audio player screens. onCreate reads the title, search text and search type from the
 * intent extras and calls loadResults. loadResults picks one of four listing endpoints and, on
 * success, fills the RecyclerView with an adapter chosen by the same type. One anonymous object is
 * both the network callback and the click listener given to every adapter, so all taps come back
 * through it. Alongside, fetchTrackDetails requests details for each result and appends them to
 * songsQueue, which openTrack later hands to the music player as its song list.
 */
package com.elronex.bmusic.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ColorSquareAdapter
import app.adapters.SeeAllAdapter
import app.adapters2.ContainerAdapter
import app.adapters2.RectHorizontalAdapter
import app.adapters2.SquareAdapter
import app.model.ContentItem
import app.model.TrackDetails
import app.models.queue.Song
import app.models.queue.SongParcel
import app.net.NoInternetException
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import events.AudioEvent
import app.listener.ContainerItemListener
import org.greenrobot.eventbus.EventBus
import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import com.orhanobut.hawk.Hawk
import app.util.AppConstants
import app.util.Utils
import java.io.Serializable

/**
 * Screen that lists every result of one search category; network access goes through apiInterface
 * from BaseActivity.
 */
class SeeAllSearchedActivity : BaseActivity() {

    /**
     * Sent as the position for video playback and as the position extra to the album screen; it
     * starts at 0.
     */
    var containerId = 0

    /**
     * Holds the items the adapters bind to; the body of a successful listing response replaces it.
     */
    private lateinit var tabItemsList: List<ContentItem>
    private lateinit var queueItems: List<Any>

    /**
     * Song list for the player, filled by fetchTrackDetails in the order its responses arrive,
     * which need not match the order of the results.
     */
    private var songsQueue: MutableList<Song>? = null
    private lateinit var trackDetails: List<TrackDetails>

    var recyclerView: RecyclerView? = null
    var progressBar: ProgressBar? = null
    var noDataView: TextView? = null

    private var title: String = ""
    private var searchedText: String = ""

    /**
     * "Audio", "Album" and "Video" each pick their own endpoint; any other value, "Artist"
     * included, uses the featured-artists endpoint.
     */
    private  var searchType: String = ""

    /**
     * Public because VideoStreamCallback logs under the same tag.
     */
    val tag = "SeeAllSearched"

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_all_searched)
        recyclerView = findViewById(R.id.allSearchedRecyclerView);
        progressBar = findViewById(R.id.progressBar);
        noDataView = findViewById(R.id.noDataView);

        // Every list is set to an empty list before any request, so the lateinit fields can be
        // read safely and the callbacks can append to songsQueue.
        tabItemsList = ArrayList()
        songsQueue = ArrayList()
        queueItems = ArrayList()
        trackDetails = ArrayList()

        // Without extras nothing is requested, and the screen shows only its back and search
        // buttons.
        val bundle = intent.extras



        if (bundle != null)
        {
            // Each missing key falls back to an empty string, so an empty search type takes the
            // artist endpoint.
            title = bundle.getString(AppConstants.keyContainerTitle(), "");

            searchedText = bundle.getString("searchedText", "")
            searchType = bundle.getString("search_type", "")

            findViewById<AppCompatTextView>(R.id.tvTitle).text = title

            loadResults(searchedText, searchType)

        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {

            finish()

        }

        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {

            startActivity(Intent(this, SearchActivity::class.java))

        }

    }

    /**
     * Shows the progress bar and starts one request for the search text; all screen updates happen
     * later in the callback.
     */
    fun loadResults(searchedText: String, searchType: String) {

        progressBar?.visibility = View.VISIBLE

        // Kept as a val assigned in every branch; the else branch makes sure a call always exists.
        val call: Call<List<ContentItem>>

        when (searchType) {

            "Audio" -> {

                call = apiInterface.getAllAudio("0", "50", searchedText)

            }

            "Album" -> {

                call = apiInterface.getAllAlbums("0", "50", searchedText)

            }

            "Video" -> {

                call = apiInterface.getAllVideos("0", "50", searchedText)

            }

            else -> {

                call = apiInterface.getAllFeaturedArtists("0", "50", searchedText)

            }

        }

        Log.d(tag, "Call API For $searchType with this Search Text-> $searchedText")

        // The same object handles the response and the adapter clicks, so the `this` passed to
        // each adapter below is this object, not the activity.
        call.enqueue(object : Callback<List<ContentItem>>,
            ContainerItemListener,
            ContainerAdapter.ContainerActionListener,
            SquareAdapter.SquareActionListener, ColorSquareAdapter.ColorClickListener,
            RectHorizontalAdapter.RectItemListener, SeeAllAdapter.SeeAllClickListener {

            override fun onResponse(call: Call<List<ContentItem>>, response: Response<List<ContentItem>>) {

                if (response.isSuccessful) {

                    // A successful response with a null body changes no view, so the progress bar
                    // stays visible.
                    if (response.body() != null) {

                        Log.d(tag, "Response received with this response code-> ${response.code()} And response is-> ${response.body()}")

                        tabItemsList =
                            response.body()!! as MutableList<ContentItem>

                        if (tabItemsList.isNotEmpty()) {

                            Log.d(tag, "Data is not empty and size is-> ${tabItemsList.size}")

                            progressBar?.visibility = View.GONE

                            noDataView?.visibility = View.GONE

                            recyclerView?.visibility = View.VISIBLE

                            // Track details are requested for each result before the grid is
                            // built, so songsQueue can start filling while the user browses.
                            fetchTrackDetails(tabItemsList)

                            // For example, "Video" gives a three-column grid with SeeAllAdapter,
                            // and "Audio" and "Album" both give two columns with SeeAllAdapter's
                            // square counterpart; a type outside these four leaves the list with
                            // no layout manager or adapter.
                            when (searchType) {
                                "Audio" -> {
                                    recyclerView?.layoutManager = GridLayoutManager(this@SeeAllSearchedActivity, 2)
                                    val adapter = SquareAdapter(this@SeeAllSearchedActivity, tabItemsList, this)
                                    recyclerView?.adapter = adapter
                                }
                                "Video" -> {
                                    recyclerView?.layoutManager = GridLayoutManager(this@SeeAllSearchedActivity, 3)
                                    val adapter = SeeAllAdapter(this@SeeAllSearchedActivity, tabItemsList, this)
                                    recyclerView?.adapter = adapter
                                }
                                "Artist" -> {
                                    recyclerView?.layoutManager = GridLayoutManager(this@SeeAllSearchedActivity, 2)
                                    val adapter = ContainerAdapter(this@SeeAllSearchedActivity, tabItemsList, this)
                                    recyclerView?.adapter = adapter
                                }

                                "Album" -> {
                                    recyclerView?.layoutManager = GridLayoutManager(this@SeeAllSearchedActivity, 2)
                                    val adapter = SquareAdapter(this@SeeAllSearchedActivity, tabItemsList, this)
                                    recyclerView?.adapter = adapter
                                }
                            }

                        } else {

                            Log.d(tag, "Data Empty")

                            noDataView?.visibility = View.VISIBLE
                            recyclerView?.visibility = View.GONE

                            progressBar?.visibility = View.GONE

                        }
                    }

                } else {

                    // A non-2xx status is shown the same way as an empty result, through the
                    // no-data view.
                    noDataView?.visibility = View.VISIBLE
                    recyclerView?.visibility = View.GONE

                    progressBar?.visibility = View.GONE

                    Log.d(tag, "Something Went Wrong!! With this response code-> ${response.code()}")

                }

            }

            override fun onFailure(call: Call<List<ContentItem>>, t: Throwable) {

                Log.d(tag, "Something Went Wrong!!" + t.message)
                noDataView?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE

                progressBar?.visibility = View.GONE

                // Only connectivity failures raise the dialog; any other failure just shows the
                // no-data view.
                if (t is NoInternetException)
                    showNoInternetDialog()
            }

            // Video taps resolve the stream through fetchVideo, which opens the player once the
            // details arrive.
            override fun onItemClick(containerItem: ContentItem) {
                fetchVideo(containerId, containerItem)

            }

            // Opens the genre screen with the item's resource id, type id and title.
            override fun onColorItemClick(containerItem: ContentItem) {
                val intent =
                    Intent(this@SeeAllSearchedActivity, GenreHipHopActivity::class.java)

                intent.putExtra(AppConstants.keyItemResourceId(), containerItem.itemResourceId);
                intent.putExtra(AppConstants.keyItemTypeId(), containerItem.itemTypeId);
                intent.putExtra(AppConstants.keyItemTitle(), containerItem.title);

                startActivity(intent)
            }

            // Both this and onSelect play the item as a track at position 0.
            override fun onItemOpen(containerItem: ContentItem) {
                openTrack(containerItem, 0);

            }

            override fun onSelect(containerItem: ContentItem) {
                openTrack(containerItem, 0)

            }

            // Worked case: an item with itemTypeId 14 opens AlbumSongsActivity, while one with 7
            // goes to openTrack.
            override fun onSquareSelect(containerItem: ContentItem) {
                when (containerItem.itemTypeId) {
                    // These item types open the album screen, everything else plays as a track
                    12, 14 -> {

                        val intent =
                            Intent(this@SeeAllSearchedActivity, AlbumSongsActivity::class.java)

                        intent.putExtra(
                            AppConstants.keyItemResourceId(),
                            containerItem.itemResourceId
                        );
                        intent.putExtra(AppConstants.keyItemTypeId(), containerItem.itemTypeId);
                        intent.putExtra(AppConstants.keyItemTitle(), containerItem.title);
                        intent.putExtra(AppConstants.keyContainerImage(), containerItem.imageUrl);
                        intent.putExtra(AppConstants.keyPosition(), containerId)

                        startActivity(intent);

                    }

                    else -> openTrack(containerItem ,0)
                }
            }

            // Every container tap opens AlbumSongsActivity, whatever the item's type id.
            override fun onContainerSelect(containerItem: ContentItem) {

                val intent =
                    Intent(this@SeeAllSearchedActivity, AlbumSongsActivity::class.java)

                intent.putExtra(AppConstants.keyItemResourceId(), containerItem.itemResourceId);
                intent.putExtra(AppConstants.keyItemTypeId(), containerItem.itemTypeId);
                intent.putExtra(AppConstants.keyItemTitle(), containerItem.title);

                intent.putExtra(AppConstants.keyContainerImage(), containerItem.imageUrl);
                intent.putExtra(AppConstants.keyPosition(), containerId)

                startActivity(intent);

            }
        })
    }


    /**
     * VideoStreamCallback chooses the player from the item's type once the details response
     * arrives.
     */
    private fun fetchVideo(position: Int, item: ContentItem) {
        apiInterface.getContainerItem(item.itemResourceId, item.itemTypeId).enqueue(
            VideoStreamCallback(item, this@SeeAllSearchedActivity, position)
        )
    }

    /**
     * Hides the shared progress indicator from BaseActivity each time the screen returns to the
     * front.
     */
    override fun onResume() {
        super.onResume()
        customProgress.hide()
    }

    /**
     * Sends one details request per result, for example 50 requests for 50 results; each failed or
     * empty response leaves that item out, so songsQueue can end up shorter than the result list.
     */
    private fun fetchTrackDetails(tabItems: List<ContentItem>) {

        for (i in tabItems.indices) {
            Utils.logWarning(
                tag,
                "Call Api to this ItemResourceId-> " + tabItems[i].itemResourceId
            )
            val call = apiInterface.getContainerItemDetails(
                tabItems[i].itemResourceId,
                tabItems[i].itemTypeId
            )
            // A null call is skipped, so that item never reaches the queue.
            if (call != null) {
                call.enqueue(object : Callback<TrackDetails?> {
                    override fun onResponse(
                        call: Call<TrackDetails?>,
                        response: Response<TrackDetails?>
                    ) {
                        Utils.logWarning(
                            tag,
                            "onResponse Invoked With this response code-> " + response.code()
                        )
                        if (response.isSuccessful) {
                            if (response.body() != null) {
                                Utils.logWarning(
                                    tag,
                                    response.body().toString()
                                )


                                val track: TrackDetails = response.body()!!
                                // The ids here come from the details response, while openTrack
                                // builds its SongParcel with the ids of the tapped item.
                                val song = Song(
                                    track.titleText,
                                    track.subTitle, track.displayArtist, track.genre, track.duration,
                                    track.description, track.imageUrl, track.streamUrl, track.downloadUrl,
                                    track.itemResourceId, track.itemTypeId, track.contentPartnerId
                                )
                                songsQueue?.add(song)
                                Utils.logWarning(
                                    tag,
                                    "This song " + song.titleText + " added to SongsQueeList and now list Size is-> " + songsQueue?.size
                                )
                            }
                        } else {
                            Utils.logWarning(
                                tag,
                                "response unsuccessful"
                            )
                        }
                    }

                    // Failures are only logged; that item is simply missing from the queue.
                    override fun onFailure(call: Call<TrackDetails?>, t: Throwable) {
                        Utils.logWarning(
                            tag,
                            t.toString()
                        )
                        if (t is NoInternetException) {
                            Utils.logWarning(
                                tag,
                                "No Internet"
                            )

                        }
                    }
                })
            }
        }

            // Runs right after the requests are enqueued, so the size shows only the responses
            // already handled at that moment.
            Utils.logWarning(
                tag,
                "After loop size of list is -> " + songsQueue?.size
            )

    }

    /**
     * Loads full details for the item, then starts MusicPlayerActivity with that song, the
     * position and the current songsQueue; nothing is opened unless a successful response has a
     * body.
     */
    private fun openTrack(item: ContentItem, position: Int) {

        Utils.logWarning(
            tag, "audioLink--> " +
                    "ContainerItemResourceId-> " + item.itemResourceId + " Item" +
                    " typeId-> " + item.itemTypeId
        )
        apiInterface.getContainerItemDetails(item.itemResourceId, item.itemTypeId).enqueue(object :
            Callback<TrackDetails?> {
            override fun onResponse(call: Call<TrackDetails?>, response: Response<TrackDetails?>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val track = response.body()
                        // Subscribers receive the title, genre and image before the player screen
                        // starts.
                        EventBus.getDefault().post(
                            AudioEvent(
                                track!!.titleText,
                                track.genre,
                                track.imageUrl
                            )
                        )
                        val intent = Intent(this@SeeAllSearchedActivity, MusicPlayerActivity::class.java)

                        // If a MusicPlayerActivity is already in the task, the activities above it
                        // are cleared so the player is not stacked twice.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        Utils.logWarning(
                            tag,
                            "Stream URL is-> " + track.streamUrl
                        )
                        // A null image URL becomes an empty string, and the ids are taken from the
                        // tapped item, not the response.
                        val songParcel = SongParcel(
                            track.titleText,
                            track.subTitle, track.displayArtist, track.genre, track.duration,
                            track.description, track.imageUrl ?: "", track.streamUrl, track.downloadUrl,
                            item.itemResourceId, item.itemTypeId, track.contentPartnerId
                        )


                        intent.putExtra(AppConstants.keySongParcel(), songParcel)
                        intent.putExtra(AppConstants.keyPosition(), position)
                        val bundle = Bundle()
                        // Sends whatever songsQueue holds at tap time, which may be fewer songs
                        // than there are results if some detail responses are still pending.
                        bundle.putSerializable(
                            AppConstants.keySongsList(),
                            songsQueue as Serializable
                        )
                        Utils.logWarning(
                            tag,
                            "SENDDATA_LIST Size is-> " + songsQueue?.size
                        )
                        intent.putExtra(AppConstants.keyBundle(), bundle)
                        // Stores the current position, title, image and ids under their Hawk keys;
                        // an exception here is swallowed and the player still starts.
                        try {
                            Hawk.put(AppConstants.keyPosition(), position)
                            Hawk.put(AppConstants.keyTitle(), track.titleText)
                            Hawk.put(AppConstants.keyTrackImage(), track.imageUrl)

                            // Removes both keys before the new item's ids are written, so no
                            // earlier playing flag or player state is left behind.
                            Hawk.delete(AppConstants.playingKey)
                            Hawk.delete(AppConstants.playerStateKey)
                            Hawk.put(AppConstants.keyItemResourceId(), item.itemResourceId)
                            Hawk.put(AppConstants.keyItemTypeId(), item.itemTypeId)
                        } catch (e: Exception) {
                            // ignored
                        }
                        startActivity(intent)
                    }
                } else {
                    // On an HTTP error nothing opens and nothing is shown to the user.
                    Utils.logWarning(
                        tag,
                        "response unsuccessful"
                    )
                }
            }

            override fun onFailure(call: Call<TrackDetails?>, t: Throwable) {
                Utils.logWarning(
                    tag,
                    t.toString()
                )
                // Only a connectivity failure produces a toast; other failures are only logged.
                if (t is NoInternetException) {
                    Utils.logWarning(
                        tag,
                        "No Internet"
                    )
                    Utils.showShortToast(this@SeeAllSearchedActivity, "No Internet")
                }
            }
        })
    }

}
