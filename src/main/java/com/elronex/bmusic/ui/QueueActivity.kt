/*
 * Shows the playback queue as a vertical list and sends a tapped song back to the player screen.
 * onCreate reads the queue, the index and the current song's details from the launching intent's
 * extras. When the bundled queue is empty it falls back to a list kept in Prefs. The list goes
 * through getUniqueSongs and is bound to a QueueAdapter that reports taps to onSongSelected. A
 * selection packs the song into a SongParcel, passes the received queue and index on and clears
 * two Prefs flags, while the back key and the home arrow set the queue-done flag before closing.
 */
package com.elronex.bmusic.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.model.ContentItem
import app.models.queue.Song
import app.models.queue.SongParcel
import app.util.AppConstants
import app.util.Utils
import adapters.QueueAdapter
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import events.AudioEvent
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import storage.Prefs

/**
 * Implementing SongSelectionListener lets the adapter, built with this activity as its listener,
 * call onSongSelected.
 */
class QueueActivity : BaseActivity(), QueueAdapter.SongSelectionListener {
    private lateinit var songAdapter: QueueAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Keeps the queue exactly as received, with duplicates and the current song still in it; this
     * full list is what onSongSelected passes on.
     */
    private var songQueue: ArrayList<Song>? =
        null
    /**
     * Taken from the extras with a default of 0 and forwarded unchanged; it is not updated to the
     * tapped row.
     */
    private var queueIndex: Int? = null
    private var extraItems: List<ContentItem>? = null
    private val TAG = "QueueActivity"

    private var currentSongId:Int? = null
    private var currentPosition:Int? = null
    /**
     * Compared with each song's titleText in getUniqueSongs.
     */
    private var currentSongTitle:String? = ""

    // Drops duplicates and, on API 24+, the song that is currently playing.
    private fun getUniqueSongs(originalList: List<Song>): ArrayList<Song> {
        val uniqueList = ArrayList<Song>()

        // contains relies on Song equality, and the first occurrence is the one kept, so [A, B, A]
        // becomes [A, B].
        for (song in originalList) {
            if (!uniqueList.contains(song)) {
                uniqueList.add(song)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A song is removed if either its title or its id matches the current one. Below API
            // 24 nothing is removed, so the current song stays in the list.
            uniqueList.removeIf { song -> song.titleText == currentSongTitle || song.itemResourceId == currentSongId }
        }
        return uniqueList
    }

    /**
     * position is only logged; the index sent to the player is queueIndex from launch.
     */
    override fun onSongSelected(position: Int, song: Song) {
        Log.d(TAG, "Selected Item Index is $position and song name is ${song.titleText}")
        val intent = Intent(this, MusicPlayerActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val titleText = song.titleText
        val subTitle = song.subTitle
        val category = song.genre
        val duration = song.duration
        val description = song.description
        val imageUrl = song.imageUrl
        val streamUrl = song.streamUrl
        val downloadUrl = song.downloadUrl
        val itemResourceId = song.itemResourceId
        val itemTypeId = song.itemTypeId
        val displayArtist = song.displayArtist
        val contentPartnerId = song.contentPartnerId
        // The event is posted before the player activity starts, so subscribers see the chosen
        // song's title, genre and image first.
        EventBus.getDefault()
            .post(AudioEvent(titleText, category, imageUrl))
        val bundle = Bundle()
        // The two branches differ only in the image argument: an empty string replaces a null or
        // empty imageUrl.
        if (imageUrl.isNullOrEmpty()) {
            val songParcel = SongParcel(
                titleText,
                subTitle,
                displayArtist,
                category,
                duration,
                description,
                "",
                streamUrl,
                downloadUrl,
                itemResourceId,
                itemTypeId,
                contentPartnerId
            )
            intent.putExtra(AppConstants.songExtraKey(), songParcel)
            // songQueue is sent here, not the deduplicated list shown on screen, so the player
            // gets the queue as it arrived.
            bundle.putSerializable(AppConstants.queueListKey(), songQueue as Serializable)
            intent.putExtra(AppConstants.queueBundleKey(), bundle)
            // queueIndex is always set in onCreate, so it is non-null by the time a row can be
            // tapped.
            intent.putExtra(AppConstants.queueIndexKey(), queueIndex!!)
            Prefs.put(AppConstants.queueIndexKey(), queueIndex)
            // Back and home set the queue-done flag; a selection removes it and the refresh flag,
            // so the two exits leave Prefs in different states.
            Prefs.remove(AppConstants.queueDoneKey())
            Prefs.remove(AppConstants.refreshKey())
            startActivity(intent)
            // finish after the start, together with CLEAR_TOP, closes this screen instead of
            // leaving it on the back stack.
            finish()
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        } else {
            val songParcel = SongParcel(
                titleText,
                subTitle,
                displayArtist,
                category,
                duration,
                description,
                imageUrl,
                streamUrl,
                downloadUrl,
                itemResourceId,
                itemTypeId,
                contentPartnerId
            )
            intent.putExtra(AppConstants.songExtraKey(), songParcel)
            bundle.putSerializable(AppConstants.queueListKey(), songQueue as Serializable)
            intent.putExtra(AppConstants.queueBundleKey(), bundle)
            intent.putExtra(AppConstants.queueIndexKey(), queueIndex!!)
            Prefs.put(AppConstants.queueIndexKey(), queueIndex)
            Prefs.remove(AppConstants.queueDoneKey())
            Prefs.remove(AppConstants.refreshKey())
            startActivity(intent)
            finish()
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
        }
    }

    /**
     * Records that the queue was left without a choice before the slide-down exit.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Utils.logWarning(TAG, "onBackPresses")
        Prefs.put(AppConstants.queueDoneKey(), true)
        finish()
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_queue)
        val toolbar = findViewById<View>(ViewIds.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        songQueue= ArrayList()
        extraItems= ArrayList()
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val recyclerView = findViewById<View>(ViewIds.recyclerView) as RecyclerView
        recyclerView.layoutManager = layoutManager
        val extras = intent.extras
        // The launching intent must carry extras, or the !! throws.
        queueIndex = extras!!.getInt(AppConstants.queueIndexKey(), 0)
        currentSongId = extras.getInt(AppConstants.currentSongIdKey(), 0)
        currentPosition = extras.getInt(AppConstants.currentPositionKey(), 0)
        // When this extra is missing, toString turns the null into the text "null", which is then
        // compared with song titles.
        currentSongTitle = extras.getString("CURRENT_SONG_TITLE").toString()
        val queueBundle = extras.getBundle(AppConstants.queueBundleKey())
        findViewById<ProgressBar>(ViewIds.progressBar).visibility =
            View.GONE
        // With no queue bundle, no adapter is set and the list stays empty.
        if (queueBundle != null) {
            songQueue = queueBundle.getSerializable(AppConstants.queueListKey()) as ArrayList<Song>?
            if (songQueue!!.isNotEmpty()) {
                Utils.logWarning(TAG, "Queue Size in QueueActivity ${songQueue!!.size}")
                findViewById<ProgressBar>(ViewIds.progressBar).visibility =
                    View.GONE

                val uniqueSongs = getUniqueSongs(songQueue!!)
                songAdapter = QueueAdapter(this, uniqueSongs, this)
                val mRecyclerView = findViewById<View>(ViewIds.recyclerView) as RecyclerView
                mRecyclerView.adapter = songAdapter
            } else {
                // The fallback expects a list stored under songsListKey; if there is none, the !!
                // below throws.
                val songs = Prefs.get(AppConstants.songsListKey()) as ArrayList<Song>?
                val uniqueSongs = getUniqueSongs(songs!!)
                songAdapter = QueueAdapter(this, uniqueSongs, this)
                val mRecyclerView = findViewById<View>(ViewIds.recyclerView) as RecyclerView
                mRecyclerView.adapter = songAdapter
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                Utils.logWarning(TAG, "onBackButtonClick")
                Prefs.put(AppConstants.queueDoneKey(), true)
                finish()
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
            }
        }
        // The super result is returned even after the home case has been handled.
        return super.onOptionsItemSelected(item)
    }
}
