/*
 * Runs the audio player screen. It builds a queue of Song objects from the launching intent, from
 * a queue saved in Hawk, or from a queue API call, and then mirrors the connected MusicService's
 * playback controller on screen. Control runs from onCreate, where setupViews fills the song
 * fields and songsList, to onServiceConnected, which either restores the screen or calls playSong;
 * two seconds later playSong hands the queue to the controller through onSongSelected. The inner
 * PlayerListener receives state, position and completion events and calls loadSong, which
 * refreshes the favourite state, album art, labels and foreground notification. Favourites,
 * downloads and recently played songs are kept in Room tables, and favourites and listens are also
 * sent through API calls.
 */
package com.elronex.bmusic.ui.audio

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.downloader.OnDownloadListener
import com.elronex.bmusic.R
import com.elronex.bmusic.basemodule.BaseActivity
import com.elronex.bmusic.room.AppDatabase
import entities.FavouriteEntity
import app.ids.ViewIds
import app.model.MessageBody
import app.net.NoInternetException
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import app.models.queue.Song
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.util.Utils
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.downloader.Progress
import com.orhanobut.hawk.Hawk
import com.elronex.bmusic.ui.AddToPlaylist
import com.elronex.bmusic.ui.QueueActivity
import entities.DownloadAudioEntity
import entities.MediaItem
import imageloader.BitmapLoadTask
import imageloader.ControlListener
import kotlinx.android.synthetic.main.activity_playerview.*
import player.MusicPlayer.STATE_NOT_PLAYING
import app.model.ContentItem
import app.model.TrackDetails
import app.models.queue.MusicHelper
import app.models.queue.PlaybackListener
import app.models.queue.PlayerActivityListener
import app.models.queue.SongParcel
import app.util.AppConstants
import app.util.Utils.Companion.loadImage
import app.util.Utils.Companion.logWarning
import app.util.Utils.Companion.showShortToast
import java.io.File
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Acts as the click listener for every control button, and as the ControlListener that receives
 * the album bitmap loaded by BitmapLoadTask.
 */
class MusicPlayerActivity : MusicBaseActivity(), View.OnClickListener, ControlListener {
    private var context: Context? = null
    /**
     * Holds the last SongParcel read from the intent. Both setupViews and loadSongFromIntent
     * assign it.
     */
    private var song: SongParcel? = null
    private var scaleUpAnimation: Animation? = null
    private var scaleDownAnimation: Animation? = null
    /**
     * Created once in onServiceConnected. The null check there keeps a reconnection from
     * registering a second listener.
     */
    private var playerListener: PlayerListener? = null
    /**
     * Set when the service connects and cleared when it disconnects. The notification helpers
     * dereference it with !!.
     */
    private var musicService: MusicService? = null
    /**
     * The service's notifier, which builds the foreground notification. stopPlayback sets it to
     * null.
     */
    private var notificationHelper: MusicHelper? = null
    private var itemList: List<ContentItem>? = null
    private var imageTask: BitmapLoadTask? = null
    /**
     * The latest bitmap passed to onBitmapLoaded. It may still be null when
     * startForegroundWithNotification builds the notification.
     */
    private var albumArt: Bitmap? = null
    /**
     * Set in onCreate to the app's internal files directory plus "/downloads/". The trailing slash
     * lets fileExists and DownloadCallback append a file name directly.
     */
    var downloadsDir = ""
        private set
    private var pendingName = ""
    private var handler = Handler()
    private var bufferSize: Int = 2
    /**
     * Resource id of the last song that recordPlayback reported. It is -1 before any report.
     */
    private var lastItemResourceId = -1

    /**
     * The play queue. onCreate creates it empty. setupViews can replace it with a list
     * deserialized from the intent bundle or from Hawk, and fetchPlayerQueue and
     * loadSongFromIntent append to it, so it can hold repeats. distinctSongs filters those out
     * before the queue is handed on.
     */
    private var songsList: ArrayList<Song>? = null

    /**
     * True while the user drags the seek bar, so that onBuffering does not move the thumb under
     * the finger.
     */
    private var seekTracking = false

    /**
     * Details of the song on screen. setupViews fills them, loadSong and updatePlayingInfo update
     * the ids, title and image, and the share, playlist, queue and download handlers in onClick
     * read them.
     */
    private var titleText = ""
    private var subTitle = ""
    private var genre = ""
    private var duration = 0
    private var description = ""
    private var imageUrl = ""
    private var streamUrl = ""
    private var downloadUrl = ""
    private var displayArtist = ""
    private var itemResourceId = 0
    private var itemTypeId = 0
    private var containerId = 0
    private var contentPartnerId = 0

    /**
     * The last state passed to onProgress. onPause saves it under playerStateKey, and the presence
     * of that key makes the next onServiceConnected restore instead of starting over.
     */
    private var playerState = 0

    /**
     * Chooses whether a heart click removes or adds the favourite. loadSong and the favourite
     * callbacks set it through setFavourite.
     */
    private var favourite = false

    /**
     * Formats millisecond values for the duration labels.
     */
    private var timeFormatter: Utils? = null

    /**
     * Shuffle and repeat exclude each other: turning either on in onClick turns the other off.
     * playNext and onCompletion read them.
     */
    private var shuffleEnabled = false
    private var repeatEnabled = false

    /**
     * Index into songsList. It is 0 at startup, and onCompletion changes it only when shuffle is
     * on.
     */
    private var currentSongIndex = 0
    private var retryLimit: Int = 10

    /**
     * The id PRDownloader returned for the most recent download.
     */
    private var downloadId = 0

    var tag = "MusicPlayerActivity"
        private set


    /**
     * Hands the queue to the player; playSong runs it two seconds after the service connects. With
     * a song extra, the song is appended to songsList and selected. Without one, the song at
     * currentSongIndex is selected. The queue passed on goes through distinctSongs, so repeated
     * entries collapse only if Song equality treats them as equal.
     */
    private fun loadSongFromIntent() {
        if (intent.hasExtra(AppConstants.songKey)) {
            // The also block stores the parcel in song while the same expression tests it for
            // null.
            if (getIntent().getParcelableExtra<SongParcel>(AppConstants.songKey)
                    .also { song = it } != null
            ) {
                // Copies the parcel into a Song, the type that the queue and the controller work
                // with.
                val songParcelable = Song(
                    song!!.titleText, song!!.subTitle, song!!.displayArtist, song!!.genre, song!!.duration,
                    song!!.description, song!!.imageUrl, song!!.streamUrl, song!!.downloadUrl, song!!.itemResourceId,
                    song!!.itemTypeId, song!!.contentPartnerId,
                )

                Log.d(
                    tag, "SongParcelable is not null and song is not null and name is ${song?.titleText}" +
                            " and songsList size is ${songsList?.size}"
                )

                // setupViews may already have appended this same song. The de-duplicated list
                // below is what reaches the controller.
                songsList!!.add(songParcelable)
                onSongSelected(songParcelable, distinctSongs(songsList!!))

                logWarning(tag, "Queue List ${distinctSongs(songsList!!).size}")

            }
        } else {
            // Without a song extra, this relies on setupViews having filled songsList from the
            // bundle or from Hawk.
            onSongSelected(songsList!![currentSongIndex], distinctSongs(songsList!!))
            logWarning(tag, "Queue List ${distinctSongs(songsList!!).size}")
        }
    }

    /**
     * Asks the API for the queue around the given item and appends each returned track to
     * songsList. It starts no playback, so only tracks that arrive before loadSongFromIntent runs
     * are part of the queue it hands over.
     */
    private fun fetchPlayerQueue(containerId: Int, itemResourceId: Int, itemTypeId: Int) {
        Log.d(
            tag,
            "playerQueueApi invoked with these values: containerId= $containerId" +
                    " itemResourceId= $itemResourceId and itemTypeId= $itemTypeId"
        )

        apiInterface.getQueueItems(containerId, itemResourceId, itemTypeId)
            .enqueue(object : Callback<List<TrackDetails>> {
                override fun onResponse(
                    call: Call<List<TrackDetails>>,
                    response: Response<List<TrackDetails>>
                ) {
                    if (response.isSuccessful) {
                        if (response.body() != null) {

                            for (song in response.body()!!) {
                                // The track's downloadUrl becomes the Song's downloadUrl. When it
                                // is missing or empty, the literal text "null" is stored, so later
                                // readers always get a non-empty string.
                                val streamUrlPlayer: String?
                                if (!song.downloadUrl.isNullOrEmpty()) {
                                    streamUrlPlayer = song.downloadUrl
                                } else {
                                    streamUrlPlayer = "null"
                                }

                                // A missing artist becomes an empty string, so the artist label
                                // never receives null.
                                val displayArtistPlayer: String?
                                if (!song.displayArtist.isNullOrEmpty()) {
                                    displayArtistPlayer = song.displayArtist
                                } else {
                                    displayArtistPlayer = ""
                                }

                                val songObject = Song(
                                    song.titleText,
                                    song.subTitle,
                                    displayArtistPlayer,
                                    song.genre,
                                    song.duration,
                                    song.description,
                                    song.imageUrl,
                                    song.streamUrl,
                                    streamUrlPlayer,
                                    song.itemResourceId,
                                    song.itemTypeId,
                                    song.contentPartnerId
                                )
                                songsList!!.add(songObject)
                            }

                            Log.d(
                                tag,
                                "onResponse: getPlayerQueue songsList Size is: ${songsList!!.size}"
                            )
                        }
                    } else {
                        // Unsuccessful responses and transport failures are only logged, and
                        // songsList keeps what it already had.
                        logWarning(tag, "Not successfull")
                    }
                }

                override fun onFailure(call: Call<List<TrackDetails>>, t: Throwable) {
                    logWarning(tag, t.toString())
                }
            })

    }

    /**
     * Reports a listen to the usage API only when the current song has played more than 30 seconds
     * and differs from the last song reported. For example, a position of 45000 ms gives 45 s and
     * passes, while 30000 ms gives 30 s and returns. The id is stored before the request is sent,
     * so a failed request is not sent again for the same song.
     */
    private fun recordPlayback() {
        val playtime = playbackController?.position?.toLong() ?: 0L
        val playedTime = TimeUnit.MILLISECONDS.toSeconds(playtime)
        val currentSong = playbackController?.currentSong
        val itemResourceId = currentSong?.itemResourceId
        val contentTitle = currentSong?.titleText.toString()
        // Thirty seconds or less does not count as a listen.
        if (playedTime <= 30) {
            return
        }
        // Next, previous and completion can each call this for the same song, but this check lets
        // only the first call report.
        if (lastItemResourceId == itemResourceId) {
            return
        }
        lastItemResourceId = itemResourceId!!

        val artistName : String
        artistName = currentSong?.displayArtist.toString()

        Log.d(
            "PlayerDuration",
            "  >== Player Duration-> $playedTime seconds <== and Genre Name is-> $genre and Received CONTENTPARTNER_ID is $contentPartnerId and Artist name is : \$")

        if (genre == null) {
            return
        }

        // The item id and type come from the activity fields, which loadSong and updatePlayingInfo
        // copy from the current song. The position is sent exactly as the controller reports it,
        // which this method treats as milliseconds.
        if (playbackController != null) {
            apiInterface.recordUsage(
                this.itemResourceId,
                itemTypeId,
                contentTitle,
                artistName,
                playbackController!!.position,
                currentSong!!.contentPartnerId,
                preferenceManager.isPremiumUser()
            ).enqueue(object : Callback<MessageBody> {
                override fun onResponse(
                    call: Call<MessageBody>,
                    response: Response<MessageBody>
                ) {

                    // Only a 200 response has its message logged. Other codes are ignored.
                    if (response.isSuccessful) {
                        if (response.code() == 200) {
                            val message = response.body()!!
                            logWarning(tag, message.message)
                        }
                    }
                }

                override fun onFailure(
                    call: Call<MessageBody>,
                    t: Throwable
                ) {
                    logWarning(tag, t.toString())
                }
            })
        }
    }

    //Removing Duplicate Song from List
    private fun distinctSongs(songs: List<Song>): ArrayList<Song> {
        // Keeps the first occurrence of each song in its original order, comparing through
        // contains and so through Song equality. For example, [A, B, A] gives [A, B]. Each song is
        // checked against every kept song.
        val uniqueSongs = ArrayList<Song>()
        for (song in songs) {
            if (!uniqueSongs.contains(song)) {
                uniqueSongs.add(song)
            }
        }
        return uniqueSongs
    }

    /**
     * Used when the service connects to a controller that is already playing, or after a saved
     * state. It hides the loading spinner and redraws from the controller instead of queueing
     * songs again.
     */
    private fun restorePlayer() {
        loadingProgressbar.visibility = View.GONE
        refreshPlaybackState()
    }

    private fun refreshPlaybackState() {
        // The seek bar is usable only while the controller has a prepared player.
        seekBar!!.isEnabled = playbackController!!.isPrepared()
        if (playbackController != null) {
            if (playbackController!!.isPrepared()) {
                // Once prepared, this refreshes the screen from the current song without starting
                // playback.
                loadSong(true, false)
            }
        }
    }

    /**
     * Called on a background thread from the play button. With a prepared player it toggles play
     * and pause. Otherwise it queues from the first song in songsList, which onSongSelected leaves
     * paused.
     */
    private fun togglePlayback() {
        if (isPlayingNow()) {
            playbackController!!.togglePlayPause()
        } else {
            val songs = songsList!!
            if (songs.isNotEmpty()) {
                onSongSelected(songs[0], songs)
            }
        }

    }

    /**
     * Wires the listeners, then fills the song fields and songsList from the first source
     * available. The order is: a SongParcel extra, optionally with a serialized queue and
     * otherwise with the queue API; then a queue bundle alone; then the queue saved in Hawk by
     * minimizeActivity, onBackPressed or onPause. In the last two cases the song shown is the one
     * at currentSongIndex.
     */
    private fun setupViews() {
        minimizeButton!!.setOnClickListener {
            minimizeActivity()
        }
        play_btn_idd.setOnClickListener(this)

        next_button.setOnClickListener(this)

        prev_button.setOnClickListener(this)

        btnShuffle.setOnClickListener(this)

        btnRepeat.setOnClickListener(this)

        imageHeart.setOnClickListener(this)

        tvQueue.setOnClickListener(this)

        optionDownload.setOnClickListener(this)

        icShare.setOnClickListener(this)

        addToPlaylist.setOnClickListener(this)

        setupSeekBar()

        setupTouchListeners()

        // The queue link stays disabled until loadSong has a current song.
        tvQueue.isClickable = false

        val animation = AnimationUtils.loadAnimation(this, R.anim.translate)
        currentsong.startAnimation(animation)

        val intentReceived = getIntent()

        val args = intentReceived.extras

        if (getIntent().hasExtra(AppConstants.songKey)) {
            song = getIntent().getParcelableExtra<SongParcel>(AppConstants.songKey)
            imageUrl = song!!.imageUrl
            titleText = song!!.titleText
            contentPartnerId = song!!.contentPartnerId
            subTitle = song!!.subTitle
            Log.d(
                "PARENT_ADAPTER",
                "getParcelableExtra KEY_AUDIO_OBJECT:  If block Subtitle Is-> $subTitle"
            )
            genre = song!!.genre
            duration = song!!.duration
            description = song!!.description
            streamUrl = song!!.streamUrl
            downloadUrl = song?.downloadUrl.toString()
            itemResourceId = song!!.itemResourceId
            itemTypeId = song!!.itemTypeId
            displayArtist = song!!.displayArtist
            contentPartnerId = song!!.contentPartnerId


            val songParcelable = Song(
                titleText, subTitle, displayArtist, genre, duration, description,
                imageUrl, streamUrl, downloadUrl, itemResourceId, itemTypeId,
                contentPartnerId
            )
            // If the bundle read below carries a list, songsList is replaced and this entry is
            // dropped with it.
            songsList!!.add(songParcelable)


            // Image errors are ignored, so the screen opens even without artwork.
            try {
                loadImage(this, imagePlayer, imageUrl)
            } catch (e: Exception) {
            }
            currentsong.isSelected = true
            trackArtist.isSelected = true

            currentsong.text = titleText
            Log.d("PARENT_ADAPTER", "Inside MusicPlayer Activity: txtSubTitle Is-> $subTitle")

            if (!displayArtist.isNullOrEmpty()) {
                trackArtist.text = displayArtist
            }

            // args is known to exist here, because the song extra was found in it.
            val bundle: Bundle? = args!!.getBundle(AppConstants.bundleKey)
            containerId = args.getInt(AppConstants.KEY_CONTAINER_ID, 0)
            logWarning(tag, "ContainerId $containerId")

            // A serialized queue from the caller replaces the list. Without one, the queue is
            // requested from the API using this song's ids.
            if (bundle != null) {
                songsList = bundle.getSerializable(AppConstants.songsKey) as ArrayList<Song>?

                Log.d(
                    tag,
                    "Don't invoke playerQueueApi because args is not null and values are containerId= $containerId" +
                            " itemResourceId= $itemResourceId and itemTypeId= $itemTypeId" +
                            " and Songslist Size is-> ${songsList?.size}"
                )
            } else {
                containerId = args.getInt(AppConstants.KEY_CONTAINER_ID, 0)
                logWarning(tag, "ContainerId $containerId")
                fetchPlayerQueue(containerId, itemResourceId, itemTypeId)
            }
        } else {
            // With only a queue bundle, the song at currentSongIndex is shown. Here the artist
            // label shows the subtitle rather than displayArtist.
            if (getIntent().hasExtra(AppConstants.bundleKey)) {
                val bundle = args!!.getBundle(AppConstants.bundleKey)

                bundle?.let {
                    songsList = it.getSerializable(AppConstants.songsKey) as ArrayList<Song>?
                    itemResourceId = songsList!![currentSongIndex].itemResourceId
                    itemTypeId = songsList!![currentSongIndex].itemTypeId
                    titleText = songsList!![currentSongIndex].titleText
                    contentPartnerId = songsList!![currentSongIndex].contentPartnerId
                    subTitle = songsList!![currentSongIndex].subTitle
                    Log.d(
                        tag,
                        "getParcelableExtra KEY_SENDDATA_LIST:  If Else  block Subtitle Is-> $subTitle"
                    )
                    displayArtist = songsList!![currentSongIndex].displayArtist
                    genre = songsList!![currentSongIndex].genre
                    duration = songsList!![currentSongIndex].duration
                    description = songsList!![currentSongIndex].description
                    imageUrl = songsList!![currentSongIndex].imageUrl
                    streamUrl = songsList!![currentSongIndex].streamUrl
                    downloadUrl = songsList!![currentSongIndex].downloadUrl


                    try {
                        loadImage(
                            this,
                            imagePlayer,
                            imageUrl
                        )
                    } catch (e: Exception) {
                    }
                    currentsong.isSelected = true
                    trackArtist.isSelected = true
                    currentsong.text = titleText
                    trackArtist.text = subTitle


                }
            }
            //Don't Have Bundle
            else {
                // With no extras at all, the ids come from Hawk, and so does the queue stored
                // under songsListKey by minimizeActivity or onBackPressed.
                containerId = Hawk.get(AppConstants.KEY_CONTAINER_ID, 0)
                itemResourceId = Hawk.get(AppConstants.KEY_ITEM_RESOURCEID, 0)
                itemTypeId = Hawk.get(AppConstants.KEY_ITEM_TYPEID, 0)

                // The stored ids are then overwritten by those of the song at currentSongIndex.
                songsList = Hawk.get(AppConstants.songsListKey)
                itemResourceId = songsList!![currentSongIndex].itemResourceId
                itemTypeId = songsList!![currentSongIndex].itemTypeId
                titleText = songsList!![currentSongIndex].titleText
                contentPartnerId = songsList!![currentSongIndex].contentPartnerId
                subTitle = songsList!![currentSongIndex].subTitle
                displayArtist = songsList!![currentSongIndex].displayArtist
                genre = songsList!![currentSongIndex].genre
                duration = songsList!![currentSongIndex].duration
                description = songsList!![currentSongIndex].description
                imageUrl = songsList!![currentSongIndex].imageUrl
                streamUrl = songsList!![currentSongIndex].streamUrl
                downloadUrl = songsList!![currentSongIndex].downloadUrl

                try {
                    loadImage(
                        this,
                        imagePlayer,
                        imageUrl
                    )
                } catch (e: Exception) {
                }
                Log.d(
                    tag,
                    "getParcelableExtra KEY_SENDDATA_LIST:  Else  block Subtitle Is-> $subTitle"
                )
                currentsong.isSelected = true
                trackArtist.isSelected = true
                currentsong.text = titleText
                trackArtist.text = subTitle


            }
        }
    }

    //Minimize Window
    private fun minimizeActivity() {
        // Saves the ids and the whole queue before finishing, so that a later launch without
        // extras can rebuild the screen in setupViews' last branch.
        Hawk.put(AppConstants.KEY_CONTAINER_ID, containerId)
        Hawk.put(AppConstants.KEY_ITEM_RESOURCEID, itemResourceId)
        Hawk.put(AppConstants.KEY_ITEM_TYPEID, itemTypeId)
        Hawk.put(
            AppConstants.KEY_ITEM_TYPEID, itemTypeId
        )
        Hawk.put(AppConstants.songsListKey, songsList)

        finish()
    }

    //Play Next Song
    private fun playNext() {
        // Acts only while a player is prepared. It reports the outgoing song, swaps the play
        // button for the buffering spinner, and dims and disables the next button until
        // updatePlayingInfo restores it. It then passes true and the shuffle flag to
        // setRepeatAndShuffle before asking the controller for the next song.
        if (isPlayingNow()) {
            Log.d("PlayerDuration", "Next Button Pressed")

            recordPlayback()

            runOnUiThread {
                play_btn_idd.visibility = View.GONE

                bufferSongProgressbar.visibility = View.VISIBLE

                // An alpha of 75 out of 255 marks the button as busy. updatePlayingInfo sets it
                // back to 255.
                next_button.imageAlpha = 75
                next_button.isClickable = false
            }

            val musicPlayer = playbackController
            if (shuffleEnabled) {
                musicPlayer!!.setRepeatAndShuffle(true, true)
            } else {
                musicPlayer!!.setRepeatAndShuffle(true, false)
            }
            if (songsList!!.size > 0 && isPlayingNow()) {
                playbackController!!.next()
            }
        }
    }

    //Play Previous Song
    private fun playPrevious() {
        // Same busy-state handling as playNext, using the previous button, and without changing
        // the repeat or shuffle settings.
        if (isPlayingNow()) {
            Log.d("PlayerDuration", "Previous Button Pressed")

            recordPlayback()

            runOnUiThread {
                play_btn_idd.visibility = View.GONE

                bufferSongProgressbar.visibility = View.VISIBLE

                prev_button.imageAlpha = 75
                prev_button.isClickable = false
            }

            playbackController!!.previous()
        }
    }

    //Load Next/Prev Songs
    private fun loadSong(updateUI: Boolean, startPlayer: Boolean) {
        // Brings the screen in line with the controller's current song. It copies the ids, reads
        // the favourite flag from Room in a background task, and loads the artwork through
        // BitmapLoadTask, whose bitmap arrives in onBitmapLoaded. It may start the media player
        // and schedule the foreground notification, then refreshes the labels on the UI thread.
        // Any exception, such as there being no current song, is logged and the remaining steps
        // are skipped.
        try {
            val song = playbackController!!.currentSong!!
            itemResourceId = song.itemResourceId
            itemTypeId = song.itemTypeId


            // Runs inside doAsync because it queries Room. The heart image change is posted back
            // to the UI thread.
            fun loadFavouriteState() {
                val songsDao = AppDatabase.getInstance(this).getFavouritesDao()
                var itWasMarkedAsFavourite = songsDao.isFavourite(itemResourceId)
                // Comparing with true makes a null answer count as not a favourite.
                if (itWasMarkedAsFavourite == true) {
                    logWarning(tag, "Favourites-->" + itWasMarkedAsFavourite)
                    runOnUiThread { imageHeart.setImageResource(R.drawable.ic_fav_vector_red) }
                    setFavourite(true)
                } else {
                    logWarning(tag, "Favourites-->" + itWasMarkedAsFavourite)
                    runOnUiThread { imageHeart.setImageResource(R.drawable.ic_fav_vector_white) }
                    setFavourite(false)
                }
            }

            doAsync {
                loadFavouriteState()
            }


            tvQueue.isClickable = true
            tvQueue.setTextColor(resources.getColor(R.color.white))

            // Glide's future is wrapped in a BitmapLoadTask, which waits for it away from the UI
            // thread and reports the bitmap back to this activity as the ControlListener.
            imageTask = BitmapLoadTask(
                Glide.with(applicationContext)
                    .asBitmap()
                    .load(song.imageUrl)
                    .listener(
                        BitmapLoadListener()
                    )
                    .submit(),
                this
            )
            imageTask!!.execute() // launch the task in separate thread

            // startPlayer is true only when onProgress reports a playing state. The 200 ms wait
            // before going foreground is added in startForegroundDelayed.
            if (startPlayer) {
                playbackController!!.mediaPlayer?.start()
                runOnUiThread {
                    startForegroundDelayed(this)
                }
            }
            runOnUiThread {
                updatePlayingInfo(this, song)
            }

            // With updateUI, the seek position and icon are refreshed, and 200 ms later the
            // service leaves foreground while keeping its notification visible.
            if (updateUI) {
                seekBar!!.progress = playbackController!!.position
                updatePlayPauseIcon()
                Handler().postDelayed({
                    stopForegroundAndNotify(this)
                }, 200)
            }
        } catch (e: Exception) {
            logWarning(tag, e.toString())
        }
    }

    /**
     * The Handler is created on the thread that calls this, which is the UI thread because
     * loadSong calls it inside runOnUiThread.
     */
    private fun startForegroundDelayed(context: MusicPlayerActivity) {
        Handler().postDelayed({
            startForegroundWithNotification(context)
        }, 200)
    }

    /**
     * Promotes the service to foreground with a notification built from albumArt, which is null if
     * no bitmap has arrived yet. It then sets running, the flag that stopForegroundAndNotify
     * checks. Any failure, including a missing service or helper, is swallowed.
     */
    private fun startForegroundWithNotification(context: MusicPlayerActivity) {
        try {
            context.musicService!!.startForeground(
                MusicHelper.notificationId,
                context.notificationHelper!!.buildNotification(context.albumArt)
            )
            context.musicService!!.running = true
        } catch (e: Exception) {
        }
    }

    /**
     * Must run on the UI thread. It ends the buffering state started by playNext, playPrevious or
     * onCompletion, re-enables the previous and next buttons, copies the song's ids, image and
     * title into the activity fields, and sets the total-duration label and the seek bar range.
     */
    private fun updatePlayingInfo(
        context: MusicPlayerActivity,
        song: Song
    ) {
        bufferSongProgressbar.visibility = View.GONE

        play_btn_idd.visibility = View.VISIBLE

        prev_button.imageAlpha = 255
        prev_button.isClickable = true

        next_button.isClickable = true
        next_button.imageAlpha = 255

        currentsong.isSelected = true
        trackArtist.isSelected = true


        context.itemResourceId = song.itemResourceId
        context.itemTypeId = song.itemTypeId
        logWarning(tag, "Current itemResourceId $itemResourceId")
        logWarning(tag, "Current itemTypeId $itemTypeId")
        context.imageUrl = song.imageUrl
        context.titleText = song.titleText

        logWarning(tag, "Current ImageUrl $imageUrl")
        logWarning(tag, "Current titleText $titleText")
        currentsong?.text = song.titleText
        trackArtist?.text = song.displayArtist

        Log.d(
            "PARENT_ADAPTER",
            "Inside UpdatePlayingInfo title Is-> ${song.titleText} and subtitle is-> ${song.subTitle} and displayArtist is-> ${song.displayArtist}"
        )
        //To get songs duration
        val duration = song.duration
        // The duration is taken as seconds and multiplied by 1000 to match the controller's
        // millisecond positions. For example, 215 gives a seek bar maximum of 215000, and the
        // label is formatted from 215000 ms.
        totalDurationLabel!!.text = "" + timeFormatter!!.formatDuration((duration * 1000).toLong())
        seekBar!!.max = duration * 1000

        try {
            loadImage(context, imagePlayer, song.imageUrl)
        } catch (e: Exception) {
        }
    }

    /**
     * Acts only after startForegroundWithNotification has set running. It leaves foreground
     * without removing the notification, re-posts the notification under the same id from the
     * service's builder so it stays shown, and clears running so that a second call does nothing.
     */
    private fun stopForegroundAndNotify(context: MusicPlayerActivity) {
        if (context.musicService!!.running) {
            context.musicService!!.stopForeground(false)
            context.musicService!!.notifier!!.notificationManager.notify(
                MusicHelper.notificationId,
                context.musicService!!.notifier!!.notificationBuilder!!.build()
            )
            context.musicService!!.running = false
        }
    }

    @SuppressLint("WrongConstant")
    private fun updatePlayPauseIcon() {
        val iconResource: Int
        // STATE_NOT_PLAYING shows the play icon; every other state shows pause. Posting to the view
        // applies the icon on the UI thread, because this is also reached from background callers.
        iconResource = if (playbackController!!.state != STATE_NOT_PLAYING) {
            R.drawable.ic_pause_vector_24dp
        } else {
            R.drawable.ic_play_white
        }
        play_btn_idd!!.post { setPlayIcon(this, iconResource) }
    }


    private fun setPlayIcon(context: MusicPlayerActivity, imageResource: Int) {
        context.play_btn_idd!!.setImageResource(imageResource)
    }


    /**
     * Touch feedback for the download icon
     */
    private fun onDownloadTouch(context: MusicPlayerActivity, view: View, event: MotionEvent): Boolean {
        // A press swaps in the red icon and scales it up, and a release restores the white icon
        // and scales it down. Returning false leaves the event unconsumed, so onClick still
        // receives the tap.
        if (event.action == MotionEvent.ACTION_UP) {
            context.optionDownload
                .setImageResource(R.drawable.ic_download_vector_white)
            context.optionDownload
                .startAnimation(context.scaleDownAnimation)
        } else if (event.action == MotionEvent.ACTION_DOWN) {
            context.optionDownload
                .setImageResource(R.drawable.ic_download_vector_red)
            context.optionDownload
                .startAnimation(context.scaleUpAnimation)
        }
        return false
    }

    /**
     * Touch feedback for the add to playlist icon
     */
    private fun onAddToPlaylistTouch(context: MusicPlayerActivity, view: View, event: MotionEvent): Boolean {
        // Same press and release feedback as onDownloadTouch, for the add-to-playlist icon.
        if (event.action == MotionEvent.ACTION_UP) {
            context.addToPlaylist
                .setImageResource(R.drawable.ic_addtoplaylist_white)
            context.addToPlaylist.startAnimation(context.scaleDownAnimation)
        } else if (event.action == MotionEvent.ACTION_DOWN) {
            context.addToPlaylist.setImageResource(R.drawable.ic_addtoplaylist_red)
            context.addToPlaylist.startAnimation(context.scaleUpAnimation)
        }
        return false
    }

    /**
     * Touch feedback for the share icon
     */
    private fun onShareTouch(context: MusicPlayerActivity, view: View, event: MotionEvent): Boolean {
        // Same press and release feedback as onDownloadTouch, for the share icon.
        if (event.action == MotionEvent.ACTION_UP) {
            context.icShare.setImageResource(R.drawable.ic_share_vector_white)
            context.icShare.startAnimation(context.scaleDownAnimation)
        } else if (event.action == MotionEvent.ACTION_DOWN) {
            context.icShare.setImageResource(R.drawable.ic_share_vector_red)
            context.icShare.startAnimation(context.scaleUpAnimation)
        }

        return false
    }

    //Saving a downloaded song to the downloads table
    private fun addSongToDownloadEntity(song: Song, path: String) {
        // Called from DownloadCallback after the title check there. It inserts the song into the
        // downloads table in its own background task.
        Log.d(
            "addSongToDownloadEntity",
            "Invoke addToRecentPlay with this URL-> ${song.streamUrl} and resourceID-> ${song.itemResourceId} and downloadUrl is ${song.downloadUrl}"
        )
        doAsync {
            val database = AppDatabase.getInstance(this@MusicPlayerActivity)

            val mediaItem = DownloadAudioEntity()
            mediaItem.title = song.titleText
            mediaItem.displayArtist = song.displayArtist
            mediaItem.genre = song.genre
            mediaItem.duration = song.duration
            mediaItem.description = song.description
            mediaItem.imageUrl = song.imageUrl
            mediaItem.streamUrl = song.streamUrl
            mediaItem.downloadUrl = song.downloadUrl
            mediaItem.name = path                  //Actual file Name
            mediaItem.path = path
            mediaItem.itemResourceId = song.itemResourceId
            mediaItem.itemTypeId = song.itemTypeId
            mediaItem.contentPartnerId = song.contentPartnerId

            // Duplicates are judged by streamUrl. The stored name and path are both the full file
            // path.
            val doesExist = database.getDownloadAudioDao().countByUrl(song.streamUrl).toLong()

            if (doesExist == 0L) {
                Log.d("addSongToDownloadEntity", "Data doesn't exist in database")
                database.getDownloadAudioDao().insert(mediaItem)
                Log.d("addSongToDownloadEntity", "Added the item ")
            } else {
                Log.d("addSongToDownloadEntity", "Data EXIST in database")
            }
        }

    }

    /**
     * Adds the song to the recently played table in a background task. When the table already has
     * 50 or more rows, the row from getFirstItemId is deleted first, and this happens before the
     * duplicate check. For example, 50 rows plus a new song end at 50, while 50 rows plus a song
     * already stored end at 49.
     */
    private fun addToRecentPlay(song: Song) {
        Log.d(
            "addToRecentPlay",
            "Invoke addToRecentPlay with this URL-> ${song.streamUrl} and resourceID-> ${song.itemResourceId}"
        )
        doAsync {
            val database = AppDatabase.getInstance(this@MusicPlayerActivity)

            val mediaItem = MediaItem()
            mediaItem.title = song.titleText
            mediaItem.displayArtist = song.displayArtist
            mediaItem.genre = song.genre
            mediaItem.duration = song.duration
            mediaItem.description = song.description
            mediaItem.imageUrl = song.imageUrl
            mediaItem.streamUrl = song.streamUrl
            mediaItem.downloadUrl = song.downloadUrl
            mediaItem.itemResourceId = song.itemResourceId
            mediaItem.itemTypeId = song.itemTypeId
            mediaItem.contentPartnerId = song.contentPartnerId

            //Get count of number of rows in table
            val rowCount = database.getRecentPlayedDao().getCount()
            val firstItemId = database.getRecentPlayedDao().getFirstItemId()

            Log.d("addToRecentPlay", "CurrentCount of rows in table-> $rowCount")
            Log.d("addToRecentPlay", "First Item ID of table-> $firstItemId")

            //Max Number of songs to show
            if (rowCount >= 50) {
                database.getRecentPlayedDao().deleteById(firstItemId)
                Log.d("addToRecentPlay", "Deleted the item of 1st index")
            }

            // Songs are matched by streamUrl. An existing match means nothing is inserted and the
            // callback is not called.
            val doesExist = database.getRecentPlayedDao().countByUrl(song.streamUrl).toLong()

            if (doesExist == 0L) {
                Log.d("addToRecentPlay", "Data doesn't exist in database")
                database.getRecentPlayedDao().insert(mediaItem)
                // The companion's callback is invoked on the background thread with true after
                // each insert. When no one has set it, nothing happens.
                callback?.invoke(true)
                Log.d("addToRecentPlay", "Added the item ")
            } else {
                Log.d("addToRecentPlay", "Data EXIST in database")
            }
        }


    }

    //Downloading audio here

    private fun downloadFile(url: String, fileName: String) {
        // Downloads url to downloadsDir/fileName. A start or resume shows the progress dialog, a
        // pause dismisses it, a cancel goes to PlayerActivityListener, and completion or error
        // goes to DownloadCallback. The returned id is kept in downloadId.
        Log.d(
            tag,
            "Inside downloadFile: URL is $url and pathName is $downloadsDir and name is $fileName"
        )
        downloadId = PRDownloader.download(url, downloadsDir, fileName)
            .build()
            .setOnStartOrResumeListener {
                onDownloadStarted(this)
            }
            .setOnPauseListener {
                onDownloadPaused(this)
            }
            .setOnCancelListener(PlayerActivityListener(this))
            .setOnProgressListener { p ->
                onDownloadProgress(this, p)
            }
            .start(DownloadCallback(this, fileName))
    }

    private fun onDownloadStarted(context: MusicPlayerActivity) {
        Toast.makeText(
            context,
            "Downloading started",
            Toast.LENGTH_SHORT
        )
            .show()
        // The progress dialog stays up until a pause, an error or completion dismisses it.
        context.customProgress.show(context, "Downloading", false)
        Log.d(context.tag, "Downloading Started")
    }

    private fun onDownloadPaused(context: MusicPlayerActivity) {
        context.customProgress.dismiss()
        Toast.makeText(
            context,
            "Downloading Paused", Toast.LENGTH_SHORT
        )
            .show()
    }

    private fun onDownloadProgress(
        context: MusicPlayerActivity,
        progress: Progress
    ) {
        // Integer arithmetic truncates the result. For example, 512000 of 2048000 bytes gives 25,
        // and 1 of 3 bytes gives 33. The value is only logged.
        val progressPercentage: Long = progress.currentBytes * 100 / progress.totalBytes
        Log.d(
            context.tag,
            "Total bytes are ${progress.totalBytes} and progressPercentage is $progressPercentage"
        )
    }


    private fun fileExists(fileName: String): Boolean {
        // This is the same path the downloader writes to, because both use downloadsDir plus the
        // getMp3FileName result.
        val filePathName: String = downloadsDir + fileName

        val file = File(filePathName)
        return if (file.exists()) {
            Log.d(tag, "File found at this location $filePathName")
            true
        } else {
            Log.d(tag, "File not found at this location $filePathName")
            false
        }
    }

    /**
     * Gives the controller the song and the queue, then pauses at once, so selecting a song only
     * prepares it. Sound starts later through togglePlayback, or through loadSong when onProgress
     * reports a playing state. Exceptions are printed and otherwise ignored.
     */
    private fun onSongSelected(song: Song, songs: List<Song>) {
        // Re-enables the seek bar, which refreshPlaybackState disables while no player is
        // prepared.
        if(!seekBar!!.isEnabled) {
            seekBar!!.isEnabled = true
        }
        Log.d(tag, "onSongSelected Method Invoked  ")
        try {
            playbackController!!.playQueue(song, songs)
            playbackController!!.pause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The fresh-start path taken from onServiceConnected. It reports the current listen if
     * something is playing, hides the loading spinner, and runs loadSongFromIntent after 2000 ms.
     * Tracks that fetchPlayerQueue appends within those two seconds are therefore in the queue
     * handed over.
     */
    private fun playSong() {
        Log.d(tag, "Play Song Method Invoked ")

        if (playbackController != null) {

            if (playbackController!!.isPlaying()) {
                recordPlayback()
            }
        }

        loadingProgressbar.visibility = View.GONE

        Handler().postDelayed({ loadSongFromIntent() }, 2000)

    }

    /**
     * Reached from outside through the companion's stopOpenScreenPlayback. With a prepared player
     * it removes the notification channel on Android 8.0 and later, stops playback, turns shuffle
     * off, drops the notification helper and releases the controller.
     */
    fun stopPlayback() {
        logWarning(tag, "OutSide Stopped")
        if (playbackController != null) {
            if (playbackController!!.isPrepared()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationHelper!!.removeNotificationChannel()
                }
                playbackController!!.stop()
                playbackController!!.setShuffle(false)
                notificationHelper = null

                playbackController!!.release()
                logWarning(tag, "Inside Stopped")

            }
        }
    }

    /**
     * These listeners only add visual feedback. The actions themselves run in onClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setupTouchListeners() {
        optionDownload.setOnTouchListener { view: View, event: MotionEvent ->
            onDownloadTouch(this, view, event)
        }
        addToPlaylist.setOnTouchListener { view: View, event: MotionEvent ->
            onAddToPlaylistTouch(this, view, event)
        }
        icShare.setOnTouchListener { view: View, event: MotionEvent ->
            onShareTouch(this, view, event)
        }
    }

    /**
     * Saves the same ids and queue as minimizeActivity after the default back handling, so that a
     * later launch without extras can rebuild the screen from Hawk.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        logWarning(tag, "onBackPressed")

        Hawk.put(AppConstants.KEY_CONTAINER_ID, containerId)
        Hawk.put(AppConstants.KEY_ITEM_RESOURCEID, itemResourceId)
        Hawk.put(AppConstants.KEY_ITEM_TYPEID, itemTypeId)
        Hawk.put(
            AppConstants.KEY_ITEM_TYPEID, itemTypeId
        )
        Hawk.put(AppConstants.songsListKey, songsList)

        if (songsList!!.size > 0 && isPlayingNow()) {
            if (playbackController!!.isPlaying()) {
                Log.d("PlayerDuration", "postRecordApi invoked on back press")
            }
        }
    }

    override fun onClick(v: View) {

        when (v.id) {

            // The heart acts on the controller's current song. When favourite is set, it asks the
            // API to remove the song. Otherwise guests get a login prompt and other users an add
            // request. The icon, the flag and the Room table change only in the response
            // callbacks.
            R.id.imageHeart ->
                if (favourite) {
                    apiInterface.removeFavorite(
                        preferenceManager.getUserId(),
                        playbackController!!.currentSong!!.itemResourceId,
                        playbackController!!.currentSong!!.itemTypeId
                    ).enqueue(RemoveFavouriteCallback(this))

                } else {
                    if (preferenceManager.isGuestUser() == true) {
                        showShortToast(this, "Please Login First")
                    } else {
                        // Inside apply, itemResourceId and itemTypeId resolve to the current
                        // song's properties rather than the activity fields, so the callback needs
                        // the qualified this@MusicPlayerActivity.
                        playbackController?.currentSong?.apply {
                            apiInterface.addFavorite(
                                preferenceManager.getUserId(), itemResourceId, itemTypeId
                            ).enqueue(AddFavouriteCallback(this@MusicPlayerActivity))

                        }
                    }
                }



            // The queue link is greyed out and disabled until loadSong enables it again for the
            // new song.
            R.id.next_button -> {
                tvQueue.isClickable = false
                tvQueue.setTextColor(resources.getColor(R.color.grey))
                playNext()
            }

            R.id.prev_button -> {
                tvQueue.isClickable = false
                tvQueue.setTextColor(resources.getColor(R.color.grey))
                playPrevious()
            }

            // togglePlayback runs off the UI thread. The icon change reaches the screen through
            // updatePlayPauseIcon's post.
            R.id.play_btn_idd ->
                doAsync {
                    togglePlayback()
                }


            // Shuffle toggles only when the queue is not empty. Turning it on also clears repeat
            // and tints the repeat button back to white.
            R.id.btnShuffle -> {
                if (songsList!!.size > 0) {
                    if (shuffleEnabled) {
                        shuffleEnabled = false
                        Toast.makeText(
                            applicationContext, R.string.shuffle_off,
                            Toast.LENGTH_SHORT
                        ).show()
                        btnShuffle!!.setColorFilter(
                            ContextCompat.getColor(
                                this,
                                R.color.white
                            ), PorterDuff.Mode.MULTIPLY
                        )
                    } else {
                        // make repeat to false
                        shuffleEnabled = true
                        Toast.makeText(
                            applicationContext, R.string.shuffle_on, Toast.LENGTH_SHORT
                        ).show()
                        repeatEnabled = false
                        btnShuffle!!.setColorFilter(
                            ContextCompat.getColor(
                                this,
                                R.color.blue
                            ), PorterDuff.Mode.MULTIPLY
                        )
                        btnRepeat!!.setColorFilter(
                            ContextCompat.getColor(
                                this,
                                R.color.white
                            ), PorterDuff.Mode.MULTIPLY
                        )
                    }
                }
            }

            // Repeat toggles whatever the queue size. Turning it on clears shuffle and tints the
            // shuffle button white.
            R.id.btnRepeat -> if (repeatEnabled) {
                repeatEnabled = false
                Toast.makeText(
                    applicationContext,
                    R.string.repeat_off,
                    Toast.LENGTH_SHORT
                ).show()
                btnRepeat!!.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    ),
                    PorterDuff.Mode.MULTIPLY
                )
            } else {
                // make repeat to true
                repeatEnabled = true
                Toast.makeText(
                    applicationContext, R.string.repeat_on, Toast.LENGTH_SHORT
                ).show()
                shuffleEnabled = false
                btnRepeat!!.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.blue
                    ), PorterDuff.Mode.MULTIPLY
                )
                btnShuffle!!.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    ), PorterDuff.Mode.MULTIPLY
                )
            }

            // The queue screen gets a de-duplicated copy of the queue, both as a serialized bundle
            // extra and in Hawk, along with the current ids, title and container. CLEAR_TOP clears
            // any activities above an existing QueueActivity in the task.
            R.id.tvQueue -> {
                val intent = Intent(
                    this, QueueActivity::class.java
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val args = Bundle()
                args.putSerializable(AppConstants.songsKey, distinctSongs(songsList!!))
                intent.putExtra(AppConstants.bundleKey, args)
                intent.putExtra(AppConstants.KEY_ITEM_RESOURCEID, itemResourceId)
                intent.putExtra("CURRENT_SONG_TITLE", titleText)
                intent.putExtra(AppConstants.KEY_ITEM_TYPEID, itemTypeId)
                intent.putExtra(AppConstants.KEY_CONTAINER_ID, containerId)

                Hawk.put(AppConstants.songsListKey, distinctSongs(songsList!!))
                startActivity(intent)
                Log.d(tag, "QueueSize--> ${songsList!!.size}")
            }


            // Guests get a login prompt. Other users open AddToPlaylist with the displayed song's
            // ids, image and title.
            R.id.addToPlaylist -> if (preferenceManager.isGuestUser() == true) {

                showShortToast(this, "Please Login First")

            } else {

                val intent = Intent(this, AddToPlaylist::class.java)
                intent.putExtra(AppConstants.KEY_ITEM_RESOURCEID, itemResourceId)
                intent.putExtra(AppConstants.KEY_ITEM_TYPEID, itemTypeId)
                intent.putExtra(AppConstants.imageUrlKey, imageUrl)
                intent.putExtra(AppConstants.titleKey, titleText)
                startActivity(
                    intent
                )
            }

            // Builds a plain-text share message with the title wrapped in asterisks, followed by a
            // store link. trimIndent drops the empty first line produced by the leading newline.
            // Any exception from starting the chooser is swallowed.
            R.id.icShare -> try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "B Music")
                var shareMessage = "*" + titleText + "*"

                shareMessage =
                    "\nListen to " + shareMessage + " song by Downloading B Music App " +
                            ".\nClick on the below link to download *\"B Music App\"* from play store" +
                            ".\n\n"

                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.elronex.bmusic "

                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage.trimIndent())
                startActivity(Intent.createChooser(shareIntent, "choose one"))

            } catch (e: Exception) {
            }


            // Only logged-in premium users can download. The file name is the displayed title plus
            // ".mp3", an existing file with that name blocks a new download, and the URL comes
            // from the controller's current song.
            R.id.optionDownload ->
                if (preferenceManager.isGuestUser() == true) {
                    showShortToast(this, "Please Login First")

                } else {
                    if (preferenceManager.isPremiumUser() == false) {
                        showShortToast(this, "You are not a Premium User.")

                    } else {
                        if (!fileExists(getMp3FileName(titleText))) {

                            downloadFile(playbackController!!.currentSong!!.downloadUrl, getMp3FileName(titleText))

                        } else {
                            showShortToast(this, "Song is already downloaded")
                        }
                    }
                }

        }

    }

    /**
     * Order matters here. The queue list, the formatter, the downloads folder and the companion's
     * seek bar and labels must all exist before setupViews, which uses them. PRDownloader is
     * initialized with 30-second read and connect timeouts each time the screen is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playerview)
        context = MusicPlayerActivity()

        scaleUpAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_up)
        scaleDownAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_down)
        songsList = ArrayList()
        itemList = ArrayList()
        timeFormatter = Utils()
        downloadsDir = baseContext.filesDir.absolutePath + "/downloads/"
        val downloadDirFile = File(downloadsDir)
        // mkdirs also creates any missing parent folders under the app's internal files directory.
        if (!downloadDirFile.exists()) downloadDirFile.mkdirs()

        handler = Handler()

        // These views are stored in the companion, so openScreen, finishOpenScreen and
        // stopOpenScreenPlayback reach whichever screen last ran onCreate, through seekBar's
        // context.
        seekBar = findViewById<View>(R.id.seekbar_bar) as SeekBar
        currentDurationLabel = findViewById<View>(R.id.songCurrentDurationLabel) as TextView
        totalDurationLabel = findViewById<View>(R.id.total_duration1) as TextView
        minimizeButton = findViewById<View>(R.id.minimizeAudio) as ImageView


        val config: PRDownloaderConfig = PRDownloaderConfig.newBuilder()
            .setReadTimeout(30000)
            .setConnectTimeout(30000)
            .build()
        PRDownloader.initialize(applicationContext, config)


        setupViews()

    }

    override fun onDestroy() {
        super.onDestroy()
        stopMusicService()
    }

    /**
     * Saves the ids and the last player state to Hawk, then pauses a prepared player. The saved
     * playerStateKey makes the next onServiceConnected restore the screen instead of starting a
     * new queue.
     */
    override fun onPause() {
        super.onPause()
        stopMusicService()
        logWarning(tag, "onPause()")
        Hawk.put(AppConstants.KEY_CONTAINER_ID, containerId)
        Hawk.put(AppConstants.KEY_ITEM_RESOURCEID, itemResourceId)
        Hawk.put(AppConstants.KEY_ITEM_TYPEID, itemTypeId)
        Hawk.put(AppConstants.playerStateKey, playerState)
        if (playbackController != null) {
            if (playbackController!!.isPrepared()) {
                playbackController!!.pausePlayback()
            }
        }
    }

    /**
     * If the controller is still playing, this sets playingKey in Hawk, which onServiceConnected
     * checks, and redraws the screen from the current song.
     */
    override fun onResume() {
        super.onResume()
        startMusicService()
        logWarning(tag, "onResume()")
        if (playbackController != null) {
            if (playbackController!!.isPlaying()) {
                logWarning(tag, " Inside onResume()")
                Hawk.put(AppConstants.playingKey, true)
                refreshPlaybackState()
            }
        }
    }

    /**
     * Takes the controller and notifier from the service and registers one PlayerListener, then
     * chooses between restoring and starting. While playing, the presence of playingKey restores;
     * otherwise both saved keys are deleted and playSong starts fresh. When not playing, the
     * presence of playerStateKey restores, and otherwise playSong runs. For example, a first
     * launch with no saved keys goes to playSong.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        serviceBound = true
        logWarning(tag, "onServiceConnected")
        musicService = (service as MusicService.LocalBinder).getService()
        playbackController = musicService!!.player
        notificationHelper = musicService!!.notifier
        if (playerListener == null) {
            playerListener = PlayerListener()
            playbackController!!.setPlaybackListener(playerListener!!)
        }

        if (playbackController != null) {
            if (playbackController!!.isPlaying()) {
                if (Hawk.contains(AppConstants.playingKey)) {
                    logWarning(tag, "Restoring Player")

                    containerId = Hawk.get(AppConstants.KEY_CONTAINER_ID, 0)
                    logWarning(tag, "ContainerId $containerId")

                    restorePlayer()
                } else {
                    // Deleting both keys sends the next connection down the fresh-start path,
                    // unless onPause or onResume writes them again first.
                    Hawk.delete(AppConstants.playingKey)
                    Hawk.delete(AppConstants.playerStateKey)
                    logWarning(tag, "Play started")
                    playSong()
                }
            } else {
                if (Hawk.contains(AppConstants.playerStateKey)) {
                    logWarning(tag, "Restoring Player")

                    containerId = Hawk.get(AppConstants.KEY_CONTAINER_ID, 0)
                    logWarning(tag, "ContainerId $containerId")
                    restorePlayer()
                } else {
                    logWarning(tag, "Play started")
                    playSong()
                }
            }
        } else {
            if (Hawk.contains(AppConstants.playerStateKey)) {
                logWarning(tag, "Restoring Player")
                containerId = Hawk.get(AppConstants.KEY_CONTAINER_ID, 0)
                logWarning(tag, "ContainerId $containerId")
                restorePlayer()
            } else {
                logWarning(tag, "Play started")
                playSong()
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        musicService = null
        serviceBound = false
    }


    /**
     * Reports whether the controller has a prepared player, not whether sound is playing. Next,
     * previous, play and back handling all use it as their gate.
     */
    private fun isPlayingNow(): Boolean {
        return playbackController!!.isPrepared()
    }

    /**
     * For example, "Song A" gives "Song A.mp3". The same call names the file and checks for it, so
     * the two always agree.
     */
    private fun getMp3FileName(title: String): String {
        return title + ".mp3"
    }

    /**
     * Controlling user interaction on seekbar
     */
    private fun setupSeekBar() {
        // The label follows the finger while dragging, but the player is moved only once, on
        // release, to the last value the user set. The progress field keeps that value between
        // callbacks. A tap and release without any movement seeks to whatever progress last held,
        // which is 0 before any drag.
        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var progress = 0
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // updating the variable at every change in progress made by the user
                if (fromUser) {
                    this.progress = progress
                    currentDurationLabel!!.text = "" + timeFormatter!!.formatDuration(progress.toLong())
                }
            }

            /**
             * Invoked when tracking starts
             */
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seekTracking = true
            }

            /**
             * Invoked when tracking stops on an tap release
             */
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seekTracking = false
                playbackController!!.seekTo(progress)
            }
        })
    }

    //Helper Inner Class
    inner class PlayerListener : PlaybackListener() {
        /**
         * Background action that passes the song to addToRecentPlay only when no stored row has
         * its streamUrl and the played time is at least 30 seconds. For example, 29 does nothing.
         * addToRecentPlay repeats the streamUrl check in its own task.
         */
        inner class AddToRecentPlayAction(private val activity: MusicPlayerActivity,private val song: Song?,private val duration: Long) : (AnkoAsyncContext<PlayerListener>) -> Unit {
            override fun invoke(ankoContext: AnkoAsyncContext<PlayerListener>) {
                ankoContext.run {
                    val recentPlayDao = AppDatabase.getInstance(activity).recentPlayedDao
                    val count = recentPlayDao.countByUrl(song?.streamUrl)
                    if (count == 0 && duration >= 30) {
                        Log.d("addToRecentPlay", "Data doesn't exist in database and call api to add")
                        if (song != null) {
                            activity.addToRecentPlay(song)
                        }
                    }
                }
            }

        }

        /**
         * Only logs. Screen updates come from onProgress and onBuffering instead.
         */
        override fun onPrepared() {
            super.onPrepared()
            logWarning(tag, "Not supported")
        }

        /**
         * At the end of a song this shows the buffering spinner, reports the listen, resets the
         * controller when repeat is on, and when shuffle is on requeues from a random index.
         * onSongSelected leaves the new song paused.
         */
        override fun onCompletion() {
            play_btn_idd.visibility = View.GONE
            bufferSongProgressbar.visibility = View.VISIBLE

            // Reading songsList once into a local value makes the null and empty checks below
            // apply to that single reference.
            val localSongsList: List<Song>? = songsList
            Log.d("PlayerDuration", "invoke postRecordApi on Playback completion")

            //UpdateRecord api
            recordPlayback()

            if (repeatEnabled) {
                Log.d(tag, " Repeat is ON : Play same song")
                playbackController!!.reset()
            }
            if (shuffleEnabled) {
                val rand = Random()
                // The expression equals nextInt(size), an index from 0 to size minus 1. For
                // example, 5 songs give an index from 0 to 4.
                currentSongIndex = rand.nextInt(songsList!!.size - 1 - 0 + 1) + 0
                if (localSongsList != null) {
                    if (localSongsList.isNotEmpty()) {
                        onSongSelected(localSongsList[currentSongIndex], localSongsList)
                    }
                }
            }
        }

        /**
         * The value received is used as a playback position in milliseconds. It moves the seek bar
         * and the current-time label, and its whole seconds decide, in a background task, whether
         * the song qualifies for recently played. For example, 31000 gives 31 s, which passes the
         * 30-second rule.
         */
        override fun onBuffering(percentLoaded: Int) {
            if (!seekTracking) {
                seekBar!!.progress = percentLoaded
                currentDurationLabel!!.text = timeFormatter!!.formatDuration(percentLoaded.toLong())

                val playedTime = TimeUnit.MILLISECONDS.toSeconds(percentLoaded.toLong())

                val currentSong = playbackController?.currentSong
                doAsync {
                    if (currentSong != null) {
                        AddToRecentPlayAction(this@MusicPlayerActivity, currentSong, playedTime)
                            .invoke(this)
                    }
                }
            }
        }

        /**
         * Stores the reported state for onPause to save, and refreshes the play and pause icon.
         */
        @SuppressLint("WrongConstant")
        override fun onProgress(state: Int) {
            logWarning(tag, "Player State $state")
            playerState = state
            updatePlayPauseIcon()
            if (playbackController!!.state != STATE_NOT_PLAYING) {
                // Any state other than STATE_NOT_PLAYING reloads the current song and starts the
                // media player, which also puts the service in the foreground after 200 ms.
                loadSong(false, true)
            }
        }
    }

    /**
     * Looks the view up with findViewById on every call. The response callbacks use it to reach
     * views by their ViewIds.
     */
    fun findViewCached(id: Int): View = findViewById(id)

    fun setFavourite(favourite: Boolean) {
        this.favourite = favourite
    }

    //Called when the bitmap is loaded
    override fun onBitmapLoaded(sentBitmap: Bitmap?) {
        // Kept for the next foreground notification built in startForegroundWithNotification.
        albumArt = sentBitmap
    }

    /**
     * Static state shared by every instance: the seek bar and the duration labels assigned in
     * onCreate, the recently played callback, and the minimize button. These views stay set after
     * their screen is destroyed, until another onCreate replaces them.
     */
    companion object Companion {
        /**
         * When set, it is called with true after each recently played insert, on a background
         * thread.
         */
        var callback: ((Boolean) -> Unit)? = null
        var totalDurationLabel: TextView? = null
            private set
        var currentDurationLabel: TextView? = null
            private set
        var seekBar: SeekBar? = null
            private set
        /** The open player screen, reached through the seek bar it set up; null before one opens. */
        private val openScreen: MusicPlayerActivity?
            get() = seekBar?.context as MusicPlayerActivity?

        /** Closes the open player screen, if any. */
        fun finishOpenScreen() { openScreen?.finish() }

        /** Stops playback on the open player screen, if any. */
        fun stopOpenScreenPlayback() { openScreen?.stopPlayback() }
        private var minimizeButton: ImageView? = null

        private var serviceBound: Boolean? = false
        private const val TAG = "MusicPlayerActivity"
    }

    /**
     * Both callbacks return false, so Glide still completes the future, with either the bitmap or
     * the failure, for the BitmapLoadTask waiting on it.
     */
    private class BitmapLoadListener : RequestListener<Bitmap> {
        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(resource: Bitmap?, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            return false
        }

    }

    /**
     * onError closes the progress dialog and shows the server's message. onDownloadComplete closes
     * the dialog and, in a background task, stores the controller's current song with the full
     * file path, unless a downloads row already has the same title.
     */
    private inner class DownloadCallback(private val activity: MusicPlayerActivity,private val fileName: String) : OnDownloadListener {
        override fun onError(error: com.downloader.Error?) {
            activity.customProgress.cancel()
            Log.d(TAG, "Error Occurred " + error?.serverErrorMessage + " and message is " + error.toString() + " and " + error?.connectionException)
            Toast.makeText(activity, "Error Occurred " + error?.serverErrorMessage, Toast.LENGTH_SHORT).show()
        }

        override fun onDownloadComplete() {
            activity.customProgress.cancel()
            val path = activity.downloadsDir + fileName
            Log.d(TAG, "Downloading Completed and path is $path")
            Toast.makeText(activity, "Downloading Completed.", Toast.LENGTH_SHORT).show()
            val song: Song? = activity.playbackController?.currentSong
            doAsync {
                val downloadAudioDao = AppDatabase.getInstance(activity).downloadAudioDao
                if (downloadAudioDao.countByTitle(song?.titleText) == 0 && song != null) {
                    Log.d("addSongToDownloadEntity", "Data doesn't exist in database and call api to add")
                    activity.addSongToDownloadEntity(song, path)
                }
            }
        }

    }


    /**
     * A 200 code inserts a Room favourite row for the current song, turns the heart red and sets
     * the flag. A 409 code means the server already has the favourite and only shows a red
     * snackbar. Any other code is logged. On failure the progress dialog is cancelled, and a
     * NoInternetException also shows the no-internet dialog.
     */
    private inner class AddFavouriteCallback(private val activity: MusicPlayerActivity) : Callback<MessageBody> {
        override fun onResponse(call: Call<MessageBody>, response: Response<MessageBody>) {
            when {
                response.code() == 200 -> {
                    doAsync {
                        val database = AppDatabase.getInstance(activity)
                        val favouriteEntity = FavouriteEntity(activity.playbackController!!.currentSong!!.itemResourceId)
                        database.favouritesDao.insertData(favouriteEntity)
                    }
                    (activity.findViewCached(ViewIds.favourite_icon) as ImageView).setImageResource(R.drawable.ic_fav_vector_red)
                    activity.setFavourite(true)


                    Utils.showSnackbar(activity.findViewCached(ViewIds.coordinator_layout) as FrameLayout, "Added to favourites.",
                            Color.GREEN)
                }
                response.code() == 409 -> {

                    Utils.showSnackbar(activity.findViewCached(ViewIds.coordinator_layout) as FrameLayout, "Item already added to favourites.",
                            Color.RED)

                    Utils.logWarning(TAG, "Item already added to favourites")
                }
                else -> Utils.logWarning(TAG, "Something went wrong")
            }
        }

        override fun onFailure(call: Call<MessageBody>, t: Throwable) {
            activity.customProgress.cancel()
            Utils.logWarning(TAG, t.toString())
            if (t is NoInternetException) {
                activity.showNoInternetDialog()
            }
        }
    }

    /**
     * Needs a successful response with a body. Then the heart turns white, the favourite row for
     * the current song is deleted from Room in a background task, and the flag is cleared.
     * Otherwise the response is only logged.
     */
    private inner class RemoveFavouriteCallback(private val activity: MusicPlayerActivity) : Callback<MessageBody> {
        override fun onResponse(call: Call<MessageBody>, response: Response<MessageBody>) {
            if (response.isSuccessful) {
                val successMessage: MessageBody? = response.body()
                if (successMessage != null) {
                    (activity.findViewCached(ViewIds.favourite_icon) as ImageView).setImageResource(R.drawable.ic_fav_vector_white)

                    doAsync {
                        val database = AppDatabase.getInstance(activity)
                        val favouriteEntity = FavouriteEntity(activity.playbackController!!.currentSong!!.itemResourceId)
                        database.favouritesDao.deleteFavourite(favouriteEntity)
                        (activity.findViewCached(ViewIds.favourite_icon) as ImageView).setImageResource(R.drawable.ic_fav_vector_white)
                    }
                    activity.setFavourite(false)
                }
            } else {
                Utils.logWarning(TAG, "response unsuccessful")
            }

        }

        override fun onFailure(call: Call<MessageBody>, t: Throwable) {
            Utils.logWarning(TAG, t.toString())
            if (t is NoInternetException) {
                Utils.logWarning(TAG, "No Internet")
            }
        }
    }
}
