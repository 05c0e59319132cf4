/*
 * Shows one playlist's items under a collapsing toolbar and opens the music player with their
 * track details. loadPlaylist reads the playlist and user ids from the launching intent's extras,
 * fetches the items, shows them through SongAdapter with duplicate titles dropped, and prefetches
 * track details into songList. Play All requests details for every item again and starts the
 * player once every request has answered. Tapping a row fetches that one item, merges it into
 * songList and starts the player. Removing a row calls the remove endpoint and then reloads the
 * whole playlist, so playlistSongsList, playlistRows and songList are all rebuilt after each
 * removal.
 */
package com.elronex.bmusic.ui

import app.adapters2.SongAdapter
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import events.AudioEvent
import java.io.Serializable
import app.model.ContentItem
import app.model.MessageBody
import app.model.TrackDetails
import app.net.NoInternetException
import app.models.queue.Song
import app.models.queue.SongParcel
import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import storage.Prefs
import app.util.AppConstants
import app.util.Utils

/**
 * Besides being the screen, it is the SongActionListener passed to SongAdapter, so row taps arrive
 * here as onPlay and onRemove with the tapped ContentItem.
 */
class PlaylistAllActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener, SongAdapter.SongActionListener {
    lateinit var progressDialog: ProgressDialog
    private var adapter: SongAdapter? = null
    /**
     * Read from the extras by loadPlaylist, with 0 when the key is absent, and sent with each
     * removal request.
     */
    private var playlistId = 0
    /**
     * Raw items as the server returned them, duplicates included; each 200 reply replaces the
     * whole list object, and its order is the order songList is sorted into.
     */
    private lateinit var playlistSongsList: MutableList<ContentItem>
    // The adapter's rows, one per title; the positions it reports index this list.
    private var playlistRows: MutableList<ContentItem> = ArrayList()
    /**
     * Taken from the extras and passed both to the playlist request and to SongAdapter; removal
     * uses the id from preferenceManager instead.
     */
    private var userId = 0
    /**
     * Items are appended from fetchSongDetails, onPlayAllClicked and onPlay; loadPlaylist and
     * onPlayAllClicked empty it first. It is assigned once in onCreate, which is why the !! calls
     * hold after that.
     */
    private var songList: MutableList<Song>? = null
    /**
     * Captured once in onCreate; when it is null, loadPlaylist does nothing and the screen keeps
     * its initial layout with no rows.
     */
    private var extras: Bundle? = null
    /**
     * SongDetailCallback reads this through its activity reference, which a nested class may do
     * for a private member.
     */
    private var logTag = "PlaylistAllActivity"

    /**
     * Plays the whole playlist from freshly fetched details rather than from the prefetched
     * songList, which it clears first.
     */
    private fun onPlayAllClicked(it: View?) {
        // The check is on the raw list, which stays empty until a 200 reply with items arrives and
        // is emptied again at the start of every reload.
        if (playlistSongsList.isEmpty())
            Utils.showLongToast(this, "No songs to play")
        else {
            // This dialog is closed by launchPlayerDelayed after the last reply, or by onResume
            // when the screen comes back.
            customProgress.show(this, "Loading", false)
            // Clearing drops the prefetched songs and anything onPlay added, so the launch list
            // holds only replies to this round.
            songList!!.clear()
            // One detail request is made per playlist item. songList grows in the order the
            // replies arrive, which need not match playlist order; the player opens once every
            // request has answered.
            var unanswered = playlistSongsList.size
            for (i in 0 until playlistSongsList.size) {
                apiInterface.getContainerItemDetails(
                    playlistSongsList[i].itemResourceId, playlistSongsList[i].itemTypeId
                ).enqueue(object : Callback<TrackDetails> {
                    override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
                        Utils.logWarning(logTag, t.toString())
                        if (t is NoInternetException)
                            Utils.logWarning(logTag, "No Internet")
                        // A failure counts as an answer too; without this decrement a single
                        // failed request would keep the counter above zero, so the player would
                        // never open and the dialog would stay up.
                        if (--unanswered == 0) launchPlayerDelayed()
                    }

                    override fun onResponse(call: Call<TrackDetails>, response: Response<TrackDetails>) {
                        if (response.isSuccessful) {
                            val songObj = response.body()
                            if (songObj != null) {
                                Utils.logWarning(logTag, "${response.body()}")
                                val song = Song(
                                    songObj.titleText,
                                    songObj.subTitle,
                                    songObj.displayArtist,
                                    songObj.genre,
                                    songObj.duration,
                                    songObj.description,
                                    songObj.imageUrl,
                                    songObj.streamUrl,
                                    songObj.downloadUrl,
                                    songObj.itemResourceId,
                                    songObj.itemTypeId,
                                    songObj.contentPartnerId
                                )
                                // The ids come from the reply here, while the prefetch and onPlay
                                // use the row's ids; the sort in launchPlayerDelayed matches on
                                // itemResourceId.
                                songList!!.add(song)
                            }
                        } else
                            Utils.logWarning(logTag, "response unsuccessful")
                        // Example: with three items where one request fails, the counter goes 3,
                        // 2, 1, 0 across the three callbacks, and the player opens with the two
                        // songs that arrived.
                        if (--unanswered == 0) launchPlayerDelayed()
                    }
                })
            }
        }
    }

    /**
     * Runs once per Play All, from whichever callback brings the counter to zero.
     */
    private fun launchPlayerDelayed() {
        // Example: playlist ids [7, 3, 9] and arrival order [9, 7, 3] give indexes [2, 0, 1], so
        // the list becomes [7, 3, 9]. An id missing from the playlist gets -1 and moves to the
        // front, and sortBy is stable, so songs with the same index keep their arrival order.
        songList!!.sortBy { queued -> playlistSongsList.indexOfFirst { it.itemResourceId == queued.itemResourceId } }
        // If the list is empty, nothing launches; customProgress is dismissed either way.
        if (songList!!.size > 0) {
            val musicPlayerIntent = Intent(this, MusicPlayerActivity::class.java)
            // If a MusicPlayerActivity is already in the task, CLEAR_TOP finishes the activities
            // above it so that instance receives the new list.
            musicPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val bundle = Bundle()
            // songList was created as an ArrayList in onCreate, and ArrayList is Serializable, so
            // the cast holds; the player finds the list under KEY_SONG_LIST inside the KEY_BUNDLE
            // bundle.
            bundle.putSerializable(AppConstants.KEY_SONG_LIST, songList as Serializable)
            musicPlayerIntent.putExtra(AppConstants.KEY_BUNDLE, bundle)
            // The stored current song and position are cleared before the new list is handed over,
            // here and in both branches of onPlay.
            Prefs.remove(AppConstants.KEY_CURRENT_SONG)
            Prefs.remove(AppConstants.KEY_CURRENT_POSITION)
            startActivity(musicPlayerIntent)
        }
        customProgress.dismiss()
    }

    /**
     * Filled by loadPlaylist and shown as the toolbar title only while the app bar is fully
     * collapsed.
     */
    private var playlistTitle = ""
    private var playlistImage = ""
    /**
     * Both lists must be created before loadPlaylist runs, since it clears them through lateinit
     * access and !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist_all)
        val toolBarLayout = findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        val toolbar = findViewById<Toolbar>(R.id.detail_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
        }
        progressDialog = ProgressDialog(this@PlaylistAllActivity)
        playlistSongsList = ArrayList()
        songList = ArrayList()
        // Locals captured by the listener below: -1 means the scroll range has not been read yet,
        // and isShow records whether the title is currently shown.
        var scrollRange = -1
        var isShow = true

        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (scrollRange == -1) {
                // Read on the first callback only; if totalScrollRange changes later, the cached
                // value is kept.
                scrollRange = appBarLayout?.totalScrollRange!!
            }
            // verticalOffset runs from 0 down to minus the range. Example: with a range of 300, an
            // offset of -300 sums to 0 and the title is shown, while an offset of -120 sums to 180
            // and blanks it.
            if (scrollRange + verticalOffset == 0) {
                toolBarLayout.title = playlistTitle
                isShow = true
            } else if (isShow) {
                toolBarLayout.title = " "
                isShow = false
            }
        })
        appBarLayout.addOnOffsetChangedListener(this)
        val llm = LinearLayoutManager(this@PlaylistAllActivity, LinearLayoutManager.VERTICAL, false)
        val recyclerView = findViewById<RecyclerView>(R.id.song_list)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                recyclerView.context,
                DividerItemDecoration.VERTICAL
            )
        )
        recyclerView.layoutManager = llm
        // extras must be set before loadPlaylist, which reads every id and title from it.
        extras = intent.extras
        loadPlaylist()
        findViewById<TextView>(R.id.bt_play_all).setOnClickListener { v -> onPlayAllClicked(v) }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {}
    /**
     * The up arrow finishes the screen, and the item is still passed to super, whose result is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Closes the Play All progress dialog when the user comes back from the player.
        customProgress.dismiss()
    }

    /**
     * @param songItem: SongItem to be deleted from playlist
     * @param i: index of the item being deleted
     */
    override fun onRemove(songItem: ContentItem, i: Int) {
        // Removal is keyed by the playlist id from the extras and the row's resource and type ids;
        // the list here changes only after the server answers.
        apiInterface.removePlaylistItem(
            preferenceManager.getUserId(),
            playlistId,
            songItem.itemResourceId,
            songItem.itemTypeId
        )
            .enqueue(object : Callback<MessageBody> {
                override fun onResponse(call: Call<MessageBody>, response: Response<MessageBody>) {
                    if (response.isSuccessful) {
                        // Only status 200 counts as a removal. Any other code for which
                        // isSuccessful is true shows nothing and changes nothing.
                        if (response.code() == 200) {
                            Toast.makeText(this@PlaylistAllActivity, "Song Deleted Successfully!!", Toast.LENGTH_SHORT)
                                .show()
                            // The item is removed by identity: i indexes the adapter's rows, and
                            // a reload may have emptied playlistSongsList.
                            playlistSongsList.remove(songItem)
                            playlistRows.remove(songItem)
                            // The adapter is told about the removal at the row index, then about a
                            // range counted from the raw list's remaining size, then about a full
                            // change.
                            adapter!!.notifyItemRemoved(i)
                            adapter!!.notifyItemRangeChanged(i, playlistSongsList.size)
                            adapter!!.notifyDataSetChanged()
                            // The reload refetches the items, builds a new adapter and prefetches
                            // details again, so the local removals above last only until its reply
                            // arrives.
                            loadPlaylist()
                        }
                    } else {
                        // A reply outside the successful range shows its code and leaves every
                        // list untouched.
                        Toast.makeText(
                            this@PlaylistAllActivity,
                            "Something went wrong and error code  is " + response.code(),
                            Toast.LENGTH_SHORT
                        ).show()
                        Utils.logWarning(logTag, "Unsuccessful")
                    }
                }

                // A transport failure only shows a toast and logs; the row stays on screen.
                override fun onFailure(call: Call<MessageBody>, t: Throwable) {
                    Toast.makeText(
                        this@PlaylistAllActivity,
                        "Something went wrong and error is " + t.message, Toast.LENGTH_SHORT
                    ).show()
                    Utils.logWarning(logTag, t.toString())
                    if (t is NoInternetException)
                        Utils.logWarning(logTag, "No Internet")
                }
            })
    }

    /**
     * Clears both lists, then requests the playlist; the views change only when the reply arrives.
     */
    private fun loadPlaylist() {
        if (extras != null) {
            // From here until a 200 reply with items, Play All finds an empty list and reports
            // that there is nothing to play.
            playlistSongsList.clear()
            songList!!.clear()
            // Bundle.getInt returns 0 for a missing key, the same result as the explicit default
            // here and on the user id line below.
            playlistId = extras?.getInt(AppConstants.KEY_PLAYLIST_ID, 0)!!
            playlistTitle = extras!!.getString(AppConstants.KEY_PLAYLIST_TITLE, "")
            playlistImage = extras!!.getString(AppConstants.KEY_PLAYLIST_IMAGE, "")
            userId = extras!!.getInt(AppConstants.KEY_USER_ID)
            (findViewById<View>(R.id.playlist_count_txt) as TextView).text = playlistTitle

            Log.d(
                logTag,
                "Call Get Playlist API with this userId $userId and playlistId is $playlistId"
            )

            // The request uses the userId from the extras, not the one from preferenceManager that
            // removal uses.
            apiInterface.getPlaylistItems(userId, playlistId)
                .enqueue(object : Callback<List<ContentItem>> {
                    // On failure the list is hidden and the empty text shown; playlistSongsList
                    // stays empty from the clear above.
                    override fun onFailure(call: Call<List<ContentItem>>, t: Throwable) {
                        Utils.showShortToast(
                            this@PlaylistAllActivity,
                            "Something went wrong and error is " + t.message
                        )
                        findViewById<RecyclerView>(R.id.song_list)?.visibility =
                            View.GONE
                        findViewById<TextView>(R.id.empty_text)?.visibility =
                            View.VISIBLE
                    }

                    override fun onResponse(call: Call<List<ContentItem>>, response: Response<List<ContentItem>>) {
                        if (response.isSuccessful) {
                            // Only status 200 updates the views. Any other code, or isSuccessful
                            // being false, leaves them as they were.
                            when (response.code()) {
                                200 -> {
                                    // The reply's list object itself becomes the raw list, so
                                    // later removals edit that object.
                                    playlistSongsList =
                                        response.body()!! as MutableList<ContentItem>
                                    if (!playlistSongsList.isNullOrEmpty()) {
                                        // Rows are deduplicated by title, while the detail
                                        // prefetch below still walks every raw item.
                                        val uniqueData =
                                            removeDuplicateSongs(playlistSongsList)
                                        // playlistRows and the adapter receive the same list
                                        // object, so onRemove's removal by identity acts on the
                                        // list the adapter was given.
                                        playlistRows = uniqueData
                                        adapter = SongAdapter(
                                            this@PlaylistAllActivity,
                                            uniqueData,
                                            this@PlaylistAllActivity,
                                            userId
                                        )
                                        findViewById<RecyclerView>(R.id.song_list).adapter = adapter
                                        findViewById<RecyclerView>(
                                            R.id.song_list
                                        )?.visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.empty_text)?.visibility =
                                            View.GONE
                                        // This requests details for every item, duplicates
                                        // included, and each successful reply appends to songList.
                                        // Play All refills the list; onPlay adds the tapped item
                                        // when it is not there yet.
                                        for (i in 0 until playlistSongsList.size) {
                                            fetchSongDetails(playlistSongsList[i])
                                        }
                                    } else {
                                        // An empty 200 reply hides the list, shows the empty text
                                        // and a toast; no adapter is created, so an earlier
                                        // adapter stays attached to the hidden view.
                                        findViewById<RecyclerView>(
                                            R.id.song_list
                                        )?.visibility =
                                            View.GONE
                                        findViewById<TextView>(R.id.empty_text)?.visibility =
                                            View.VISIBLE
                                        Utils.showShortToast(
                                            this@PlaylistAllActivity,
                                            "No songs to play"
                                        )
                                    }
                                }
                            }
                        }
                    }
                })
        }
    }

    /**
     * Fetches the details of the given song and opens the player with it.
     * @param songItem
     */
    override fun onPlay(songItem: ContentItem) {
        // Unlike the prefetch, this fetches a single item. It then opens the player with
        // everything already in songList, the current item included, in playlist order.
        apiInterface.getContainerItemDetails(songItem.itemResourceId, songItem.itemTypeId)
            .enqueue(object : Callback<TrackDetails> {
                // On failure only a log is written; the player does not open and the screen stays
                // as it is.
                override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
                    Utils.logWarning(logTag, t.toString())
                    if (t is NoInternetException)
                        Utils.logWarning(logTag, "No Internet")
                }

                override fun onResponse(call: Call<TrackDetails>, response: Response<TrackDetails>) {
                    if (response.isSuccessful) {
                        val songObj = response.body()
                        if (songObj != null) {
                            val musicPlayerIntent = Intent(
                                this@PlaylistAllActivity,
                                MusicPlayerActivity::class.java
                            )
                            musicPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                            // The Song takes the tapped row's ids, matching the prefetch, so it
                            // can be recognised among the prefetched songs.
                            val song = Song(
                                songObj.titleText,
                                songObj.subTitle,
                                songObj.displayArtist,
                                songObj.genre,
                                songObj.duration,
                                songObj.description,
                                songObj.imageUrl,
                                songObj.streamUrl,
                                songObj.downloadUrl,
                                songItem.itemResourceId,
                                songItem.itemTypeId,
                                songObj.contentPartnerId
                            )
                            // contains relies on Song's equality, so a song already added by the
                            // prefetch is not added twice.
                            if (!songList!!.contains(song)) songList!!.add(song)
                            // Same ordering as launchPlayerDelayed: songList follows the
                            // playlist's item order by itemResourceId.
                            songList!!.sortBy { queued -> playlistSongsList.indexOfFirst { it.itemResourceId == queued.itemResourceId } }

                            // The now-playing parcel carries the reply's ids, not the row's.
                            val track = SongParcel(
                                songObj.titleText,
                                songObj.subTitle,
                                songObj.displayArtist,
                                songObj.genre,
                                songObj.duration,
                                songObj.description,
                                songObj.imageUrl,
                                songObj.streamUrl,
                                songObj.downloadUrl,
                                songObj.itemResourceId,
                                songObj.itemTypeId,
                                songObj.contentPartnerId
                            )
                            // Subscribers to AudioEvent on the default EventBus receive the title,
                            // genre and image of the track about to play, before the player is
                            // started.
                            org.greenrobot.eventbus.EventBus.getDefault().post(
                                AudioEvent(
                                    songObj.titleText,
                                    songObj.genre,
                                    songObj.imageUrl
                                )
                            )
                            val bundle = Bundle()
                            // The two branches differ only in the now-playing parcel's image: an
                            // empty string when imageUrl is null or empty, otherwise the reply's
                            // URL.
                            if (songObj.imageUrl.isNullOrEmpty()) {
                                val songTrack = SongParcel(
                                    songObj.titleText,
                                    songObj.subTitle,
                                    songObj.displayArtist,
                                    songObj.genre,
                                    songObj.duration,
                                    songObj.description,
                                    "",
                                    songObj.streamUrl,
                                    songObj.downloadUrl,
                                    songObj.itemResourceId,
                                    songObj.itemTypeId,
                                    songObj.contentPartnerId
                                )
                                // send now playing audio details to audio player
                                musicPlayerIntent.putExtra(
                                    AppConstants.KEY_NOW_PLAYING,
                                    songTrack as Parcelable
                                )
                                bundle.putSerializable(
                                    AppConstants.KEY_SONG_LIST,
                                    songList as Serializable
                                )
                                musicPlayerIntent.putExtra(AppConstants.KEY_BUNDLE, bundle)

                                Prefs.remove(AppConstants.KEY_CURRENT_SONG)
                                Prefs.remove(AppConstants.KEY_CURRENT_POSITION)
                                startActivity(musicPlayerIntent)
                                // Unlike Play All, playing a single row also finishes this screen
                                // after starting the player.
                                finish()
                            } else {
                                // send now playing audio details to audio player
                                musicPlayerIntent.putExtra(
                                    AppConstants.KEY_NOW_PLAYING,
                                    track as Parcelable
                                )
                                bundle.putSerializable(
                                    AppConstants.KEY_SONG_LIST,
                                    songList as Serializable
                                )
                                musicPlayerIntent.putExtra(AppConstants.KEY_BUNDLE, bundle)

                                Prefs.remove(AppConstants.KEY_CURRENT_SONG)
                                Prefs.remove(AppConstants.KEY_CURRENT_POSITION)
                                startActivity(musicPlayerIntent)
                                finish()
                            }
                        }
                    } else {
                        Utils.logWarning(logTag, "response unsuccessful")
                    }
                }
            })
    }

    /**
     * Keeps the first item for each title, in input order. Example: titles [A, B, A, C] give [A,
     * B, C].
     */
    private fun removeDuplicateSongs(inputList: List<ContentItem>): ArrayList<ContentItem> {
        val uniqueSongs: MutableSet<String?> = HashSet()
        val result = ArrayList<ContentItem>()

        for (song in inputList) {
            // HashSet.add returns false for a title already seen; null titles are compared like
            // any other value, so only the first item with a null title survives.
            if (uniqueSongs.add(song.title)) {
                result.add(song)
            }
        }

        return result
    }

    /**
     * Fires one asynchronous details request; its reply is handled by SongDetailCallback against
     * the given row.
     */
    private fun fetchSongDetails(songItem: ContentItem) {
        apiInterface.getContainerItemDetails(songItem.itemResourceId, songItem.itemTypeId)
            .enqueue(SongDetailCallback(songItem, this))
    }

    /**
     * Holds the row so the Song takes the row's ids, and holds the activity so it can append to
     * songList and reach logTag.
     */
    private class SongDetailCallback(
        private val songItem: ContentItem,
        private val activity: PlaylistAllActivity
    ) : Callback<TrackDetails> {
        override fun onResponse(
            call: Call<TrackDetails>,
            response: Response<TrackDetails>
        ) {
            // When isSuccessful is false or body() is null, no song is added, so songList can end
            // up shorter than the playlist.
            if (response.isSuccessful) {
                val songObj = response.body()
                if (songObj != null) {
                    val song = Song(
                        songObj.titleText,
                        songObj.subTitle,
                        songObj.displayArtist,
                        songObj.genre,
                        songObj.duration,
                        songObj.description,
                        songObj.imageUrl,
                        songObj.streamUrl,
                        songObj.downloadUrl,
                        songItem.itemResourceId,
                        songItem.itemTypeId,
                        songObj.contentPartnerId
                    )
                    // Songs are appended in reply order without sorting; onPlay sorts the list
                    // before handing it to the player.
                    activity.songList!!.add(song) // Add song to list
                }
            } else {
                Utils.logWarning(activity.logTag, "response unsuccessful")
            }
        }

        /**
         * A failed prefetch only logs, so that item is absent from songList unless onPlay or Play
         * All fetches it later.
         */
        override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
            Utils.logWarning(activity.logTag, t.toString())
            if (t is NoInternetException) {
                Utils.logWarning(activity.logTag, "No Internet")
            }
        }
    }
}
