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
import listeners.ContainerItemListener
import oe.c_2
import se.b0_2
import se.b_2
import se.d_2
import ta.g_2
import app.util.AppConstants
import app.util.Utils
import java.io.Serializable

/**
 * Shows results for one search query and type, loaded in a single request. Taps open a video
 * player, an album screen or the music player, depending on the adapter and item type.
 */
class SeeAllSearchedActivity : BaseActivity() {

    /**
     * Starts at 0 and is not assigned anywhere in this class. It is sent as the position extra for
     * videos and albums.
     */
    var containerId = 0

    private lateinit var tabItemsList: List<ContentItem>
    private lateinit var queueItems: List<Any>

    /**
     * Filled by fetchTrackDetails as detail responses arrive and handed to the player as its
     * queue. What it holds depends on which requests have finished when a track is opened.
     */
    private var songsQueue: MutableList<Song>? = null
    private lateinit var trackDetails: List<TrackDetails>

    var recyclerView: RecyclerView? = null
    var progressBar: ProgressBar? = null
    var noDataView: TextView? = null

    private var title: String = ""
    private var searchedText: String = ""

    private  var searchType: String = ""

    val tag = "SeeAllSearched"

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_all_searched)
        recyclerView = findViewById(R.id.allSearchedRecyclerView);
        progressBar = findViewById(R.id.progressBar);
        noDataView = findViewById(R.id.noDataView);

        // Set before any request, so the lateinit fields can be read even when the intent has no
        // extras.
        tabItemsList = ArrayList()
        songsQueue = ArrayList()
        queueItems = ArrayList()
        trackDetails = ArrayList()

        val bundle = intent.extras



        // Without extras no search runs, the progress bar is never shown and the title keeps its
        // layout text.
        if (bundle != null)
        {
            title = bundle.getString(AppConstants.keyContainerTitle(), "");

            searchedText = bundle.getString("searchedText", "")
            // A missing key falls back to "", which sends the request down the searchAll branch.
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
     * Picks the endpoint from searchType. "Artist" and any unknown type use searchAll, and the
     * adapter chosen on success also depends on searchType.
     */
    fun loadResults(searchedText: String, searchType: String) {

        progressBar?.visibility = View.VISIBLE

        val call: b_2<Any?>

        when (searchType) {

            "Audio" -> {

                // Every type passes the same "0" and "50" arguments; only the endpoint and the
                // text change.
                call = apiInterface.searchAudio("0", "50", searchedText)

            }

            "Album" -> {

                call = apiInterface.searchAlbums("0", "50", searchedText)

            }

            "Video" -> {

                call = apiInterface.searchVideo("0", "50", searchedText)

            }

            else -> {

                call = apiInterface.searchAll("0", "50", searchedText)

            }

        }

        Log.d(tag, "Call API For $searchType with this Search Text-> $searchedText")

        // This one object is both the response callback and the click listener for every adapter.
        // Inside it, `this` means this object, not the activity.
        call.s0(object : d_2<Any?>,
            ContainerItemListener,
            ContainerAdapter.ContainerActionListener,
            SquareAdapter.SquareActionListener, ColorSquareAdapter.ColorClickListener,
            RectHorizontalAdapter.RectItemListener, SeeAllAdapter.SeeAllClickListener {

            override fun f(call: b_2<Any?>, response: b0_2<Any?>) {

                if (response.d()) {

                    // A successful response with a null body changes no views, so the progress bar
                    // stays visible.
                    if (response.a() != null) {

                        Log.d(tag, "Response received with this response code-> ${response.b()} And response is-> ${response.a()}")

                        // The body is cast as a whole. Elements are not checked until an adapter
                        // reads them.
                        tabItemsList =
                            response.a()!! as MutableList<ContentItem>

                        if (tabItemsList.isNotEmpty()) {

                            Log.d(tag, "Data is not empty and size is-> ${tabItemsList.size}")

                            progressBar?.visibility = View.GONE

                            noDataView?.visibility = View.GONE

                            recyclerView?.visibility = View.VISIBLE

                            // Detail requests start before the adapter is set, one per result.
                            fetchTrackDetails(tabItemsList)

                            // Audio and Album share SquareAdapter in two columns, and Video uses
                            // three. Any other type leaves the list visible with no adapter.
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

                    noDataView?.visibility = View.VISIBLE
                    recyclerView?.visibility = View.GONE

                    progressBar?.visibility = View.GONE

                    Log.d(tag, "Something Went Wrong!! With this response code-> ${response.b()}")

                }

            }

            // Any failure shows the empty state. Only NoInternetException also shows the dialog.
            override fun g(call: b_2<Any?>, t: Throwable) {

                Log.d(tag, "Something Went Wrong!!" + t.message)
                noDataView?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE

                progressBar?.visibility = View.GONE

                if (t is NoInternetException)
                    showNoInternetDialog()
            }

            // The current containerId is passed as the position.
            override fun onItemClick(containerItem: ContentItem) {
                fetchVideo(containerId, containerItem)

            }

            override fun onItemClick2(containerItem: ContentItem) {
                val intent =
                    Intent(this@SeeAllSearchedActivity, GenreHipHopActivity::class.java)

                intent.putExtra(AppConstants.keyItemResourceId(), containerItem.itemResourceId);
                intent.putExtra(AppConstants.keyItemTypeId(), containerItem.itemTypeId);
                intent.putExtra(AppConstants.keyItemTitle(), containerItem.title);

                startActivity(intent)
            }

            // Tracks always open at position 0, whatever their place in the list.
            override fun onItemSelect(containerItem: ContentItem) {
                openTrack(containerItem, 0);

            }

            override fun onSelect(containerItem: ContentItem) {
                openTrack(containerItem, 0)

            }

            override fun onSelect2(containerItem: ContentItem) {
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

            override fun onSelect3(containerItem: ContentItem) {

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
     * The stream lookup result and the choice of player are handled by VideoStreamCallback.
     */
    private fun fetchVideo(position: Int, item: ContentItem) {
        apiInterface.getVideoStream(item.itemResourceId, item.itemTypeId).s0(
            VideoStreamCallback(item, this@SeeAllSearchedActivity, position)
        )
    }

    /**
     * Hides the shared progress indicator when returning from a screen started here.
     */
    override fun onResume() {
        super.onResume()
        customProgress.hide()
    }

    /**
     * Issues one getItemDetails request per result. Each successful, non-null response appends a
     * Song, and failed or empty responses are skipped. As a result, songsQueue can hold fewer
     * songs than there are results, and its order can differ from the result list.
     */
    private fun fetchTrackDetails(tabItems: List<ContentItem>) {

        for (i in tabItems.indices) {
            Utils.logWarning(
                tag,
                "Call Api to this ItemResourceId-> " + tabItems[i].itemResourceId
            )
            val call = apiInterface.getItemDetails(
                tabItems[i].itemResourceId,
                tabItems[i].itemTypeId
            )
            if (call != null) {
                call.s0(object : d_2<TrackDetails?> {
                    override fun f(
                        call: b_2<TrackDetails?>,
                        response: b0_2<TrackDetails?>
                    ) {
                        Utils.logWarning(
                            tag,
                            "onResponse Invoked With this response code-> " + response.b()
                        )
                        if (response.d()) {
                            if (response.a() != null) {
                                Utils.logWarning(
                                    tag,
                                    response.a().toString()
                                )


                                val track: TrackDetails = response.a()!!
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

                    override fun g(call: b_2<TrackDetails?>, t: Throwable) {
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

            // Logged right after the requests are issued, so this size may not include responses
            // that are still pending.
            Utils.logWarning(
                tag,
                "After loop size of list is -> " + songsQueue?.size
            )

    }

    /**
     * Fetches full details for one item, then opens the player with that track and the current
     * songsQueue.
     */
    private fun openTrack(item: ContentItem, position: Int) {

        Utils.logWarning(
            tag, "audioLink--> " +
                    "ContainerItemResourceId-> " + item.itemResourceId + " Item" +
                    " typeId-> " + item.itemTypeId
        )
        apiInterface.getItemDetails(item.itemResourceId, item.itemTypeId).s0(object :
            d_2<TrackDetails?> {
            override fun f(call: b_2<TrackDetails?>, response: b0_2<TrackDetails?>) {
                if (response.d()) {
                    if (response.a() != null) {
                        val track = response.a()
                        c_2.c().k(
                            AudioEvent(
                                track!!.titleText,
                                track.genre,
                                track.imageUrl
                            )
                        )
                        val intent = Intent(this@SeeAllSearchedActivity, MusicPlayerActivity::class.java)

                        // Keeps a MusicPlayerActivity already in the task from being stacked a
                        // second time.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        Utils.logWarning(
                            tag,
                            "Stream URL is-> " + track.streamUrl
                        )
                        val songParcel = SongParcel(
                            track.titleText,
                            track.subTitle, track.displayArtist, track.genre, track.duration,
                            track.description, track.imageUrl ?: "", track.streamUrl, track.downloadUrl,
                            item.itemResourceId, item.itemTypeId, track.contentPartnerId
                        )


                        intent.putExtra(AppConstants.keySongParcel(), songParcel)
                        intent.putExtra(AppConstants.keyPosition(), position)
                        val bundle = Bundle()
                        // songsQueue was set to an ArrayList in onCreate, so the cast holds. The
                        // bundle carries whatever songs have arrived so far.
                        bundle.putSerializable(
                            AppConstants.keySongsList(),
                            songsQueue as Serializable
                        )
                        Utils.logWarning(
                            tag,
                            "SENDDATA_LIST Size is-> " + songsQueue?.size
                        )
                        intent.putExtra(AppConstants.keyBundle(), bundle)
                        // Any exception while storing these values is ignored, so the player still
                        // opens.
                        try {
                            g_2.h(AppConstants.keyPosition(), position)
                            g_2.h(AppConstants.keyTitle(), track.titleText)
                            g_2.h(AppConstants.keyTrackImage(), track.imageUrl)

                            g_2.c(AppConstants.keyOldStreamUrl())
                            g_2.c(AppConstants.keyOldDownloadUrl())
                            g_2.h(AppConstants.keyItemResourceId(), item.itemResourceId)
                            g_2.h(AppConstants.keyItemTypeId(), item.itemTypeId)
                        } catch (e: Exception) {
                            // ignored
                        }
                        startActivity(intent)
                    }
                } else {
                    Utils.logWarning(
                        tag,
                        "response unsuccessful"
                    )
                }
            }

            // Only a missing connection shows a toast; other failures are only logged.
            override fun g(call: b_2<TrackDetails?>, t: Throwable) {
                Utils.logWarning(
                    tag,
                    t.toString()
                )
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
