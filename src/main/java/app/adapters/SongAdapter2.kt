package app.adapters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elronex.bmusic.R
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import events.AudioEvent
import entities.MediaItem
import org.greenrobot.eventbus.EventBus
import app.models.queue.Song
import app.models.queue.SongParcel
import storage.Prefs
import app.util.AppConstants
import app.util.Utils
import java.io.Serializable

/**
 * Shows each MediaItem as a small square row and, on tap, opens MusicPlayerActivity with the
 * tapped song and a queue built from the whole list.
 */
class SongAdapter2(private val containerItemsList: List<MediaItem>) :
    RecyclerView.Adapter<SongAdapter2.SongViewHolder>() {

    /**
     * Holds one Song per entry of containerItemsList, in list order. It stays null until the first
     * onCreateViewHolder call, and openPlayer sends it as the play queue.
     */
    private var queue: MutableList<Song>? = null

    /**
     * Set in onCreateViewHolder and read by onBindViewHolder and openPlayer, which works because
     * RecyclerView creates a holder before binding or clicking it.
     */
    private lateinit var mContext: Context
    // ViewHolder
    class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(com.elronex.bmusic.R.id.imageSquareSmall)
        val titleView: TextView = itemView.findViewById(com.elronex.bmusic.R.id.tvTitle)
        val subtitleView: TextView = itemView.findViewById(com.elronex.bmusic.R.id.tvSubtitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(com.elronex.bmusic.R.layout.square_small, parent, false)
        mContext = parent.context

        // A new list is made on every holder creation, so the queue is rebuilt whole rather than
        // appended to. With three items and four holders created, it still holds three songs.
        queue = ArrayList()
        for (i in 0 until containerItemsList.size){
            val songItem = containerItemsList[i]
            val songTitle = songItem.title.toString()
            val songSubtitle = songItem.subtitle.toString()
            val songUrl = songItem.url.toString()
            // The !! on duration, resourceId, typeId and partnerId throws NullPointerException
            // when any is null, which aborts holder creation. The nullable text fields use
            // toString, so a null becomes the text "null".
            val songDuration = songItem.duration!!
            val songItemDir = songItem.itemDir.toString()
            val songImageUrl = songItem.imageUrl.toString()
            val streamUrl = songItem.streamUrl.toString()
            val songSubitem = songItem.subItem.toString()
            val resourceId = songItem.resourceId!!
            val typeId = songItem.typeId!!
            val partnerId = songItem.partnerId!!
            // Passes the subtitle in both the second and third argument positions.
            val song = Song(songTitle, songSubtitle, songSubtitle, songUrl, songDuration,
                songItemDir, songImageUrl, streamUrl, songSubitem, resourceId, typeId, partnerId)
            queue?.add(song)
        }
        return SongViewHolder(view)
    }

    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        val item = containerItemsList[position]
        //1-IMAGE
        val songImage = item.imageUrl
        // With a null image URL, the ImageView is left as it was.
        if (songImage != null) Utils.loadCachedImage(mContext, holder.imageView, songImage)
        //2-TITLE
        val songTitle = item.title
        holder.titleView.isSelected = true
        // Null or empty titles are set to an empty string, so a reused row never shows the
        // previous item's title.
        if (songTitle.isNullOrEmpty()){
            holder.titleView.text = ""
        }else {
            holder.titleView.text = songTitle.toString()
        }
        //3-SUBTITLE
        val songSubtitle = item.subtitle
        holder.subtitleView.isSelected = true
        if (songSubtitle.isNullOrEmpty()){
            holder.subtitleView.text = ""
        }else {
            holder.subtitleView.text = songSubtitle.toString()
        }
        // Handle click
        holder.itemView.setOnClickListener {v ->
            openPlayer(this, item, v)
        }
    }

    /**
     * Posts an AudioEvent, builds a SongParcel for the tapped item, attaches the play mode and the
     * queue bundle, stores play state in Prefs, and then starts the player. The two branches
     * differ only in the image argument given to SongParcel.
     */
    private fun openPlayer(adapter: SongAdapter2, songItem: MediaItem, v: View){
        //Intent
        val intent = Intent(adapter.mContext, MusicPlayerActivity::class.java).apply {
            // If the player activity is already in the task, CLEAR_TOP removes the activities
            // above it and reuses it instead of stacking a second copy.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        // The event goes to subscribers of the default bus before the activity is started.
        EventBus.getDefault().post(AudioEvent(songItem.title,songItem.url,songItem.imageUrl))
        Log.d("PARENT_ADAPTER", "setOnClickListener: Subtitle Is-> ${songItem.subtitle}")
        val songTitle = songItem.title
        val songSubtitle = songItem.subtitle
        val songUrl = songItem.url
        val songItemDir = songItem.itemDir
        // As in onCreateViewHolder, a null in any of these four fields throws here, before the
        // intent is sent.
        val songDuration= songItem.duration!!
        val songImageUrl= songItem.imageUrl
        val songStreamUrl= songItem.streamUrl
        val songSubItem = songItem.subItem
        val songResourceId = songItem.resourceId!!
        val songTypeId = songItem.typeId!!
        val songPartnerId = songItem.partnerId!!

        // A null image URL becomes an empty string in the parcel. Prefs still receives the null
        // songImageUrl under songImageKey.
        if (songImageUrl == null){
            val songPlay = SongParcel(songTitle, songSubtitle, songSubtitle, songUrl, songDuration,
                songItemDir, "", songStreamUrl, songSubItem,
                songResourceId, songTypeId, songPartnerId)
            intent.putExtra(
                AppConstants.songDataKey,
                songPlay
            )
            intent.putExtra(
                AppConstants.playModeKey,
                1
            )
            val bundle = Bundle()
            // The bundle carries the whole list as the queue, while songDataKey carries only the
            // tapped song.
            bundle.putSerializable(
                AppConstants.queueListKey,
                queue as Serializable
            )
            Utils.logWarning("PARENT", "SENDDATA_LIST Size is-> ${queue?.size}")
            intent.putExtra(AppConstants.queueBundleKey, bundle)
            //Save to local prefs
            try {
                // Any exception from Prefs is swallowed, so a storage failure never stops
                // startActivity. The previous state and progress keys are removed on every tap.
                Prefs.put(AppConstants.playModeKey, 1)
                Prefs.put(AppConstants.songTitleKey, songTitle)
                Prefs.put(AppConstants.songImageKey, songImageUrl)
                Prefs.remove(AppConstants.previousStateKey)
                Prefs.remove(AppConstants.previousProgressKey)
            } catch (_: Exception) {
            }
            adapter.mContext.startActivity(intent)
        }else{
            val songPlay = SongParcel(
                songTitle, songSubtitle, songSubtitle, songUrl, songDuration,
                songItemDir, songImageUrl, songStreamUrl, songSubItem,
                songResourceId, songTypeId, songPartnerId)
            intent.putExtra(
                AppConstants.songDataKey,
                songPlay
            )
            intent.putExtra(
                AppConstants.playModeKey,
                1
            )
            val bundle = Bundle()
            bundle.putSerializable(
                AppConstants.queueListKey,
                queue as Serializable
            )
            Utils.logWarning("PARENT", "SENDDATA_LIST Size is-> ${queue?.size}")
            intent.putExtra(AppConstants.queueBundleKey, bundle)
            //Save to local prefs
            try {
                Prefs.put(AppConstants.playModeKey, 1)
                Prefs.put(AppConstants.songTitleKey, songTitle)
                Prefs.put(AppConstants.songImageKey, songImageUrl)
                Prefs.remove(AppConstants.previousStateKey)
                Prefs.remove(AppConstants.previousProgressKey)
            } catch (_: Exception) {
            }
            adapter.mContext.startActivity(intent)
        }

    }

    /**
     * The count comes from containerItemsList rather than queue, so rows exist even before queue
     * is built.
     */
    override fun getItemCount(): Int = containerItemsList.size
}
