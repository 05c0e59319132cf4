/*
 * Loads the favourites for the user id from preferenceManager, shows them in a pull-to-refresh
 * list with repeated titles dropped, and starts MusicPlayerActivity when a row is tapped. onCreate
 * starts fetchFavourites. Its list callback is also the adapter's listener, so taps and deletions
 * come back to the same object that built the rows. After the list loads, one detail request per
 * favourite fills songList, the queue that a tap sorts into favourite order and hands to the
 * player in a Bundle. A deletion calls the server, removes the local Room row on a background
 * thread, drops the row from the lists and reloads everything.
 */
package com.elronex.bmusic.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import adapters.FavoritesAdapter
import app.ids.ViewIds
import app.model.ContentItem
import app.model.MessageBody
import app.model.TrackDetails
import app.net.NoInternetException
import app.util.AppConstants
import app.util.Utils
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity
import com.elronex.bmusic.room.AppDatabase
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import entities.FavouriteEntity
import events.AudioEvent
import org.greenrobot.eventbus.EventBus
import app.models.queue.Song
import app.models.queue.SongParcel
import storage.Prefs
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.Serializable

class FavouriteActivity : BaseActivity() {

    /**
     * Log tag passed to every Utils.logWarning call in this class.
     */
    private val tag = FavouriteActivity::class.java.simpleName
    /**
     * Holds the full favourites from the latest list response, with duplicate titles kept. Each
     * response replaces it, and it is emptied at the start of each fetch. The detail loop and the
     * tap-time sort both read it.
     */
    private lateinit var favoriteList: MutableList<ContentItem>
    /**
     * Set only when a response has at least one favourite. The delete handler uses it, and that
     * handler is registered only with adapters built in fetchFavourites.
     */
    private lateinit var favouriteAdapter: FavoritesAdapter
    // The adapter's rows, one per title; the positions it reports index this list.
    private var favouriteRows: MutableList<ContentItem> = mutableListOf()
    /**
     * Play queue built from detail responses. It is nullable but assigned in onCreate before any
     * fetch, which every songList!! here relies on.
     */
    private var songList: MutableList<Song>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite)
        favoriteList = mutableListOf()
        // Created once per activity; fetchFavourites empties it before each load.
        songList = mutableListOf()

        // The first load and pull-to-refresh share fetchFavourites. The spinner is switched on by
        // hand for the first load, because setting isRefreshing in code does not call the refresh
        // listener. Each branch of the list callback switches it off.
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.recyclerView)!!.layoutManager = linearLayoutManager
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)!!.setColorSchemeResources(R.color.appcolor)
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)!!.isRefreshing = true

        fetchFavourites()

        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)!!.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {


            fetchFavourites()

        })

        findViewById<ImageView>(ViewIds.backButton)!!.setOnClickListener {
            finish()
        }
    }

    /**
     * Clears both lists, then requests the favourites; everything else happens in the callbacks
     * below. Until the answer arrives, favoriteList is empty while favouriteRows still holds the
     * previous rows.
     */
    private fun fetchFavourites() {
        favoriteList.clear()
        songList!!.clear()
        // One anonymous object is both the Retrofit callback and the
        // FavoritesAdapter.FavoriteListener. So the this passed to the adapter below is this
        // object, not the activity, and its handlers read the activity's fields directly.
        apiInterface.getFavorites(preferenceManager.getUserId()).enqueue(object : Callback<List<ContentItem>>, FavoritesAdapter.FavoriteListener {
            override fun onResponse(
                call: Call<List<ContentItem>>,
                response: Response<List<ContentItem>>
            ) {
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // goes to the error branch that reports the code.
                if (response.code() == 200) {
                    findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)!!.isRefreshing = false
                    // The response list replaces the field outright, so the clear at the start of
                    // the fetch only emptied the previous list object.
                    favoriteList = response.body()!! as MutableList<ContentItem>
                    if (favoriteList.isNotEmpty()) {
                        findViewById<RecyclerView>(ViewIds.recyclerView)!!.visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(ViewIds.emptyText)!!.visibility = View.GONE
                        // Repeated titles are dropped from the shown rows only, and favoriteList
                        // keeps them. favouriteRows and the list given to the adapter are the same
                        // object, so later removals from favouriteRows act on that list.
                        val deduplicatedFavoriteList = removeDuplicates(favoriteList)
                            favouriteRows = deduplicatedFavoriteList
                            favouriteAdapter = FavoritesAdapter(this@FavouriteActivity, deduplicatedFavoriteList, this)
                            findViewById<RecyclerView>(ViewIds.recyclerView)!!.adapter = favouriteAdapter
                            // Each call is enqueued at once and answers arrive in any order.
                            // songList grows in completion order; a tap puts it in favoriteList
                            // order.
                            for (i in 0 until favoriteList.size) {
                                // Sends one request per favourite, duplicates by title included. A
                                // failed or bodiless answer leaves that song out of the queue.
                                apiInterface.getContainerItemDetails(favoriteList[i].itemResourceId, favoriteList[i].itemTypeId).enqueue(object : Callback<TrackDetails> {
                                    override fun onResponse(call: Call<TrackDetails>, response: Response<TrackDetails>) {
                                        if (response.isSuccessful) {
                                            if (response.body() != null) {
                                                Utils.logWarning(tag, response.body().toString())
                                                // The ids here come from the response body. The sort
                                                // in onFavoriteSelected matches queued songs to
                                                // favourites by itemResourceId.
                                                val song = Song(response.body()!!.titleText,
                                                    response.body()!!.subTitle,
                                                    response.body()!!.displayArtist,
                                                    response.body()!!.genre,
                                                    response.body()!!.duration,
                                                    response.body()!!.description,
                                                    response.body()!!.imageUrl,
                                                    response.body()!!.streamUrl,
                                                    response.body()!!.downloadUrl,
                                                    response.body()!!.itemResourceId,
                                                    response.body()!!.itemTypeId,
                                                    response.body()!!.contentPartnerId)
                                                songList!!.add(song)
                                            }


                                        } else {
                                            // A failed detail request only logs and dismisses
                                            // customProgress. The rows stay shown and the queue
                                            // just lacks that song.
                                            Utils.logWarning(tag, "response unsuccessful")
                                            customProgress.dismiss()
                                        }

                                    }

                                    override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
                                        Utils.logWarning(tag, t.toString())
                                        customProgress.dismiss()
                                        if (t is NoInternetException) {
                                            Utils.logWarning(tag, "No Internet")
                                        }

                                    }
                                })
                            }

                        }
                    else {
                        // An empty 200 answer swaps the list for the empty text. The old adapter
                        // and favouriteRows are left untouched.
                        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)!!.isRefreshing = false
                        findViewById<RecyclerView>(ViewIds.recyclerView)!!.visibility = View.GONE
                        findViewById<AppCompatTextView>(ViewIds.emptyText)!!.visibility = View.VISIBLE
                        Utils.showShortToast(this@FavouriteActivity, "Looks like there are no song in your favourite list.")
                    }
                } else {
                    // A non-200 answer gives the same empty state as an empty list, plus the
                    // status code in a toast and the service message in a red snackbar.
                    findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)!!.isRefreshing = false
                    findViewById<RecyclerView>(ViewIds.recyclerView)!!.visibility = View.GONE
                    findViewById<AppCompatTextView>(ViewIds.emptyText)!!.visibility = View.VISIBLE
                    Utils.showShortToast(this@FavouriteActivity, "Something went wrong with this response code => " + response.code())
                    Utils.showSnackbar(findViewById<CoordinatorLayout>(ViewIds.root)!!, resources.getString(R.string.service_not), Color.RED)
                }
            }

            // On a transport failure, the message goes to a toast and the whole throwable to a red
            // snackbar. Only a NoInternetException also opens the no-internet dialog.
            override fun onFailure(call: Call<List<ContentItem>>, t: Throwable) {
                Utils.showShortToast(this@FavouriteActivity, "Something went wrong with this error message  => " + t.message)
                Utils.showSnackbar(findViewById<CoordinatorLayout>(ViewIds.root)!!, t.toString(), Color.RED)
                findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)!!.isRefreshing = false
                findViewById<RecyclerView>(ViewIds.recyclerView)!!.visibility = View.GONE
                findViewById<AppCompatTextView>(ViewIds.emptyText)!!.visibility = View.VISIBLE
                if (t is NoInternetException) {
                    showNoInternetDialog()
                }
            }

            // Keeps the first item for each title, in input order, because HashSet.add returns
            // false for a title already seen. Example: titles A, B, A, C give A, B, C, so a later
            // favourite with a known title never gets a row.
            private fun removeDuplicates(favoriteList: List<ContentItem>): ArrayList<ContentItem> {
                val uniqueFavorites = HashSet<String>()
                val uniqueFavoritesList = ArrayList<ContentItem>()

                for (item in favoriteList) {
                    if (uniqueFavorites.add(item.title)) {
                        uniqueFavoritesList.add(item)
                    }
                }

                return uniqueFavoritesList
            }

            // Fetches the tapped item's details again rather than reading songList, so the player
            // can start even if that song's earlier detail request failed. If this request fails,
            // it only logs and nothing opens.
            override fun onFavoriteSelected(favoriteItem: ContentItem) {
                apiInterface.getContainerItemDetails(favoriteItem.itemResourceId, favoriteItem.itemTypeId).enqueue(object : Callback<TrackDetails> {
                    override fun onResponse(call: Call<TrackDetails>, response: Response<TrackDetails>) {
                        if (response.isSuccessful) {
                            if (response.body() != null) {
                                val intent = Intent(this@FavouriteActivity, MusicPlayerActivity::class.java)
                                // With CLEAR_TOP, if a MusicPlayerActivity is already in this
                                // task, the activities above it are closed instead of another one
                                // being stacked on top.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                                // Unlike the loop's songs, this one takes its ids from the tapped
                                // favourite, not from the response.
                                val song = Song(
                                    response.body()!!.titleText,
                                    response.body()!!.subTitle,
                                    response.body()!!.displayArtist,
                                    response.body()!!.genre,
                                    response.body()!!.duration,
                                    response.body()!!.description,
                                    response.body()!!.imageUrl,
                                    response.body()!!.streamUrl,
                                    response.body()!!.downloadUrl,
                                    favoriteItem.itemResourceId,
                                    favoriteItem.itemTypeId,
                                    response.body()!!.contentPartnerId)
                                // Added only when the detail load has not queued it yet, and the
                                // queue is put in the order of the favourites.
                                if (!songList!!.contains(song)) songList!!.add(song)
                                // A stable sort by the index of the first favourite with the same
                                // itemResourceId. Example: favourites with ids 7, 3, 9 and a queue
                                // that arrived as 9, 7, 3 become 7, 3, 9. A song with no match
                                // gets -1 and moves to the front. If a refresh has emptied
                                // favoriteList, every key is -1 and the arrival order stays.
                                songList!!.sortBy { queued -> favoriteList.indexOfFirst { it.itemResourceId == queued.itemResourceId } }

                                // These values come from the response. The parcel therefore
                                // carries the body's ids, while the queued song carries the
                                // favourite's.
                                val titleText = response.body()!!.titleText
                                val subTitle = response.body()!!.subTitle
                                val genre = response.body()!!.genre
                                val duration = response.body()!!.duration
                                val description = response.body()!!.description
                                val imageUrl = response.body()!!.imageUrl
                                val streamUrl = response.body()!!.streamUrl
                                val downloadUrl = response.body()!!.downloadUrl
                                val itemResourceId = response.body()!!.itemResourceId
                                val itemTypeId = response.body()!!.itemTypeId
                                val artist = response.body()!!.displayArtist
                                val contentPartnerId = response.body()!!.contentPartnerId

                                // Posted on the default EventBus with the title, genre and image
                                // URL, before the player is started.
                                val audioEvent = AudioEvent(titleText, genre, imageUrl)
                                EventBus.getDefault().post(audioEvent)
                                // The two branches below differ only in the image argument.
                                // Everything else is the same in both: the extras, clearing the
                                // stored play state, and finishing this screen.
                                val bundle = Bundle()
                                // Check if imageUrl is null or empty
                                if (imageUrl.isNullOrEmpty()) {
                                    // Pass an empty image URL when none is given
                                    val songParcel = SongParcel(
                                        titleText,
                                        subTitle,
                                        artist,
                                        genre,
                                        duration,
                                        description,
                                        "", // Assigning a placeholder string instead of null
                                        streamUrl,
                                        downloadUrl,
                                        itemResourceId,
                                        itemTypeId,
                                        contentPartnerId
                                    )
                                    intent.putExtra(
                                        AppConstants.getSongExtraKey(),
                                        songParcel
                                    )
                                    // The cast needs songList to be Serializable. mutableListOf in
                                    // onCreate creates an ArrayList, which is.
                                    bundle.putSerializable(
                                        AppConstants.getSongListKey(),
                                        songList as Serializable
                                    )
                                    intent.putExtra(AppConstants.getBundleKey(), bundle)
                                    // The saved playing and player-state values are removed before
                                    // the player starts. This screen then finishes and leaves the
                                    // back stack.
                                    Prefs.remove(AppConstants.playingKey)
                                    Prefs.remove(AppConstants.playerStateKey)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    // Use the imageUrl as it is
                                    val songParcel = SongParcel(
                                        titleText,
                                        subTitle,
                                        artist,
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
                                    intent.putExtra(
                                        AppConstants.getSongExtraKey(),
                                        songParcel
                                    )
                                    // Same extras as the other branch: the parcel under the song
                                    // key, and the queue in a Bundle under the bundle key.
                                    bundle.putSerializable(
                                        AppConstants.getSongListKey(),
                                        songList as Serializable
                                    )
                                    intent.putExtra(AppConstants.getBundleKey(), bundle)
                                    Prefs.remove(AppConstants.playingKey)
                                    Prefs.remove(AppConstants.playerStateKey)
                                    startActivity(intent)
                                    finish()
                                }


                            }


                        } else {
                            Utils.logWarning(tag, "response unsuccessful")
                        }

                    }

                    override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
                        Utils.logWarning(tag, t.toString())
                        if (t is NoInternetException) {
                            Utils.logWarning(tag, "No Internet")
                        }

                    }
                })
            }

            // position is the adapter's row index for favoriteItem. The server removal comes
            // first, and the local lists and the Room row change only after a successful answer
            // with a body.
            override fun onFavoriteDeleted(favoriteItem: ContentItem, position: Int) {
                apiInterface.removeFavorite(preferenceManager.getUserId(), favoriteItem.itemResourceId, favoriteItem.itemTypeId).enqueue(object : Callback<MessageBody> {
                    override fun onResponse(call: Call<MessageBody>, response: Response<MessageBody>) {
                        if (response.isSuccessful) {
                            if (response.body() != null) {
                                // The Room delete runs off the main thread through doAsync, using
                                // an entity built from the resource id alone. The snackbar and
                                // list updates below do not wait for it.
                                doAsync {
                                    val database = AppDatabase.getInstance(this@FavouriteActivity)
                                    database.favouritesDao.deleteFavourite(FavouriteEntity(favoriteItem.itemResourceId))
                                }
                                Utils.showSnackbar(findViewById<CoordinatorLayout>(ViewIds.root)!!, "Removed from favourites.", Color.GREEN)
                                // The item is removed by identity: the position indexes the
                                // adapter's rows, and a refresh may have emptied favoriteList.
                                favoriteList.remove(favoriteItem)
                                favouriteRows.remove(favoriteItem)
                                // These calls animate the removal. Then notifyDataSetChanged and
                                // the reload rebuild the list from the server anyway, and the
                                // reload installs a new adapter when favourites remain.
                                favouriteAdapter.notifyItemRemoved(position)
                                favouriteAdapter.notifyItemRangeChanged(position, favoriteList.size)
                                favouriteAdapter.notifyDataSetChanged()
                                fetchFavourites()
                            }


                        } else {
                            Utils.logWarning(tag, "response unsuccessful")
                        }

                    }

                    // A failed removal only logs, so the row and the local favourite stay as they
                    // were.
                    override fun onFailure(call: Call<MessageBody>, t: Throwable) {
                        Utils.logWarning(tag, t.toString())

                        if (t is NoInternetException) {
                            Utils.logWarning(tag, "No Internet")
                        }

                    }
                })
            }
        })
    }

    // Loads the track details of a favourite and adds them to the song list
    private fun fetchSongDetails(item: ContentItem) {
        // Ids come from the item rather than the response. Only a successful answer with a body
        // adds a song, at the end of songList and unsorted.
        apiInterface.getContainerItemDetails(item.itemResourceId, item.itemTypeId).enqueue(object : Callback<TrackDetails> {
            override fun onResponse(call: Call<TrackDetails>, response: Response<TrackDetails>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val song = Song(response.body()!!.titleText,
                            response.body()!!.subTitle,
                            response.body()!!.displayArtist,
                            response.body()!!.genre,
                            response.body()!!.duration,
                            response.body()!!.description,
                            response.body()!!.imageUrl,
                            response.body()!!.streamUrl,
                            response.body()!!.streamUrl,
                            item.itemResourceId,
                            item.itemTypeId,
                            response.body()!!.contentPartnerId)
                        songList!!.add(song)
                    }


                } else {
                    Utils.logWarning(tag, "response unsuccessful")
                }

            }

            // A failure here only logs, so the song is left out of the queue.
            override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
                Utils.logWarning(tag, t.toString())

                if (t is NoInternetException) {
                    Utils.logWarning(tag, "No Internet")
                }

            }
        })
    }
}
