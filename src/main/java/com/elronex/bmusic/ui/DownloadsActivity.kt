/*
 * Lists the signed-in user's downloads and builds a song queue from them for the player screen.
 * onCreate requests the download list; DownloadsLoadCallback receives it, keeps one row per title,
 * attaches the adapter and then requests track details for every remaining item, appending a Song
 * to the shared songs list as each answer arrives. The same callback object is the adapter's
 * listener: a delete asks the server to remove the item and then trims downloadsList, songs and
 * the adapter at that position, while a row click fetches that item's details, orders the queue by
 * row and hands both to MusicPlayerActivity before closing this screen. Because songs fills
 * asynchronously, a click can come before every detail request has answered.
 */
package com.elronex.bmusic.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.DownloadsAdapter
import app.ids.ViewIds
import app.model.ItemSummary
import app.model.MessageBody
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
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import storage.Prefs
import java.io.Serializable

class DownloadsActivity : BaseActivity() {
    private val tag = DownloadsActivity::class.java.simpleName
    /**
     * Assigned only in the non-empty branch of the list response; the delete and click handlers
     * are reached only through this adapter's rows, so it is set by then.
     */
    private lateinit var adapter: DownloadsAdapter
    /**
     * Starts as an empty ArrayList, then becomes the response body, then the deduplicated
     * ArrayList that is also handed to the adapter; onDeleteClicked relies on that last ArrayList
     * when it casts to MutableList.
     */
    private lateinit var downloadsList: List<ItemSummary>
    /**
     * Holds songs in the order their detail responses arrive, not row order, until onItemClicked
     * sorts it and passes it to the player.
     */
    private lateinit var songs: MutableList<Song>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloads)

        // Both lists are set before any request is sent, so the callbacks never read an
        // uninitialised lateinit property.
        downloadsList = ArrayList()
        songs = ArrayList()

        val layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Only the layout manager is set here; the adapter is attached later, once the download
        // list has arrived.
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = layoutManager

        // Asynchronous call; everything after the list arrives happens in DownloadsLoadCallback,
        // so onCreate returns with the progress bar still showing.
        apiInterface.getDownloads(preferenceManager.userId).enqueue(DownloadsLoadCallback())

        findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
            finishOnClick(it)
        }

    }

    private fun finishOnClick(view: View) {
        finish()
    }

    /**
     * Inner so it can reach the activity's views, apiInterface and the two lists; one instance is
     * both the Retrofit callback and, passed as this to the adapter, the row listener.
     */
    private inner class DownloadsLoadCallback : Callback<List<ItemSummary>>,
        DownloadsAdapter.DownloadListener {
        // Keeps only the first item of each title
        private fun removeDuplicates(list: List<ItemSummary>): ArrayList<ItemSummary> {
            // HashSet.add returns false for a title already seen, so titles A, B, A give a list of
            // two items: the first A, then B.
            val dup = HashSet<String>()
            val removedDupList = ArrayList<ItemSummary>()
            for (item in list) {
                if (dup.add(item.title)) removedDupList.add(item)
            }
            return removedDupList
        }

        override fun onResponse(
            call: Call<List<ItemSummary>>,
            response: Response<List<ItemSummary>>
        ) {
            // Only status 200 counts; any other code, including other 2xx codes, shows the Bad
            // Request snackbar and leaves the progress bar as it is.
            if (response.code() == 200) {
                // The !! throws if a 200 response has no body.
                downloadsList = response.body()!!

                if (downloadsList.isNotEmpty()) {
                    findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                    findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE

                    // The adapter shows one row per title, and downloadsList becomes that same
                    // list, so a delete removes the row the user tapped.
                    val removedDuplicatesList = removeDuplicates(downloadsList)
                    downloadsList = removedDuplicatesList

                    // The callback itself is the listener, so onDeleteClicked and onItemClicked
                    // below receive the adapter's row events.
                    adapter = DownloadsAdapter(this@DownloadsActivity, removedDuplicatesList, this)
                    findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
                    // Loads the details of every download into the song queue
                    downloadsList.forEachIndexed { _, itemSummary ->
                        apiInterface.getContainerItemDetails(
                            itemSummary.itemResourceId,
                            itemSummary.itemTypeId
                        ).enqueue(object : Callback<TrackDetails> {
                            // One failed detail request only logs and hides customProgress; the
                            // other items' requests still run and can still add their songs.
                            override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
                                Utils.logWarning(tag, t.toString())
                                customProgress.hide()
                                if (t is NoInternetException) {
                                    Utils.logWarning(tag, "No Internet")
                                }
                            }

                            override fun onResponse(
                                call: Call<TrackDetails>,
                                response: Response<TrackDetails>
                            ) {
                                if (response.isSuccessful) {
                                    if (response.body() != null) {
                                        Utils.logWarning(tag, response.body().toString())
                                        // The twelve TrackDetails fields are copied in the same
                                        // order as the Song constructor's parameters;
                                        // onItemClicked builds its Song the same way.
                                        val titleText = response.body()!!.titleText
                                        val subTitle = response.body()!!.subTitle
                                        val displayArtist = response.body()!!.displayArtist
                                        val genre = response.body()!!.genre
                                        val duration = response.body()!!.duration
                                        val description = response.body()!!.description
                                        val imageUrl = response.body()!!.imageUrl
                                        val streamUrl = response.body()!!.streamUrl
                                        val downloadUrl = response.body()!!.downloadUrl
                                        val itemResourceId = response.body()!!.itemResourceId
                                        val itemTypeId = response.body()!!.itemTypeId
                                        val contentPartnerId = response.body()!!.contentPartnerId

                                        val song = Song(
                                            titleText,
                                            subTitle,
                                            displayArtist,
                                            genre,
                                            duration,
                                            description,
                                            imageUrl,
                                            streamUrl,
                                            downloadUrl,
                                            itemResourceId,
                                            itemTypeId,
                                            contentPartnerId
                                        )
                                        // A row click adds its song only when it is not queued
                                        // here already.
                                        songs.add(song)
                                    }
                                } else {
                                    // A non-successful answer adds nothing, so that download is
                                    // absent from the queue unless a row click later adds it.
                                    Utils.logWarning(tag, "response unsuccessful")
                                    customProgress.hide()
                                }
                            }
                        })
                    }

                } else {
                    // An empty list shows the empty-state text instead of the rows.
                    findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                    findViewById<AppCompatTextView>(ViewIds.emptyText).visibility = View.VISIBLE
                }

            } else {
                Utils.showSnackbar(findViewById(ViewIds.root), "Bad Request", Color.RED)
            }
        }

        /**
         * Failure of the list request itself: the error text is shown, and a NoInternetException
         * also opens the dialog from BaseActivity.
         */
        override fun onFailure(call: Call<List<ItemSummary>>, t: Throwable) {
            Utils.showSnackbar(findViewById(ViewIds.root), t.toString(), Color.RED)
            if (t is NoInternetException) {
                showNoInternetDialog()
            }
        }


        /**
         * position is the row index the adapter reports; it is used against downloadsList only
         * after the server confirms the removal.
         */
        override fun onDeleteClicked(downloadsItem: ItemSummary, position: Int) {
            apiInterface.removeDownload(
                preferenceManager.userId,
                downloadsItem.itemResourceId,
                downloadsItem.itemTypeId
            ).enqueue(object : Callback<MessageBody> {
                override fun onResponse(
                    call: Call<MessageBody>,
                    response: Response<MessageBody>
                ) {
                    if (response.isSuccessful) {
                        // Both checks must pass: a successful non-200 code only logs, so the row
                        // and the queued song stay.
                        if (response.code() == 200) {
                            Utils.showSnackbar(
                                findViewById(ViewIds.root),
                                response.body()!!.message,
                                Color.GREEN
                            )
                            (downloadsList as MutableList<ItemSummary>).removeAt(position)
                            // The removed download leaves the queue as well.
                            songs.removeAll { it.itemResourceId == downloadsItem.itemResourceId }
                            // The row was removed from downloadsList, which is the list given to
                            // the adapter, so these calls only tell the RecyclerView what changed;
                            // for example, deleting position 1 of 4 rows leaves 3 and redraws from
                            // index 1 on.
                            adapter.notifyItemRemoved(position)
                            adapter.notifyItemRangeChanged(position, downloadsList.size)
                            adapter.notifyDataSetChanged()
                        } else {
                            Utils.logWarning(tag, "Unsuccessfull")
                        }
                    }
                }

                // Failure leaves the list, queue and rows untouched.
                override fun onFailure(call: Call<MessageBody>, t: Throwable) {
                    Utils.logWarning(tag, t.toString())
                    if (t is NoInternetException) {
                        Utils.logWarning(tag, "No Internet")
                    }
                }
            })

        }

        /**
         * Fetches fresh details for the tapped item instead of reading songs, so a click works
         * even before that item's bulk-load response has arrived.
         */
        override fun onItemClicked(downloadsItem: ItemSummary) {
            apiInterface.getContainerItemDetails(
                downloadsItem.itemResourceId,
                downloadsItem.itemTypeId
            ).enqueue(object : Callback<TrackDetails> {
                override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
                    Utils.logWarning(tag, t.toString())
                    if (t is NoInternetException) {
                        Utils.logWarning(tag, "No Internet")
                    }
                }

                override fun onResponse(
                    call: Call<TrackDetails>,
                    response: Response<TrackDetails>
                ) {
                    if (response.isSuccessful) {

                        if (response.body() != null) {
                            val titleText = response.body()!!.titleText
                            val subTitle = response.body()!!.subTitle
                            val displayArtist = response.body()!!.displayArtist
                            val genre = response.body()!!.genre
                            val duration = response.body()!!.duration
                            val description = response.body()!!.description
                            val imageUrl = response.body()!!.imageUrl
                            val streamUrl = response.body()!!.streamUrl
                            val downloadUrl = response.body()!!.downloadUrl
                            val itemResourceId = response.body()!!.itemResourceId
                            val itemTypeId = response.body()!!.itemTypeId
                            val contentPartnerId = response.body()!!.contentPartnerId

                            val song = Song(
                                titleText, subTitle, displayArtist, genre, duration, description, imageUrl, streamUrl,
                                downloadUrl, itemResourceId, itemTypeId, contentPartnerId
                            )
                            // Added only when the bulk load has not queued it yet, and the queue
                            // is put in the order of the rows.
                            if (!songs.contains(song)) songs.add(song)
                            // sortBy is stable and keys each song by its row index: rows X, Y, Z
                            // with songs Z, X and the clicked Y appended give keys 2, 0, 1, so the
                            // queue becomes X, Y, Z. A song whose id no longer matches a row gets
                            // key -1 and sorts first.
                            songs.sortBy { queued -> downloadsList.indexOfFirst { it.itemResourceId == queued.itemResourceId } }

                            val musicDetailsIntent = Intent(
                                this@DownloadsActivity,
                                MusicPlayerActivity::class.java
                            )

                            // CLEAR_TOP reuses an existing MusicPlayerActivity in the task instead
                            // of stacking a second one.
                            musicDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            // The event for this track is posted before the player screen is
                            // started.
                            EventBus.getDefault().post(AudioEvent(titleText,genre,imageUrl))

                            // The two branches differ only in the image: a null or empty imageUrl
                            // is sent as an empty string, otherwise it is sent as received.
                            if (imageUrl.isNullOrEmpty()) {
                                val songparcel = SongParcel(
                                    titleText, subTitle, displayArtist, genre, duration,
                                    description,
                                    "", streamUrl, downloadUrl, itemResourceId,
                                    itemTypeId, contentPartnerId
                                )
                                // The queue travels in a nested Bundle under the bundle key, while
                                // the clicked track is a separate extra under the song parcel key.
                                val bundle = Bundle()
                                musicDetailsIntent.putExtra(
                                    AppConstants.songParcelKey(),
                                    songparcel
                                )
                                // songs was created as an ArrayList, so the cast to Serializable
                                // succeeds.
                                bundle.putSerializable(
                                    AppConstants.songListKey(),
                                    songs as Serializable
                                )
                                musicDetailsIntent.putExtra(AppConstants.bundleKey(), bundle)
                                // Both stored player entries are cleared before the start, so the
                                // player cannot read a playing item or state saved from an earlier
                                // session.
                                Prefs.remove(AppConstants.playingKey)
                                Prefs.remove(AppConstants.playerStateKey)
                                startActivity(musicDetailsIntent)
                                // This screen closes once the player is launched.
                                finish()

                            } else {
                                val songparcel = SongParcel(
                                    titleText, subTitle, displayArtist, genre, duration,
                                    description,
                                    imageUrl, streamUrl, downloadUrl, itemResourceId,
                                    itemTypeId, contentPartnerId
                                )
                                val bundle = Bundle()
                                // Same extras as the other branch, but with the track's own image
                                // URL in the parcel.
                                musicDetailsIntent.putExtra(
                                    AppConstants.songParcelKey(),
                                    songparcel
                                )
                                bundle.putSerializable(
                                    AppConstants.songListKey(),
                                    songs as Serializable
                                )
                                musicDetailsIntent.putExtra(AppConstants.bundleKey(), bundle)
                                // Cleared for the same reason as in the branch without an image.
                                Prefs.remove(AppConstants.playingKey)
                                Prefs.remove(AppConstants.playerStateKey)
                                startActivity(musicDetailsIntent)
                                finish()
                            }
                        }
                    } else {
                        // A failed details call only logs; the player is not opened and this
                        // screen stays.
                        Utils.logWarning(tag, "response unsuccessful")

                    }
                }
            })
        }
    }
}
