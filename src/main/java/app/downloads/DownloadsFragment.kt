/*
 * Shows the downloaded songs stored in the Room table, plays a chosen one and deletes them.
 * initView reads every row on a background thread, maps the rows to a Song queue, then on the UI
 * thread shows either the list or a message. The adapter calls back through onItemClicked and
 * onDeleteClicked. A tap opens the player with that song and the whole queue, and a delete removes
 * the mp3 and then the row. downloadsPath, downloadAudiosList and downloadedSongs are set in
 * initView, and the later callbacks read them.
 */
package app.downloads

import adapters.SongDownloadsAdapter
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.doAsync
import base.BaseFragment
import org.greenrobot.eventbus.EventBus
import com.elronex.bmusic.R
import com.elronex.bmusic.room.AppDatabase
import com.elronex.bmusic.ui.audio.MusicPlayerActivity
import entities.DownloadAudioEntity
import events.AudioEvent
import app.ids.ViewIds
import app.models.queue.Song
import app.models.queue.SongParcel
import storage.Prefs
import app.util.AppConstants
import java.io.File
import java.io.Serializable

class DownloadsFragment : BaseFragment(), SongDownloadsAdapter.OnSongActionListener {

    /**
     * removeEntry uses the adapter's childPosition as an index into this list, so its order must
     * match the rows the adapter shows.
     */
    private lateinit var downloadAudiosList : MutableList<DownloadAudioEntity>
    private var adapter: SongDownloadsAdapter? = null
    private var logTag = "DownloadsFragment"
    /**
     * Queue passed to the player; openPlayer casts it to Serializable, which works because it
     * holds an ArrayList from initView onward.
     */
    private var downloadedSongs: List<Song>? = null
    private var noDownloadsText: TextView?= null
    private var downloadsPath: String = ""

    override val layoutId = R.layout.fragment_my_downloads

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The trailing slash lets deleteDownload append a bare file name, so a title "Blue"
        // resolves to ".../files/downloads/Blue.mp3".
        downloadsPath = "${requireContext().filesDir.absolutePath}/downloads/"
        val downloadsFolder = File(downloadsPath)
        if (!downloadsFolder.exists()) {
            downloadsFolder.mkdirs()
        }
        noDownloadsText = view.findViewById(R.id.tvNoDownloads)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false)
        val recyclerView = view.findViewById<RecyclerView>(ViewIds.downloadsList)
        val dividerItemDecoration =
            DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(dividerItemDecoration)
        // Both lists get empty values before the background read replaces them, so the lateinit
        // list is initialized even if the read fails.
        downloadedSongs = arrayListOf()
        downloadAudiosList = arrayListOf()
        recyclerView.layoutManager = layoutManager
        // The database read runs off the main thread, and only the uiThread blocks touch views.
        doAsync {
            val appDb = AppDatabase.getDatabase(requireContext())
            downloadAudiosList = appDb.downloadAudioDao.getAll()
            // The player's queue: every downloaded song, in list order.
            downloadedSongs = downloadAudiosList.map {
                // Null fields become "" or 0, so the queue holds no nulls, and the third argument
                // is always "NA". subTitle fills the second slot, where openPlayer puts artist.
                Song(it.title ?: "", it.subTitle ?: "", "NA", it.genre ?: "", it.duration ?: 0, it.description ?: "", it.imageUrl ?: "",
                    it.streamUrl ?: "", it.downloadUrl ?: "", it.itemResourceId ?: 0, it.itemTypeId ?: 0, it.contentPartnerId ?: 0)
            }
            Log.d(logTag, "Size of downloadAudiosList is: ${downloadAudiosList.size}")

            // Rows are shown only when there is at least one and the user is premium. A premium
            // user with no rows sees the expired-or-empty text, and a non-premium user sees the
            // premium-only text even when rows exist.
            if (downloadAudiosList.isNotEmpty() && preferenceManager.isPremium()) {
                uiThread {
                    // view is null if the fragment's view is gone, and the safe calls then skip
                    // the change.
                    this@DownloadsFragment.view?.findViewById<RecyclerView>(ViewIds.downloadsList)?.visibility = View.VISIBLE
                    noDownloadsText?.visibility = View.GONE
                    adapter = SongDownloadsAdapter(requireContext(),this@DownloadsFragment,downloadAudiosList)
                    // No view when the user left the tab before the rows were read.
                    val list = this@DownloadsFragment.view?.findViewById<RecyclerView>(ViewIds.downloadsList)
                    list?.adapter = adapter
                }
            } else {
                val errorMessage = if(preferenceManager.isPremium())"Looks like your membership is expired or you have not downloaded any songs." else "Looks like you are not a Premium User. This feature is available to only premium users."
                uiThread {
                    this@DownloadsFragment.view?.findViewById<RecyclerView>(ViewIds.downloadsList)?.visibility = View.GONE
                    noDownloadsText?.visibility = View.VISIBLE
                    noDownloadsText?.text = errorMessage
                }
            }
        }

    }

    /**
     * childPosition is not needed to play, because the entity carries everything openPlayer uses.
     */
    override fun onItemClicked(entity: DownloadAudioEntity, childPosition: Int) {
        openPlayer(entity)
    }

    override fun onDeleteClicked(entity: DownloadAudioEntity,childPosition: Int) {
        // The file name comes from the title, and a null title turns into "null.mp3" through
        // toString.
        deleteDownload(toFileName(entity.title.toString()), entity, childPosition)
    }

    private fun openPlayer(ent: DownloadAudioEntity) {
        val intent = Intent(requireContext(), MusicPlayerActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The event is posted before the activity starts, so only subscribers already registered
        // receive it.
        EventBus.getDefault().post(AudioEvent(ent.title,ent.streamUrl, ent.imageUrl))
        // The two branches differ only in the image given to the parcel, which is "" when imageUrl
        // is null.
        if(ent.imageUrl != null){
            // duration and the item ids use !!, so a row with any of them null throws here before
            // the player opens.
            val parcel = SongParcel(
                ent.title,
                ent.artist,
                "NA",
                ent.genre,
                ent.duration!!,
                ent.description,
                ent.imageUrl,
                ent.streamUrl,
                ent.downloadUrl,
                ent.itemResourceId!!,
                ent.itemTypeId!!,
                ent.contentPartnerId!!
            )
            intent.putExtra(AppConstants.songKey, parcel)
            val songBundle = Bundle()
            // The cast holds because initView assigns an ArrayList (map builds one).
            songBundle.putSerializable(AppConstants.songsKey, downloadedSongs as Serializable)
            intent.putExtra(AppConstants.bundleKey, songBundle)
            // Any exception from Prefs is swallowed, so startActivity still runs.
            try {
                Prefs.putString(AppConstants.titleKey, ent.title)
                Prefs.putString(AppConstants.imageKey, ent.imageUrl)
                Prefs.remove(AppConstants.playingKey)
                Prefs.remove(AppConstants.playerStateKey)
            } catch (e: Exception) {
            }
            startActivity(intent)
        }
        else{
            // In this branch imageUrl is null, so Prefs below receives null for the image key.
            val parcel = SongParcel(
                ent.title,
                ent.artist,
                "NA",
                ent.genre,
                ent.duration!!,
                ent.description,
                "",
                ent.streamUrl,
                ent.downloadUrl,
                ent.itemResourceId!!,
                ent.itemTypeId!!,
                ent.contentPartnerId!!
            )
            intent.putExtra(AppConstants.songKey, parcel)
            val songBundle = Bundle()
            songBundle.putSerializable(AppConstants.songsKey, downloadedSongs as Serializable)
            intent.putExtra(AppConstants.bundleKey, songBundle)
            try {
                Prefs.putString(AppConstants.titleKey, ent.title)
                Prefs.putString(AppConstants.imageKey, ent.imageUrl)
                Prefs.remove(AppConstants.playingKey)
                Prefs.remove(AppConstants.playerStateKey)
            } catch (e: Exception) {
            }
            startActivity(intent)
        }
    }

    /**
     * The mp3 is deleted first, and the row and list entry go only if File.delete returns true. A
     * missing file leaves the row and list as they were and only logs.
     */
    private fun deleteDownload(fileName: String, entity: DownloadAudioEntity, childPosition: Int) {
        val filePath = downloadsPath + fileName
        val file = File(filePath)
        if (file.exists()) {
            val isDeleted = file.delete()
            Log.d(logTag, "Is $fileName deleted successfully:  $isDeleted")
            if(isDeleted){
                removeEntry(entity, childPosition)
            }
        } else {
            Log.d(logTag, "$fileName is not exist in phone storage.")
        }
    }

    private fun removeEntry(entity: DownloadAudioEntity, childPosition: Int){
        // The row delete runs in the background while the toast and list update happen at once, so
        // the screen neither waits for the delete nor reports a failure.
        doAsync {
            val appDb = AppDatabase.getDatabase(requireContext())
            appDb.downloadAudioDao.delete(entity)
        }
        Toast.makeText(requireContext(), "Song Deleted Successfully!! ", Toast.LENGTH_LONG).show()
        downloadAudiosList.removeAt(childPosition)
        adapter?.notifyItemRemoved(childPosition)
        // The range change rebinds the rows after the removed index so their positions shift down
        // by one, and notifyDataSetChanged then redraws every row.
        adapter?.notifyItemRangeChanged(childPosition, downloadAudiosList.size)
        adapter?.notifyDataSetChanged()
    }

    /**
     * For example the title "Blue" gives "Blue.mp3", with no escaping of characters in the title.
     */
    private fun toFileName(title: String): String {
        return  "$title.mp3"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

    }

    companion object

}
