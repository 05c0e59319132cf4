/*
 * Opens an album screen whose intent extras supply the container id, album ids, title and cover
 * image, then requests the album's tracks with getContainerItemList and lists them. The tracks
 * returned are kept in albumsSongsList, which every click handler reads: a tapped track or
 * play-all turns the whole list into a queue of Song objects in songsList and starts
 * MusicPlayerActivity with it. Before the request returns, albumsSongsList is an empty list, so
 * play-all, favourite and share do nothing but return early. The loading dialog shown on a click
 * is hidden either after play-all starts the player or in onResume.
 */
package com.elronex.bmusic.ui

import app.adapters.SongAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import events.AudioEvent
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_discover_album_songs.*
import app.model.ContentItem
import app.model.TrackDetails
import app.net.NoInternetException
import org.greenrobot.eventbus.EventBus
import app.models.queue.Song
import app.models.queue.SongParcel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import storage.Prefs
import app.util.AppConstants
import app.util.Utils

/**
 * Shows the tracks of one album loaded through getContainerItemList and starts MusicPlayerActivity
 * with the whole album as the queue, either from a tapped track or from play-all.
 */
class AlbumSongsActivity : BaseActivity() {

    private var songsAdapter: SongAdapter? = null
    private var songsRecycler: RecyclerView? = null
    /**
     * Readable from outside but written only from the intent extras in onCreate, so it stays 0
     * when that extra is absent; it is forwarded to the player and stored in Prefs on a track tap.
     */
    var containerId:Int = 0
        private set
    private var isFavourite:Boolean = false
    private var isShared:Boolean = false

    private var albumId:Int = 0
    private var albumTypeId:Int = 0
    private var logTag = "AlbumSongsScreen"
    /**
     * Replaced wholesale by the response body; the queue, the song count and every click guard are
     * derived from it.
     */
    private lateinit var albumsSongsList:List<TrackDetails>
    /**
     * Rebuilt from albumsSongsList on each play request and handed to the player as a Serializable
     * list.
     */
    private var songsList:MutableList<Song>? = null
    private lateinit var pendingItems:MutableList<ContentItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discover_album_songs)
        Log.d(logTag,"Inside Album Songs Activity")
        setSupportActionBar(toolbar_album_songs)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
        songsRecycler = recycler_album_songs
        val layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        songsRecycler!!.addItemDecoration(DividerItemDecoration(songsRecycler!!.context, DividerItemDecoration.VERTICAL))
        // These start empty so the isEmpty guards in the click handlers are safe to call before
        // the network response arrives.
        albumsSongsList = ArrayList()
        songsList = ArrayList()
        pendingItems = ArrayList()
        songsRecycler!!.layoutManager = layoutManager
        // With no extras, only the favourite and share listeners below are wired; the request, the
        // collapse listener and play-all are skipped.
        val extras = intent.extras
        if(extras != null){
            containerId = extras.getInt(AppConstants.containerIdKey,0)
            // These two extras are passed straight to getContainerItemList as its two arguments.
            albumId = extras.getInt(AppConstants.resourceIdKey,0)
            albumTypeId = extras.getInt(AppConstants.typeIdKey,0)
            val albumImage = extras.getString(AppConstants.albumImageKey)
            val albumTitle = extras.getString(AppConstants.albumTitleKey)
            Log.d(logTag,"Inside AlbumSongsActivity : Container Id is : ${containerId}")
            text_album_song_title.text = albumTitle
            Glide.with(this).load(albumImage).placeholder(R.drawable.placeholder).into(image_album_song)
            // Both values are captured and mutated by the offset listener across its calls;
            // scrollRange is read once from the first callback and then cached.
            var scrollRange = -1
            var isShow = true
            app_bar_layout_album_songs.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (scrollRange == -1) {
                    scrollRange = appBarLayout?.totalScrollRange!!
                }
                // verticalOffset runs from 0 down to minus the total scroll range, so the sum is
                // zero only when the bar is fully collapsed: with a range of 400, an offset of
                // -400 shows the title, while -120 gives 280 and blanks it once, after which
                // isShow stops repeat writes.
                if (scrollRange + verticalOffset == 0) {
                    collapsing_toolbar_album_songs.title = albumTitle
                    isShow = true
                } else if (isShow) {
                    collapsing_toolbar_album_songs.title = " "
                    isShow = false
                }
            })
            // The anonymous object is both the Retrofit callback and the adapter's click listener,
            // so the plain this passed to SongAdapter below is this object, while
            // this@AlbumSongsActivity is the context.
            apiInterface.getContainerItemList(albumId,albumTypeId).enqueue(object:Callback<List<TrackDetails>>,SongAdapter.SongClickListener{
                override fun onResponse(call: Call<List<TrackDetails>>, response: Response<List<TrackDetails>>) {
                    if(response.isSuccessful) {
                        if (response.body() != null) {
                            Utils.logWarning(logTag, response.body().toString())
                            albumsSongsList = response.body()!!
                            // The count label comes straight from the list size, for example 12
                            // tracks shows "12 Songs"; an empty list shows "0 Songs" and a toast
                            // instead of an adapter.
                            if (albumsSongsList.isNotEmpty()) {
                                songs_progress.visibility = View.GONE
                                tv_song_numbers.text = "${albumsSongsList.size} Songs"
                                songsAdapter = SongAdapter(this@AlbumSongsActivity,albumsSongsList,this)
                                songsRecycler!!.adapter = songsAdapter
                            } else {
                                tv_song_numbers.text = "0 Songs"
                                songs_progress.visibility = View.GONE
                                Utils.showLongToast(this@AlbumSongsActivity,"No songs to play")
                            }
                        }
                    }
                    else{
                        // Any non-2xx response only hides the spinner and logs; the list stays
                        // empty.
                        songs_progress.visibility = View.GONE
                        Utils.logWarning(logTag,"response unsuccessful")
                    }
                }

                // Network or parsing failures hide the spinner; a NoInternetException gets only an
                // extra log line and no user-facing message.
                override fun onFailure(call: Call<List<TrackDetails>>, t: Throwable) {
                    Utils.logWarning(logTag,t.toString())
                    songs_progress.visibility = View.GONE
                    if(t is NoInternetException) {
                        Utils.logWarning(logTag,"No Internet")
                    }
                }

                override fun onSongClicked(position: Int,songItem:TrackDetails) {
                    customProgress.show(this@AlbumSongsActivity,"Loading",true)
                    // rebuild the queue so repeated clicks don't duplicate it
                    songsList!!.clear()
                    // Tracks are copied in list order, so queue index i corresponds to adapter row
                    // i.
                    for(i in 0 until  albumsSongsList.size){
                        val song = Song(albumsSongsList[i].titleText, albumsSongsList[i].subTitle, albumsSongsList[i].displayArtist,albumsSongsList[i].genre,albumsSongsList[i].duration,
                            albumsSongsList[i].description,albumsSongsList[i].imageUrl,albumsSongsList[i].streamUrl,albumsSongsList[i].downloadUrl,albumsSongsList[i].itemResourceId,albumsSongsList[i].itemTypeId,albumsSongsList[i].contentPartnerId)
                        songsList!!.add(song)
                    }
                    // The event carries the tapped track's title, genre and image and is posted
                    // before the player activity is started.
                    EventBus.getDefault().post(AudioEvent(songItem.titleText, songItem.genre, songItem.imageUrl))
                    val intent = Intent(this@AlbumSongsActivity, MusicPlayerActivity::class.java)
                    // CLEAR_TOP means an existing MusicPlayerActivity in the task is brought
                    // forward with the activities above it cleared, rather than a second one
                    // stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    val song_name = songItem.titleText
                    val album_name = songItem.subTitle
                    val name = songItem.displayArtist
                    val category = songItem.genre
                    val duration = songItem.duration
                    val description = songItem.description
                    val songImage = songItem.imageUrl
                    val streamUrl = songItem.streamUrl
                    val downloadUrl = songItem.downloadUrl
                    val contentPartnerId = songItem.contentPartnerId
                    // The two branches differ only in the image passed to SongParcel, an empty
                    // string when the track has no image URL, and in the order of the Prefs calls;
                    // both send the tapped track, the container id and the full album queue.
                    if(songImage == null) {
                        val resourceId = songItem.itemResourceId
                        val typeId = songItem.itemTypeId
                        val songParcel = SongParcel(song_name,album_name,name,category,duration,description,"",streamUrl,downloadUrl,resourceId,typeId,contentPartnerId)
                        intent.putExtra(AppConstants.songParcelKey,songParcel)
                        intent.putExtra(AppConstants.containerIdKey,containerId)
                        val bundle = Bundle()
                        bundle.putSerializable(AppConstants.songsListKey,songsList as Serializable)
                        intent.putExtra(AppConstants.bundleKey,bundle)
                        // Any exception from these Prefs writes is swallowed so that startActivity
                        // below still runs; the pending song and bundle entries are removed so
                        // they no longer describe the current playback.
                        try {
                            Prefs.put(AppConstants.containerIdKey, containerId)
                            Prefs.put(AppConstants.songTitleKey, song_name)
                            Prefs.put(AppConstants.songImageKey, songImage)
                            Prefs.put(AppConstants.resourceIdKey,songItem.itemResourceId)
                            Prefs.put(AppConstants.typeIdKey,songItem.itemTypeId)
                            Prefs.remove(AppConstants.pendingSongKey)
                            Prefs.remove(AppConstants.pendingBundleKey)
                        }catch (e:Exception){}
                        startActivity(intent)
                    }
                    else{
                        val resourceId = songItem.itemResourceId
                        val typeId = songItem.itemTypeId
                        val songParcel = SongParcel(song_name,album_name,name,category,duration,description,songImage,streamUrl,downloadUrl,resourceId,typeId,contentPartnerId)
                        intent.putExtra(AppConstants.songParcelKey,songParcel)
                        intent.putExtra(AppConstants.containerIdKey,containerId)
                        val bundle = Bundle()
                        bundle.putSerializable(AppConstants.songsListKey,songsList as Serializable)
                        intent.putExtra(AppConstants.bundleKey,bundle)
                        try {
                            Prefs.put(AppConstants.containerIdKey, containerId)
                            Prefs.put(AppConstants.songTitleKey, song_name)
                            Prefs.put(AppConstants.songImageKey, songImage)
                            Prefs.remove(AppConstants.pendingSongKey)
                            Prefs.remove(AppConstants.pendingBundleKey)
                            Prefs.put(AppConstants.resourceIdKey,songItem.itemResourceId)
                            Prefs.put(AppConstants.typeIdKey,songItem.itemTypeId)
                        }catch (e:Exception){}
                        startActivity(intent)
                    }
                }
            })
            play_all_album_songs.setOnClickListener {
                Log.d(logTag, "Size of albumsongsList is -> ${albumsSongsList.size} and songsList Size is-> ${songsList?.size}")
                // Guards against starting the player before the tracks have loaded or when the
                // album came back empty.
                if(albumsSongsList.isEmpty()) {
                    Utils.showLongToast(this@AlbumSongsActivity,"No songs to play")
                    return@setOnClickListener
                }
                customProgress.show(this@AlbumSongsActivity,"Loading",true)
                // rebuild the queue so repeated clicks don't duplicate it
                songsList!!.clear()
                for(i in 0 until  albumsSongsList.size){
                    val song = Song(albumsSongsList[i].titleText, albumsSongsList[i].subTitle, albumsSongsList[i].displayArtist,albumsSongsList[i].genre,albumsSongsList[i].duration,
                        albumsSongsList[i].description,albumsSongsList[i].imageUrl,albumsSongsList[i].streamUrl,albumsSongsList[i].downloadUrl,albumsSongsList[i].itemResourceId,albumsSongsList[i].itemTypeId,albumsSongsList[i].contentPartnerId)
                    songsList!!.add(song)
                }
                // The player is started 2000 ms after the tap on the main thread; the size check
                // re-reads songsList at that moment. Unlike a track tap, no SongParcel or
                // container id is sent, only the queue bundle.
                Handler().postDelayed({
                    if (songsList!!.size > 0) {
                        val intent = Intent(this@AlbumSongsActivity,MusicPlayerActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        val bundle = Bundle()
                        bundle.putSerializable(AppConstants.songsListKey, songsList as Serializable)
                        intent.putExtra(AppConstants.bundleKey,bundle)
                        Prefs.remove(AppConstants.pendingSongKey)
                        Prefs.remove(AppConstants.pendingBundleKey)
                        startActivity(intent)
                        // Hiding here covers play-all; the track-tap path relies on onResume
                        // instead.
                        customProgress.hide()
                    }
                }, 2000)
            }

        }
        // Toggles only the icon and a local flag; a snackbar appears when marking, nothing is
        // shown when unmarking.
        image_album_fav.setOnClickListener {
            if(albumsSongsList.isEmpty())
                return@setOnClickListener
            if(isFavourite){
                image_album_fav.setImageResource(R.drawable.heart)
                isFavourite = false
            }
            else{
                image_album_fav.setImageResource(R.drawable.heart_red)
                Utils.showSnackbar(coordinator_layout,"Added to favourites",Color.GREEN)
                isFavourite = true
            }
        }

        // Each second tap just resets the icon; the other taps open the system share chooser with
        // a fixed text message.
        image_album_share.setOnClickListener {
            if(albumsSongsList.isEmpty())
                return@setOnClickListener
            if(isShared){
                image_album_share.setImageResource(R.drawable.share)
                isShared = false
            }
            else{
                image_album_share.setImageResource(R.drawable.share_red)
                val shareTxt = "https://play.google.com/store/apps/details?id=com.elronex.bmusic"
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: $shareTxt")
                intent.type = "text/plain"
                startActivity(intent)
                isShared = true
            }
        }
    }
    /**
     * The toolbar up arrow closes this screen, and the item is still passed to the superclass,
     * whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Closes the loading dialog left open by a track tap when the user comes back to this screen.
     */
    override fun onResume() {
        super.onResume()
        customProgress.hide()
    }
}
