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

class MusicPlayerActivity : BaseActivity() {

    /**
     * Returning false from both callbacks leaves the load unhandled here, so Glide still hands the
     * bitmap or the error on to the target.
     */
    private class BitmapLoadListener : RequestListener<Bitmap> {
        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(resource: Bitmap?, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            return false
        }

    }

    private inner class PlayerListener {
        /**
         * Runs as a doAsync body. A song is reported to recent play only when no row matches its
         * stream URL and the duration is at least 30; both must hold.
         */
        inner class AddToRecentPlayAction(private val activity: MusicPlayerActivity,private val song: Song?,private val duration: Long) : (AnkoAsyncContext<PlayerListener>) -> Unit {
            override fun invoke(ankoContext: AnkoAsyncContext<PlayerListener>) {
                ankoContext.run {
                    val recentVideoDao = AppDatabase.getInstance(activity).artistDao()
                    // The count is keyed by streamUrl. A null song passes null here and is then
                    // never reported.
                    val count = recentVideoDao.countByUrl(song?.streamUrl)
                    // The bound is inclusive: a duration of 30 is reported, 29 is not.
                    if (count == 0 && duration >= 30) {
                        Log.d("addToRecentPlay", "Data doesn't exist in database and call api to add")
                        if (song != null) {
                            activity.invokeAddToRecentPlay(song)
                        }
                    }
                }
            }

        }


    }

    /**
     * Both outcomes cancel the progress dialog first, so it never outlives the download.
     */
    private inner class DownloadCallback(private val activity: MusicPlayerActivity,private val fileName: String) : OnDownloadListener {
        override fun onError(error: com.downloader.Error?) {
            activity.customProgress.cancel()
            Log.d(TAG, "Error Occurred " + error?.serverErrorMessage + " and message is " + error.toString() + " and " + error?.b())
            Toast.makeText(activity, "Error Occurred " + error?.serverErrorMessage, Toast.LENGTH_SHORT).show()
        }

        override fun onDownloadComplete() {
            activity.customProgress.cancel()
            // Plain concatenation, so downloadsDir must end with a separator: "/dl/" + "a.mp3"
            // gives "/dl/a.mp3".
            val path = activity.downloadsDir + fileName
            Log.d(TAG, "Downloading Completed and path is $path")
            Toast.makeText(activity, "Downloading Completed.", Toast.LENGTH_SHORT).show()
            // The current song is read on the calling thread before the background block starts.
            // The entry therefore uses whatever song is current when the download completes.
            val song: Song? = activity.playbackController?.currentSong
            doAsync {
                val downloadAudioDao = AppDatabase.getInstance(activity).songDao()
                // Duplicate check is keyed by titleText, and a null song is skipped.
                if (downloadAudioDao.countByTitle(song?.titleText) == 0 && song != null) {
                    Log.d("addSongToDownloadEntity", "Data doesn't exist in database and call api to add")
                    activity.invokeAddSongToDownloadEntity(song, path)
                }
            }
        }

    }


    private inner class AddFavouriteCallback(private val activity: MusicPlayerActivity) : Callback<MessageBody> {
        override fun onResponse(call: Call<MessageBody>, response: Response<MessageBody>) {
            when {
                // Only an exact 200 counts as added; any other code, including other 2xx, falls to
                // the warning branch.
                response.code() == 200 -> {
                    doAsync {
                        val database = AppDatabase.getInstance(activity)
                        // The stored id is taken from the song that is current when the response
                        // arrives.
                        val favouriteEntity = FavouriteEntity(activity.playbackController!!.currentSong!!.itemResourceId)
                        database.playlistDao().insertData(favouriteEntity)
                    }
                    (activity.findViewCached(ViewIds.favourite_icon) as ImageView).setImageResource(R.drawable.ic_fav_vector_red)
                    activity.setFavourite(true)


                    Utils.showSnackbar(activity.findViewCached(ViewIds.coordinator_layout) as FrameLayout, "Added to favourites.",
                            Color.GREEN)
                }
                // 409 means the item is already a favourite. The local table, the icon and the
                // favourite flag are left unchanged.
                response.code() == 409 -> {

                    Utils.showSnackbar(activity.findViewCached(ViewIds.coordinator_layout) as FrameLayout, "Item already added to favourites.",
                            Color.RED)

                    Utils.logWarning(TAG, "Item already added to favourites")
                }
                else -> Utils.logWarning(TAG, "Something went wrong")
            }
        }

        /**
         * Any failure dismisses the progress dialog. Only NoInternetException also shows the
         * no-internet dialog.
         */
        override fun onFailure(call: Call<MessageBody>, t: Throwable) {
            activity.customProgress.cancel()
            Utils.logWarning(TAG, t.toString())
            if (t is NoInternetException) {
                activity.showNoInternetDialog()
            }
        }
    }

    private inner class RemoveFavouriteCallback(private val activity: MusicPlayerActivity) : Callback<MessageBody> {
        override fun onResponse(call: Call<MessageBody>, response: Response<MessageBody>) {
            // Removal takes effect only for a 2xx response with a non-null body. An empty
            // successful body leaves all state as it was.
            if (response.isSuccessful) {
                val successMessage: MessageBody? = response.body()
                if (successMessage != null) {
                    (activity.findViewCached(ViewIds.favourite_icon) as ImageView).setImageResource(R.drawable.ic_fav_vector_white)

                    doAsync {
                        val database = AppDatabase.getInstance(activity)
                        val favouriteEntity = FavouriteEntity(activity.playbackController!!.currentSong!!.itemResourceId)
                        database.playlistDao().deleteFavourite(favouriteEntity)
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
