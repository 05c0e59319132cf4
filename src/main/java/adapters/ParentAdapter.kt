/*
 * Fills a vertical home list with one row per HomeSection, picks each row's layout from the
 * section's content display style id, and opens audio or video screens for tapped items. Creating
 * a holder captures the context, builds a Retrofit ApiInterface, and binds and starts
 * MusicService; the service connection then fills musicPlayer and musicHelper. Binding a row shows
 * its spinner and passes the holder to a loader task, which Anko's doAsync runs off the main
 * thread and which enqueues getDashboardItems for that section. For the rectangle, circle and
 * colour-square rows, the Retrofit callback inflates one tile per returned ContentItem and wires
 * each tile to invokePlayAudio, an album screen or a genre screen. Those callbacks share the
 * horizontalItems field and report start and end of loading through the static loadingListener,
 * while see-all links open list screens and save the section id in Prefs.
 */
package adapters

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.ContentItem
import app.model.HomeSection
import app.model.TrackDetails
import app.models.queue.MusicHelper
import app.models.queue.MusicPlayer
import app.models.queue.PlayerServiceConnection
import app.models.queue.Song
import app.models.queue.SongParcel
import app.net.ApiInterface
import app.net.NoInternetException
import app.net.RetrofitSingleton
import com.elronex.bmusic.R
import com.elronex.bmusic.ui.RecentlyPlayedActivity
import com.elronex.bmusic.ui.SeeAllNormalActivity
import com.elronex.bmusic.ui.YoutubeVideoPlayerActivity
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import com.elronex.bmusic.ui.audio.MusicService
import com.elronex.bmusic.ui.videomodule.CustomeVideoPlayerActivity
import com.elronex.bmusic.ui.videomodule.YouTubeActivity
import com.elronex.bmusic.ui.videomodule.SeeAllVideosActivity
import events.AudioEvent
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import storage.Prefs
import org.jetbrains.anko.doAsync
import app.util.AppConstants.actionStyleKey
import app.util.AppConstants.containerIdKey
import app.util.AppConstants.containerTitleKey
import app.util.AppConstants.containerTypeKey
import app.util.AppConstants.contentPartnerIdKey
import app.util.AppConstants.imageUrlKey
import app.util.AppConstants.itemResourceIdKey
import app.util.AppConstants.itemTypeIdKey
import app.util.AppConstants.songParcelKey
import app.util.AppConstants.playingKey
import app.util.AppConstants.playerStateKey
import app.util.AppConstants.titleKey
import app.util.AppConstants.videoDurationKey
import app.util.AppConstants.videoImageKey
import app.util.AppConstants.videoTitleKey
import app.util.AppConstants.videoUrlKey
import app.util.Utils
import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.elronex.bmusic.ui.AlbumSongsActivity
import com.elronex.bmusic.ui.GenreHipHopActivity
import java.util.Random
import org.jetbrains.anko.AnkoAsyncContext
import app.util.AppConstants

/**
 * Adapter over a fixed list of sections: the item count is the list size, and the position indexes
 * that list directly. The adapter also implements PlayerServiceConnection and forwards those
 * events to its listeners list.
 */
class ParentAdapter(private val containers: List<HomeSection>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PlayerServiceConnection {

    /**
     * Every holder's click handler reads this, and the nested callbacks read it as
     * adapter.mContext to inflate tiles and start activities.
     */
    internal lateinit var mContext: Context
    /**
     * A new instance is created in each onCreateViewHolder. It is null until the first holder
     * exists, and the loaders and both invoke methods dereference it with !!, so they rely on a
     * holder having been created first.
     */
    internal var apiService: ApiInterface? = null
    private var sectionItems: List<ContentItem>? = null
    internal var songList: List<Song> ? = null
    /**
     * All rows share this field. Each loader callback replaces it with its own response, so it
     * holds the list of whichever row answered last. Click handlers re-read their own response
     * before indexing instead of relying on this value.
     */
    internal lateinit var horizontalItems: List<ContentItem>
    /**
     * A new horizontal manager is built in every onCreateViewHolder, and SmallSquareViewHolder
     * attaches the most recent one to its inner RecyclerView. The setter is private, so outside
     * code can only read it.
     */
    var layoutManager: RecyclerView.LayoutManager? = null
        private set

    //MUSIC PLAYER INSTANCES
    private var musicService: MusicService? = null
    /**
     * Set to true as soon as bindService is requested, not when the connection is actually made.
     * It stays null until the first holder is created.
     */
    private var serviceBound: Boolean? = null
    /**
     * Null until serviceConnection receives the binder. invokePlayVideo checks it for null before
     * pausing or starting anything through it.
     */
    var musicPlayer: MusicPlayer? = null
    private var musicHelper: MusicHelper? = null
    private val tag="ParentAdapter"
    /**
     * Exposes the private tag for reading. The nested loaders and callbacks read adapter.tag
     * directly, which Kotlin allows because they are nested in this class.
     */
    internal val TAG: String get() = tag

    override fun getItemCount(): Int {
        return containers.size
    }

    /**
     * Style ids 2 to 7 are returned unchanged as view types. Any other id, for example 1, falls to
     * the base adapter's default, which is 0.
     */
    override fun getItemViewType(position: Int): Int {
        val contDisplayId = containers[position].contentDisplayStyle.id
        // the display style id doubles as the view type
        return when (contDisplayId) {
            3 -> 3
            2 -> 2
            4 -> 4
            5 -> 5
            6 -> 6
            7 -> 7
            else -> super.getItemViewType(position)
        }

    }

    /**
     * This runs once per new holder, not once per adapter. So the context, horizontal layout
     * manager and API service are reassigned, and the music service is bound and started again,
     * each time RecyclerView needs a fresh holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        // mContext, layoutManager and apiService are only assigned here, so invokePlayVideo and
        // invokePlayAudio need at least one holder to have been created before they run; the lateinit
        // mContext throws if read earlier.
        mContext = parent.context

        sectionItems = ArrayList()
        songList = ArrayList()

        layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        bindMusicService()
        apiService = RetrofitSingleton
            .INSTANCE.retrofit
            .create(ApiInterface::class.java)

        // Each branch pairs a layout with the holder class that looks up that layout's view ids.
        // The holders store findViewById results in non-null properties, so a layout without the
        // expected id fails when the holder is constructed.
        return when (viewType) {
            3 -> {
                val view = inflater.inflate(R.layout.recthorizontal_layout, parent, false)
                RectHoriViewHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.rectvertical_layout, parent, false)
                RectVertViewHolder(view)
            }
            5 -> {
                val view = inflater.inflate(R.layout.circleviewholder_layout, parent, false)
                CircleViewHolder(view)
            }
            4 -> {
                val view = inflater.inflate(R.layout.squareviewholder_layout, parent, false)
                SquareViewHolder(view)
            }
            6 -> {
                val view = inflater.inflate(R.layout.smallsquareviewholder_layout, parent, false)
                SmallSquareViewHolder(view)
            }
            7 -> {
                val view = inflater.inflate(R.layout.color_square_layout, parent, false)
                ColorSquareViewHolder(view)
            }
            else -> {
                // Type 0 and any other unlisted type get a circle-layout holder. onBindViewHolder
                // has no branch for these types, so such a row is inflated but never bound.
                val defaultView = inflater.inflate(R.layout.circleviewholder_layout, parent, false)
                CircleViewHolder(defaultView)

            }

        }
    }

    /**
     * Dispatches on holder.itemViewType, which equals the section's style id, so each cast matches
     * the class that onCreateViewHolder built. For example, a section with style 5 reaches
     * CircleViewHolder.bind and then CircleLoadTask. Every bind starts a new network load, so a
     * row scrolled back into view fetches its items again.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        Log.d(tag,"onBindViewHolder invoked and position is-> $position")

        when (holder.itemViewType) {

            3 ->{
                val typeResult =
                    holder as RectHoriViewHolder
                typeResult.bind(containers[position])

            }
            2 ->{
                val typeResult =
                    holder as RectVertViewHolder
                typeResult.bind(containers[position])
            }
            4 ->{
                val typeResult =
                    holder as SquareViewHolder
                typeResult.bind(containers[position])
            }
            5 ->{
                val typeResult =
                    holder as CircleViewHolder
                typeResult.bind(containers[position])
            }

            6 -> {
                val typeResult = holder as SmallSquareViewHolder
                // Only the small-square holder is also given the adapter position.
                typeResult.bind(containers[position],position)
            }
            7 -> {
                val typeResult = holder as ColorSquareViewHolder
                typeResult.bind(containers[position])
            }
        }

    }


    //BIND THE MUSIC PLAYER SERVICE
    private fun bindMusicService() {
        // BIND_AUTO_CREATE creates the service if needed, and the binder reaches serviceConnection
        // asynchronously. So musicService, musicPlayer and musicHelper are still unset when this
        // method returns.
        this.mContext.bindService(
            Intent(mContext, MusicService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
        serviceBound = true

        // The service is also started, not only bound. A started service is not destroyed when its
        // last client unbinds, so it outlives this adapter's binding.
        val intent = Intent(mContext, MusicService::class.java)
        mContext.startService(intent)
    }

    /**
     * Declared below bindMusicService, but initialised during construction, before any holder is
     * created. So it is already set when bindService passes it.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // The cast requires MusicService's onBind to return its LocalBinder. The player and
            // notifier are read once here and kept.
            val localBinder = iBinder as MusicService.LocalBinder

            musicService = localBinder.service
            musicPlayer = musicService!!.player
            musicHelper = musicService!!.notifier
        }

        override fun onServiceDisconnected(componentName: ComponentName) {

        }
    }

    /**
     * Static hooks shared by every adapter instance. callback has a private setter, so only the
     * companion can assign it, and SmallSquareViewHolder invokes it with false on each bind.
     * loadingListener is public; the rect, circle and colour-square loaders call it with true
     * before a request and with false when a response or failure arrives.
     */
    companion object {
        var callback: ((Boolean) -> Unit)? = null
            private set
        var loadingListener: ((Boolean) -> Unit)? = null
    }

    //=========================================
    inner class RectHoriViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val container: ConstraintLayout = itemView.findViewById(R.id.containersViewRectHo)
        /**
         * The title, slider and progress bar are public because RectCallback is not an inner class
         * of this holder and updates them from outside.
         */
        val titleView: TextView = itemView.findViewById(R.id.titleNameRectHori)
        private val seeAllView: TextView = itemView.findViewById(R.id.tvSeeAllRectHori)
        val sliderView: LinearLayout = itemView.findViewById(R.id.rectHoriSlider)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar_rectHorizontal)

        /**
         * Shows the spinner, then runs RectLoadTask off the main thread; the null first argument
         * gives doAsync no exception handler. The see-all listener is replaced on each bind, so it
         * always uses the section most recently bound to this holder.
         */
        fun bind(container: HomeSection) {
            progressBar.visibility = View.VISIBLE
            this.doAsync(
                null,
                RectLoadTask(this@ParentAdapter, container, this)
            )
            seeAllView.setOnClickListener {
                Log.d("PARENT_ADAPTER", "RectHoriViewHolder")
                val intent= Intent(mContext, SeeAllNormalActivity::class.java)
                intent.putExtra(containerIdKey,container.id)
                // The section id is written to Prefs as well as put in the extra.
                Prefs.put(containerIdKey,container.id)
                intent.putExtra(containerTypeKey, container.contentDisplayStyle.id)
                intent.putExtra(containerTitleKey, container.title)
                mContext.startActivity(intent)
            }

        }
    }

    /**
     * Same structure as RectHoriViewHolder, but loading goes through RectVertLoader and see-all
     * opens SeeAllVideosActivity instead of SeeAllNormalActivity.
     */
    inner class RectVertViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: ConstraintLayout = itemView.findViewById(R.id.containersViewRectVer)
        val titleView: TextView = itemView.findViewById(R.id.titleNameRectVer)
        private val seeAllView: TextView = itemView.findViewById(R.id.tvSeeAllRectVer)
        val sliderView: LinearLayout = itemView.findViewById(R.id.rectVerSlider)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar_rectVertical)

        fun bind(container: HomeSection) {
            progressBar.visibility = View.VISIBLE
            // RectVertLoader receives the adapter, this section and this holder, the same
            // arguments the other loaders get.
            this.doAsync(null, RectVertLoader(this@ParentAdapter, container, this))
            seeAllView.setOnClickListener {
                Log.d("PARENT_ADAPTER", "RectVertViewHolder , KEY_CONTENT_DISP_ID-> ${container.contentDisplayStyle.id}")
                val intent= Intent(mContext, SeeAllVideosActivity::class.java)
                intent.putExtra(containerIdKey,container.id)
                Prefs.put(containerIdKey,container.id)
                intent.putExtra(containerTypeKey, container.contentDisplayStyle.id)
                intent.putExtra(containerTitleKey, container.title)
                mContext.startActivity(intent)
            }
        }


    }

    /**
     * Square row: the only holder whose see-all target depends on the section's action display
     * style, and the only one of these with a no-data view.
     */
    inner class SquareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val container: ConstraintLayout = itemView.findViewById(R.id.containersViewSquare)
        val titleView: TextView = itemView.findViewById(R.id.tvTitleSquareView)
        val seeAllView: TextView = itemView.findViewById(R.id.tvSeeAllSquareView)
        val sliderView: LinearLayout = itemView.findViewById(R.id.squareSlider1)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
        val noDataView: TextView = itemView.findViewById(R.id.tvNoDataFound)


        fun bind(container: HomeSection) {
            progressBar.visibility = View.VISIBLE
            this.doAsync(null, SquareLoader(this@ParentAdapter, container, this))
            seeAllView.setOnClickListener {
                Log.d("PARENT_ADAPTER", "SquareViewHolder  , KEY_CONTENT_DISP_ID->${container.contentDisplayStyle.id}")
               // The action display style, not the content style, chooses the target. Action style
               // 4 opens SeeAllVideosActivity with the container type fixed at 2, the type the
               // rect-vertical row sends. Any other action style opens SeeAllNormalActivity with
               // both the content style and the action style. For example, content style 4 with
               // action style 4 reaches the videos screen as type 2.
               val styleId= container.actionDisplayStyle.id
                if (styleId==4){
                    Log.d("PARENT_ADAPTER", "SquareViewHolder : ACTIONMUSICVIDEOS , KEY_CONTENT_DISP_ID->${container.contentDisplayStyle.id}")

                    val intent= Intent(mContext, SeeAllVideosActivity::class.java)
                    intent.putExtra(containerIdKey,container.id)
                    Prefs.put(containerIdKey,container.id)
                    intent.putExtra(containerTypeKey, 2)
                    intent.putExtra(containerTitleKey, container.title)
                    mContext.startActivity(intent)

                }else{
                    Log.d("PARENT_ADAPTER", "SquareViewHolder : SeeAllNormalActivity")
                    val intent= Intent(mContext, SeeAllNormalActivity::class.java)
                    intent.putExtra(containerIdKey,container.id)
                    Prefs.put(containerIdKey,container.id)
                    intent.putExtra(containerTypeKey, container.contentDisplayStyle.id)
                    intent.putExtra(containerTitleKey, container.title)
                    intent.putExtra(actionStyleKey, container.actionDisplayStyle.id)
                    mContext.startActivity(intent)
                }
            }

        }
    }

    inner class CircleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val container: ConstraintLayout = itemView.findViewById(R.id.containersViewCircle)
        val titleView: TextView = itemView.findViewById(R.id.titleNameCircle)
        private val seeAllView: TextView = itemView.findViewById(R.id.tvSeeAllCircle)
        val sliderView: LinearLayout = itemView.findViewById(R.id.circleSlider)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar_circleViewHolder)

        /**
         * The see-all target and extras are the same as RectHoriViewHolder's; only the loader
         * differs, and its tiles open album screens.
         */
        fun bind(container: HomeSection) {
            progressBar.visibility = View.VISIBLE
            this.doAsync(null, CircleLoadTask(this@ParentAdapter, container, this))
            seeAllView.setOnClickListener {
                Log.d("PARENT_ADAPTER", "CircleViewHolder")
                val intent= Intent(mContext, SeeAllNormalActivity::class.java)
                intent.putExtra(containerIdKey,container.id)
                Prefs.put(containerIdKey,container.id)
                intent.putExtra(containerTypeKey, container.contentDisplayStyle.id)
                intent.putExtra(containerTitleKey, container.title)
                mContext.startActivity(intent)
            }
        }

    }

    inner class ColorSquareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val container: ConstraintLayout = itemView.findViewById(R.id.containersViewColorSq)
        val titleView: TextView = itemView.findViewById(R.id.titleNameColorSq)
        private val seeAllView: TextView = itemView.findViewById(R.id.tvSeeAllColrSq)
        val sliderView: LinearLayout = itemView.findViewById(R.id.colorSqSLider)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar_colorSquare)

        /**
         * Loads through ColorSquareLoadTask, whose tiles open the genre screen; see-all goes to
         * SeeAllNormalActivity like the circle row.
         */
        fun bind(container: HomeSection) {
            progressBar.visibility = View.VISIBLE
            this.doAsync(null, ColorSquareLoadTask(this@ParentAdapter, container, this))

            seeAllView.setOnClickListener {
                Log.d("PARENT_ADAPTER", "ColorSquareViewHolder")

                val intent= Intent(mContext, SeeAllNormalActivity::class.java)
                intent.putExtra(containerIdKey,container.id)
                Prefs.put(containerIdKey,container.id)
                intent.putExtra(containerTypeKey, container.contentDisplayStyle.id)
                intent.putExtra(containerTitleKey, container.title)
                mContext.startActivity(intent)
            }
        }
    }


    inner class SmallSquareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: ConstraintLayout = itemView.findViewById(R.id.containersViewSmallSq)
        val titleView: TextView = itemView.findViewById(R.id.titleNameSmallSq)
        val seeAllView: TextView = itemView.findViewById(R.id.tvSeeAllSmallSq)
        val sliderRecycler: RecyclerView = itemView.findViewById(R.id.smallSquareSlider)
        val noDataView: TextView = itemView.findViewById(R.id.noDataView)


        /**
         * Unlike the other rows, this one sets its title before loading, shows its items in an
         * inner RecyclerView, and has no progress bar.
         */
        fun bind(container: HomeSection,position: Int){
            // Attaches the horizontal manager created by the latest onCreateViewHolder call.
            sliderRecycler.layoutManager=layoutManager
            titleView.text= container.title
            noDataView.visibility = View.GONE
            // The no-data text and the see-all link are hidden at the start of every bind. The
            // see-all handler below only responds once the link is made visible again.
            seeAllView.visibility = View.GONE
            // Passes false to the companion callback on each bind, if one is set.
            callback?.invoke(false)
            this.doAsync(null, SmallCircleLoader(this@ParentAdapter,this))
            seeAllView.setOnClickListener {
                Log.d("PARENT_ADAPTER", "SquareSmallViewHolder")

                // The recently played screen receives only the section id. The other see-all
                // targets also receive the container type and title.
                val intent= Intent(mContext, RecentlyPlayedActivity::class.java)
                intent.putExtra(containerIdKey,container.id)
                Prefs.put(containerIdKey,container.id)
                mContext.startActivity(intent)
            }

        }

    }

    /**
     * Fetches full details for one item and opens a video screen with them, pausing any audio
     * first. The request is asynchronous: everything after enqueue runs in the callback, so this
     * method returns before any screen opens. It needs apiService, so a holder must exist first.
     */
    internal fun invokePlayVideo(containerId: Int, containerItem: ContentItem) {

        val call: Call<TrackDetails> =
            apiService!!.getContainerItem(
                containerItem.itemResourceId,
                containerItem.itemTypeId
            )
        call.enqueue(object : Callback<TrackDetails> {
            override fun onResponse(
                call: Call<TrackDetails>,
                response: Response<TrackDetails>
            ) {
                if (response.isSuccessful) {
                    // On API 26 and later, if the player exists but is not playing and the
                    // notifier is known, the notifier's foreground service is started before the
                    // video opens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (musicPlayer != null)
                            if (!musicPlayer!!.isPlaying && musicHelper != null) {
                                musicHelper!!.startForegroundService()
                            }
                    }

                    // There are two pause checks. The first pauses whenever the media player is
                    // prepared; the second pauses when the player reports playing or its state is
                    // playing or paused. So audio is paused whichever of these flags is set.
                    if (musicPlayer != null && musicPlayer!!.isPrepared) {
                        musicPlayer?.mediaPlayer?.pause()
                    }

                    if (musicPlayer?.isPlaying == true ||
                        musicPlayer?.state == PlaybackStateCompat.STATE_PLAYING ||
                        musicPlayer?.state == PlaybackStateCompat.STATE_PAUSED
                    ) {
                        musicPlayer?.mediaPlayer?.pause()
                    }

                    // itemTypeId 7 opens the YouTube player, any other type the internal video player

                    if (containerItem.itemTypeId == 7) {
                        Utils.logWarning(tag,"videoPlayer--> YOUTUBE VIDEO and Stream URL is->${response.body()?.streamUrl}")
                        // If the body is null, the YouTube branch opens nothing.
                        if (response.body() != null){
                            val trackDetails = response.body()
                            val intent = Intent(
                                mContext,
                                YouTubeActivity::class.java
                            )

                            // YouTubeActivity reads the link, title, thumbnail, item ids, partner
                            // (as source id) and the container of its related videos.
                            intent.putExtra(videoTitleKey, trackDetails!!.titleText)
                            intent.putExtra(videoUrlKey, trackDetails.streamUrl)
                            intent.putExtra(videoImageKey, trackDetails.imageUrl)
                            intent.putExtra(containerIdKey, containerId)
                            intent.putExtra(AppConstants.videoIdKey, containerItem.itemResourceId)
                            intent.putExtra(itemTypeIdKey, containerItem.itemTypeId)
                            intent.putExtra(AppConstants.channelNameKey, trackDetails.displayArtist)
                            intent.putExtra(AppConstants.sourceIdKey, trackDetails.contentPartnerId)
                            intent.putExtra(videoDurationKey, trackDetails.duration)
                            mContext.startActivity(intent)
                        }

                    }else {
                        Utils.logWarning(tag,"videoPlayer--> Internal VIDEO and Stream URL is->${response.body()?.streamUrl}")
                        val intent = Intent(
                            mContext,
                            CustomeVideoPlayerActivity::class.java
                        )
                        // Only the internal player path saves the container id in Prefs; the
                        // YouTube path passes it only as an extra.
                        Prefs.put(containerIdKey, containerId)
                        intent.putExtra(containerIdKey, containerId)
                        intent.putExtra(videoImageKey, response.body()!!.imageUrl)
                        intent.putExtra(videoTitleKey, response.body()!!.titleText)
                        intent.putExtra(videoUrlKey, response.body()!!.streamUrl)
                        intent.putExtra(videoDurationKey, response.body()!!.duration)
                        intent.putExtra(itemResourceIdKey, containerItem.itemResourceId)
                        intent.putExtra(itemTypeIdKey, containerItem.itemTypeId)
                        intent.putExtra(contentPartnerIdKey, response.body()!!.contentPartnerId)
                        mContext.startActivity(intent)
                    }
                } else {
                    // A non-successful HTTP status stops audio playback and opens no screen.
                    musicPlayer!!.stop()
                }
            }

            // Only a NoInternetException is logged. Any other failure is not reported, and nothing
            // opens.
            override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
                if (t is NoInternetException) {
                    Utils.logWarning(tag,"No internet")
                }
            }
        })
    }

    /**
     * Fetches track details, then opens MusicPlayerActivity with them packed in a SongParcel and
     * records the track in Prefs. RectCallback tile clicks call it with the section id. If the
     * status is not successful, only a log entry is written; if the body is null, nothing happens.
     */
    internal fun invokePlayAudio(containerItem: ContentItem, containerId: Int) {
        Utils.logWarning("PARENT_ADAPTER",
            "audioLink--> ContainerItemResourceId-> ${containerItem.itemResourceId} Container typeId-> ${containerItem.itemTypeId} And Conntainer Id-> $containerId"
        )

        // Audio uses getContainerItemDetails, while invokePlayVideo uses getContainerItem, for the same
        // resource and type ids.
        val call: Call<TrackDetails> =
            apiService!!.getContainerItemDetails(
                containerItem.itemResourceId,
                containerItem.itemTypeId
            )

        call.enqueue(object : Callback<TrackDetails> {
            override fun onResponse(
                call: Call<TrackDetails>,
                response: Response<TrackDetails>
            ) {
                if (response.isSuccessful) {
                        if (response.body() != null)
                            {
                            val trackDetails = response.body()
                                // The AudioEvent is posted on the default EventBus before the
                                // activity starts, carrying the title, genre and image URL to any
                                // registered subscriber.
                                EventBus.getDefault().post(
                                    AudioEvent(
                                        trackDetails!!.titleText,
                                        trackDetails.genre,
                                        trackDetails.imageUrl
                                    )
                                )
                            val intent = Intent(mContext, MusicPlayerActivity::class.java)
                            // With CLEAR_TOP, if a MusicPlayerActivity is already in the task, the
                            // activities above it are finished and that instance gets the intent
                            // instead of a second player being stacked.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                            Log.d("PARENT_ADAPTER","audioLink: Subtitle Is-> ${response.body()!!.displayArtist}")
                            Log.d("PARENT_ADAPTER","audioLink: StreamURL-> ${response.body()!!.streamUrl}")

                            val url = response.body()!!.imageUrl
                            // The two branches differ only in the image given to SongParcel: a
                            // null URL becomes an empty string. Prefs receives
                            // trackDetails.imageUrl unchanged in both branches.
                            if (url == null) {
                                // IF IMAGE URL IS NULL, SET AS DEFAULT IMAGE
                                val song =
                                    SongParcel(trackDetails.titleText, trackDetails.displayArtist, trackDetails.displayArtist,trackDetails.genre,
                                        trackDetails.duration, trackDetails.description,
                                        "", trackDetails.streamUrl, trackDetails.downloadUrl,containerItem.itemResourceId,containerItem.itemTypeId,
                                        trackDetails.contentPartnerId)

                                intent.putExtra(songParcelKey, song)
                                intent.putExtra(containerIdKey, containerId)

                                // Any exception from Prefs is caught and ignored, so the player
                                // still starts. playingKey and playerStateKey are removed so that
                                // no playing flag or state saved for an earlier track remains.
                                try {
                                    Prefs.put(containerIdKey, containerId)
                                    Prefs.put(titleKey, trackDetails.titleText)
                                    Prefs.put(imageUrlKey, trackDetails.imageUrl)
                                    Prefs.put(itemResourceIdKey, containerItem.itemResourceId)
                                    Prefs.put(itemTypeIdKey, containerItem.itemTypeId)
                                    Prefs.remove(playingKey)
                                    Prefs.remove(playerStateKey)
                                } catch (e: Exception) {
                                }
                                mContext.startActivity(intent)
                            } else {

                                // displayArtist is passed as both the second and the third
                                // SongParcel argument. The two item ids come from the tapped
                                // ContentItem; every other field comes from the response.
                                val song = SongParcel(trackDetails.titleText, trackDetails.displayArtist,
                                    trackDetails.displayArtist,trackDetails.genre,trackDetails.duration,
                                    trackDetails.description,
                                    trackDetails.imageUrl, trackDetails.streamUrl , trackDetails.downloadUrl,containerItem.itemResourceId,containerItem.itemTypeId ,trackDetails.contentPartnerId )

                                intent.putExtra(songParcelKey, song)
                                intent.putExtra(containerIdKey, containerId)

                                try {
                                    Prefs.put(containerIdKey, containerId)
                                    Prefs.put(titleKey, trackDetails.titleText)
                                    Prefs.put(imageUrlKey, trackDetails.imageUrl)
                                    Prefs.remove(playingKey)
                                    Prefs.remove(playerStateKey)
                                    Prefs.put(itemResourceIdKey, containerItem.itemResourceId)
                                    Prefs.put(itemTypeIdKey, containerItem.itemTypeId)
                                } catch (e: Exception) {
                                }
                                mContext.startActivity(intent)
                            }
                        }
                } else {
                    // A non-successful status only writes a log entry; no screen opens and
                    // playback is left as it is.
                    Utils.logWarning(tag, "response unsuccessful")
                }
            }

            // Every failure is logged; only a NoInternetException also shows a short toast.
            override fun onFailure(call: Call<TrackDetails>, t: Throwable) {
                Utils.logWarning(tag, t.toString())
                if (t is NoInternetException) {
                    Utils.logWarning(tag, "No Internet")
                    Utils.showShortToast(mContext,"No Internet")
                }
            }
        })
    }

    /**
     * Receivers of the adapter's own PlayerServiceConnection events, called by index in list
     * order.
     */
    private val listeners = ArrayList<PlayerServiceConnection>()
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        for (i in listeners.indices) listeners[i].onServiceConnected(name, binder)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        for (i in listeners.indices) listeners[i].onServiceDisconnected(name)
    }



    /**
     * Implements the function type that doAsync expects, so an instance can be passed as the task.
     * invoke runs on Anko's background executor and only builds and enqueues the request. Retrofit
     * on Android delivers RectCallback on the main thread, which is why the callback can update
     * views.
     */
    class RectLoadTask(private val adapter: ParentAdapter, private val container: HomeSection,
                       val holder: RectHoriViewHolder)

        : (AnkoAsyncContext<RectHoriViewHolder>) -> Unit {



        @SuppressLint("SetTextI18n")
        override fun invoke(p1: AnkoAsyncContext<RectHoriViewHolder>) = with(p1) {


            fun loadRectImages(ctx: AnkoAsyncContext<RectHoriViewHolder>) {
                Log.d(adapter.tag, "Invoke showRectHoriImages API")

                // Signals that loading has started before the request goes out; RectCallback
                // signals false on every outcome.
                loadingListener?.invoke(true)

                fun dashboardCall(): Call<List<ContentItem>> {
                    return adapter.apiService!!.getDashboardItems(container.id)
                }

                val call = dashboardCall()


                // The callback keeps this holder and this section, so the results go to the holder
                // that was bound when the request started.
                val cb = RectCallback(holder, adapter, container)

                call.enqueue(cb)
            } //end of function

            loadRectImages(p1)
        }



        /**
         * Nested rather than inner, so it reaches the adapter only through the reference it is
         * given.
         */
        class RectCallback constructor(private val holder: RectHoriViewHolder, private val adapter: ParentAdapter,
                                       private val container: HomeSection) : Callback<List<ContentItem>> {


            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<List<ContentItem>>, response: Response<List<ContentItem>>) {

                // The spinner is hidden and loading ends on any successful HTTP status, even if
                // the body is null or empty.
                if (response.isSuccessful) {
                    loadingListener?.invoke(false)
                    holder.progressBar.visibility = View.GONE


                    if (response.body() != null) {
                        adapter.horizontalItems = response.body()!!

                        // An empty list leaves the title text and any existing tiles unchanged.
                        if (adapter.horizontalItems.isNotEmpty()) {


                            Log.d(adapter.tag, "Inside RectHoriViewHolder: List size" +
                                            " is ${adapter.horizontalItems.size}")

                            holder.titleView.text = container.title



                            // A rebound or recycled row drops the tiles of its previous load first.
                            holder.sliderView.removeAllViews()
                            // One tile per item. Each is inflated with attachToRoot false, so only
                            // the addView call below attaches it to the slider.
                            for (i in adapter.horizontalItems.indices) {
                                val view = LayoutInflater.from(adapter.mContext)
                                        .inflate(R.layout.rect_horizontal_item, holder.sliderView, false)

                                val imageRectHorizon = view.findViewById<View>(R.id.imageRectHorizon) as ImageView

                                val tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView
                                // Selecting these text views lets them scroll as a marquee if
                                // their layout ellipsizes that way.
                                tvTitle.isSelected = true

                                val tvSubtitle = view.findViewById<View>(R.id.tvSubtitle) as TextView
                                tvSubtitle.isSelected = true

                                // A null or empty title or artist is written as empty text,
                                // replacing whatever text the layout defines.
                                if (!adapter.horizontalItems[i].title.isNullOrEmpty()) {
                                    tvTitle.text = adapter.horizontalItems[i].title
                                } else {
                                    tvTitle.text = ""
                                }


                                if (!adapter.horizontalItems[i].displayArtist.isNullOrEmpty()) {
                                    tvSubtitle.text = adapter.horizontalItems[i].displayArtist
                                } else {
                                    tvSubtitle.text = ""
                                }



                                Utils.loadCachedImage(adapter.mContext, imageRectHorizon, adapter.horizontalItems[i].imageUrl)

                                // Children are appended to the slider cleared above.
                                holder.sliderView.addView(view)


                                // The list is re-read from this response because another row may
                                // have replaced horizontalItems since this one loaded; i is
                                // captured separately for each tile. Example: this row loads five
                                // items, a circle row then loads three, and tapping this row's
                                // fourth tile still plays index 3 of these five.
                                view.setOnClickListener {
                                    adapter.horizontalItems = response.body()!!
                                    val item = adapter.horizontalItems[i]
                                    adapter.invokePlayAudio(item, container.id)
                                }
                            }


                        }
                    }

                } else {
                    // Reached for a non-successful status code. The spinner is hidden and loading
                    // ends, and the row's tiles stay as they were.
                    Utils.logWarning(adapter.tag, "Response Null")
                    loadingListener?.invoke(false)
                    holder.progressBar.visibility = View.GONE
                }
            }


            /**
             * Network or conversion failures end loading in the same way; a NoInternetException is
             * simply logged a second time.
             */
            override fun onFailure(call: Call<List<ContentItem>>, t: Throwable) {
                Utils.logWarning(adapter.tag, t.toString())
                loadingListener?.invoke(false)
                holder.progressBar.visibility = View.GONE

                if (t is NoInternetException) {
                    Utils.logWarning(adapter.tag, t.toString())
                }
            }
        }

    }



    /**
     * Same flow as RectLoadTask: it requests getDashboardItems for this section on the background
     * thread and gives the result to ColorSquareCallback.
     */
    class ColorSquareLoadTask constructor(private val adapter: ParentAdapter, private val container: HomeSection,
                                           private val holder: ColorSquareViewHolder)
        : (AnkoAsyncContext<ColorSquareViewHolder>) -> Unit {



        @SuppressLint("SetTextI18n")
        override fun invoke(p1: AnkoAsyncContext<ColorSquareViewHolder>) = with(p1) {


            fun loadColorSquares(ctx: AnkoAsyncContext<ColorSquareViewHolder>) {
                Log.d(adapter.tag, "Invoke showColorSquare API")

                // Signals that loading has started; ColorSquareCallback signals false on every
                // outcome.
                loadingListener?.invoke(true)

                fun dashboardCall(): Call<List<ContentItem>> {
                    return adapter.apiService!!.getDashboardItems(container.id)
                }

                val call = dashboardCall()


                val cb = ColorSquareCallback(holder, adapter, container)

                call.enqueue(cb)
            } //end of function

            loadColorSquares(p1)
        }



        class ColorSquareCallback constructor(private val holder: ColorSquareViewHolder, private val adapter: ParentAdapter,
                                               private val container: HomeSection) : Callback<List<ContentItem>> {


            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<List<ContentItem>>, response: Response<List<ContentItem>>) {
                // Here the spinner is hidden before loadingListener is told false, the reverse of
                // RectCallback's order; the end state is the same.
                if (response.isSuccessful) {

                    holder.progressBar.visibility = View.GONE
                    loadingListener?.invoke(false)

                    if (response.body() != null) {
                        adapter.horizontalItems = response.body()!!

                        if (adapter.horizontalItems.isNotEmpty()) {

                            Log.d(adapter.tag, "Inside showColorSquare: List size" +
                                            " is ${adapter.horizontalItems.size}")


                            holder.titleView.text = container.title


                            // A rebound or recycled row drops the tiles of its previous load first.
                            holder.sliderView.removeAllViews()
                            // One colour tile per item, placed in the slider that was cleared just
                            // above.
                            for (i in 0 until adapter.horizontalItems.size) {
                                val view = LayoutInflater.from(adapter.mContext).inflate(R.layout.color_square_small, holder.sliderView, false)

                                val card = view.findViewById<View>(R.id.card) as CardView
                                // A new Random per tile picks an opaque colour: alpha 255, and
                                // each channel from 0 to 255, because nextInt(256) excludes 256.
                                // Colours are picked again on every load, so the tiles change
                                // colour whenever the row is rebound.
                                val rnd = Random()
                                card.setCardBackgroundColor(Color.argb(255, rnd.nextInt(256), rnd
                                        .nextInt(256), rnd.nextInt(256)))

                                val title = view.findViewById<View>(R.id.tvTitle) as TextView
                                title.isSelected = true

                                val colorSqImg = view.findViewById<View>(R.id.imageColorSq) as ImageView


                                // An empty title is written as empty text, replacing the layout's
                                // own text.
                                if (adapter.horizontalItems[i].title.isNotEmpty()) {
                                    title.text = adapter.horizontalItems[i].title
                                } else {
                                    title.text = ""
                                }


                                Utils.loadCachedImage(adapter.mContext, colorSqImg, adapter.horizontalItems[i].imageUrl)

                                holder.sliderView.addView(view)


                                // Captures i per tile, as RectCallback does; openGenreActivity
                                // re-reads this response before indexing.
                                view.setOnClickListener {
                                    openGenreActivity(adapter, response, i, container, it)
                                }
                            }
                        }
                    }

                } else {
                    Utils.logWarning(adapter.tag, "Response Null")
                    loadingListener?.invoke(false)
                    holder.progressBar.visibility = View.GONE
                }
            }


            /**
             * Ends loading and hides the spinner on any failure, just as the non-successful branch
             * does.
             */
            override fun onFailure(call: Call<List<ContentItem>>, t: Throwable) {
                Utils.logWarning(adapter.tag, t.toString())
                loadingListener?.invoke(false)
                holder.progressBar.visibility = View.GONE

                if (t is NoInternetException) {
                    Utils.logWarning(adapter.tag, t.toString())
                }
            }


            /**
             * Opens GenreHipHopActivity for the tapped item, passing its resource id, type id and
             * title together with the section id.
             */
            private fun openGenreActivity(adapter: ParentAdapter, response: Response<List<ContentItem>>,
                                          i: Int, container: HomeSection, v: View) {
                adapter.horizontalItems = response.body()!!

                val intent = Intent(adapter.mContext, GenreHipHopActivity::class.java)
                intent.putExtra(AppConstants.itemResourceIdKey, adapter.horizontalItems[i].itemResourceId)
                intent.putExtra(AppConstants.itemTypeIdKey, adapter.horizontalItems[i].itemTypeId)
                intent.putExtra(AppConstants.titleKey, adapter.horizontalItems[i].title)
                intent.putExtra(AppConstants.sectionIdKey, container.id)
                // The section id is stored with putInt under sectionIdKey, while the see-all links
                // use Prefs.put under containerIdKey.
                Prefs.putInt(AppConstants.sectionIdKey, container.id)
                adapter.mContext.startActivity(intent)
            }
        }

    }



    /**
     * Same flow again: CircleCallback draws circle tiles that open AlbumSongsActivity.
     */
    class CircleLoadTask constructor(private val adapter: ParentAdapter, private val container: HomeSection,
                                     private val holder: CircleViewHolder)
        : (AnkoAsyncContext<CircleViewHolder>) -> Unit {



        @SuppressLint("SetTextI18n")
        override fun invoke(p1: AnkoAsyncContext<CircleViewHolder>) = with(p1){


            fun loadCircleImages(ctx: AnkoAsyncContext<CircleViewHolder>) {
                Log.d(adapter.tag, "Invoke showCircleImages API")

                // Signals that loading has started; CircleCallback signals false on every outcome.
                loadingListener?.invoke(true)

                fun dashboardCall(): Call<List<ContentItem>> {
                    return adapter.apiService!!.getDashboardItems(container.id)
                }

                val call = dashboardCall()


                val cb = CircleCallback(holder, adapter, container)

                call.enqueue(cb)
            } //end of function

            loadCircleImages(p1)
        }

        /**
         * Fills the circle row and routes taps to the album screen.
         */
        class CircleCallback constructor(private val holder: CircleViewHolder, private val adapter: ParentAdapter,
                                         private val container: HomeSection) : Callback<List<ContentItem>> {


            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<List<ContentItem>>, response: Response<List<ContentItem>>) {
                // As in the other callbacks, any successful status ends loading, even if the body
                // is null.
                if (response.isSuccessful) {
                    holder.progressBar.visibility = View.GONE
                    loadingListener?.invoke(false)


                    if (response.body() != null) {
                        adapter.horizontalItems = response.body()!!

                        if (adapter.horizontalItems.isNotEmpty()) {
                            Log.d(adapter.tag, "Inside CircleViewHolder: List size" +
                                    " is ${adapter.horizontalItems.size}")

                            holder.titleView.text = container.title


                            // A rebound or recycled row drops the tiles of its previous load first.
                            holder.sliderView.removeAllViews()
                            // The slider was cleared just above, so the tiles of a repeated load
                            // replace the old ones instead of being added to them.
                            for (i in 0 until adapter.horizontalItems.size) {
                                val view = LayoutInflater.from(adapter.mContext).inflate(R.layout.circlephoto_item, holder.sliderView, false)
                                val circleImg = view.findViewById<View>(R.id.circleTopImage) as ImageView
                                val circleText = view.findViewById<View>(R.id.tvTitle) as TextView
                                circleText.isSelected = true


                                Utils.loadCachedImage(adapter.mContext, circleImg, adapter.horizontalItems[i].imageUrl)

                                // An empty title is written as empty text.
                                if (adapter.horizontalItems[i].title.isNotEmpty()) {
                                    circleText.text = adapter.horizontalItems[i].title
                                } else {
                                    circleText.text = ""
                                }


                                holder.sliderView.addView(view)


                                // Taps pass this response and the captured index, so the album
                                // opened belongs to this row, not to the last list stored in
                                // horizontalItems.
                                view.setOnClickListener {
                                    openAlbumSongs(adapter, response, i, container, it)
                                }
                            }
                        }
                    }

                } else {
                    Utils.logWarning(adapter.tag, "Response Null")
                    loadingListener?.invoke(false)
                    holder.progressBar.visibility = View.GONE
                }
            }


            /**
             * Logs the error, ends loading and hides the spinner; a NoInternetException is simply
             * logged again.
             */
            override fun onFailure(call: Call<List<ContentItem>>, t: Throwable) {
                Utils.logWarning(adapter.tag, t.toString())
                loadingListener?.invoke(false)
                holder.progressBar.visibility = View.GONE

                if (t is NoInternetException) {
                    Utils.logWarning(adapter.tag, t.toString())
                }
            }


            /**
             * Like openGenreActivity, but targets AlbumSongsActivity and also sends the item's
             * image URL. Example: tapping the third tile sends horizontalItems[2]'s resource id,
             * type id, title and image, with the section id both as an extra and in Prefs.
             */
            private fun openAlbumSongs(adapter: ParentAdapter, response: Response<List<ContentItem>>,
                                       i: Int, container: HomeSection, v: View) {
                //pass name, url
                adapter.horizontalItems = response.body()!!

                Log.d("PARENT_ADAPTER", "CircleViewHolder: Navigate to AlbumSongsActivity")
                val intent = Intent(adapter.mContext, AlbumSongsActivity::class.java)
                intent.putExtra(AppConstants.itemResourceIdKey, adapter.horizontalItems[i].itemResourceId)
                intent.putExtra(AppConstants.itemTypeIdKey, adapter.horizontalItems[i].itemTypeId)
                intent.putExtra(AppConstants.titleKey, adapter.horizontalItems[i].title)
                intent.putExtra(AppConstants.imageUrlKey, adapter.horizontalItems[i].imageUrl)
                intent.putExtra(AppConstants.sectionIdKey, container.id)
                //Start AlbumSong Activity
                Prefs.putInt(AppConstants.sectionIdKey, container.id)
                // Started from the adapter's context, the one captured when the most recent holder
                // was created.
                adapter.mContext.startActivity(intent)
            }
        }

    }

}//end of main class
