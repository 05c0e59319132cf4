/*
 * Handles the Retrofit reply for a square-tile home section. On success it sets the title, stores
 * the items in the adapter's shared horizontalItems and, if there are any, rebuilds the slider
 * with one tile per item. Each tile's play icon and tap action depend on
 * container.actionDisplayStyle.id. An empty list, an unsuccessful status or a failure shows the
 * no-data view and hides see-all. Every path hides the progress bar and calls
 * ParentAdapter.callback(false), closing the loading state that SquareLoader opened with true.
 */
package adapters

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.model.ContentItem
import app.model.HomeSection
import app.net.NoInternetException
import app.util.AppConstants
import app.util.Utils
import com.elronex.bmusic.R
import com.elronex.bmusic.ui.AlbumSongsActivity
import com.elronex.bmusic.ui.PlaylistAllActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import storage.Prefs

class SquareCallback(private val holder: ParentAdapter.SquareViewHolder, private val adapter: ParentAdapter, private val container: HomeSection) : Callback<List<ContentItem>> {

    override fun onResponse(call: Call<List<ContentItem>>, response: Response<List<ContentItem>>) {
        if (response.isSuccessful) {
            holder.progressBar.visibility = View.GONE
            ParentAdapter.callback?.invoke(false)
            Log.d(adapter.TAG, "Last position id-> " + container.id)
            if (container.id == 9) {
                Log.d(adapter.TAG, "Last position got fetched successfully")
            }

            // The title is set before the body is checked, so it appears even when the body is
            // null or empty.
            holder.titleView.text = container.title

            // A successful reply with a null body changes neither the no-data view nor the see-all
            // view.
            if (response.body() != null) {
                adapter.horizontalItems = response.body()!!

                if(adapter.horizontalItems.isNotEmpty()) {
                    Log.d(adapter.TAG, "Inside SquareViewHolder: List size is " + adapter.horizontalItems.size)
                    holder.noDataView.visibility = View.GONE
                    holder.seeAllView.visibility = View.VISIBLE

                    // One view is appended per item, after the views of an earlier load are
                    // removed.
                    holder.sliderView.removeAllViews()
                    for (i in adapter.horizontalItems.indices) {
                        val sliderView = LayoutInflater.from(adapter.mContext).inflate(R.layout.square_item, holder.sliderView, false)

                        val imageView = sliderView.findViewById<View>(R.id.imageSquare) as ImageView
                        val playImage = sliderView.findViewById<View>(R.id.imgPlayVideo) as ImageView

                        val tvTitle = sliderView.findViewById<View>(R.id.tvTitle) as TextView
                        // Both labels are selected so that a marquee ellipsize, if the layout sets
                        // one, can run.
                        tvTitle.isSelected = true
                        val tvSubtitle = sliderView.findViewById<View>(R.id.tvSubtitle) as TextView
                        tvSubtitle.isSelected = true

                        // Unlike the vertical-rectangle rows, tiles load their image through
                        // Utils.loadCachedImage rather than calling Picasso directly.
                        Utils.loadCachedImage(adapter.mContext, imageView, adapter.horizontalItems[i].imageUrl)

                        // Display style 4 plays a video
                        if(container.actionDisplayStyle.id == 4) {
                            playImage.visibility = View.VISIBLE
                        }else {
                            playImage.visibility = View.GONE
                        }

                        val title = adapter.horizontalItems[i].title
                        val artists = adapter.horizontalItems[i].displayArtist

                        // Here title is also null-checked; null and empty both give blank text,
                        // and the same holds for artists below.
                        if (title != null && title.isNotEmpty()) {
                            tvTitle.text = title
                        } else tvTitle.text = ""

                        if (artists != null && artists.isNotEmpty()) {
                            tvSubtitle.text = artists
                        } else tvSubtitle.text = ""

                        holder.sliderView.addView(sliderView)

                        // index fixes this tile's position for the click handler, so tapping the
                        // second tile uses horizontalItems[1].
                        val index = i

                        // 4 plays a video, 6 opens an album, 7 opens a playlist, anything else plays audio
                        sliderView.setOnClickListener {
                            // Each branch reloads horizontalItems from this response first,
                            // because another section may have overwritten the shared field since
                            // the tile was built; index then still refers to this list.
                            if (container.actionDisplayStyle.id == 4) {
                                adapter.horizontalItems = response.body()!!
                                adapter.invokePlayVideo(container.id, adapter.horizontalItems[index])
                            } else if (container.actionDisplayStyle.id == 6) {
                                adapter.horizontalItems = response.body()!!
                                val intentAlbum = Intent(adapter.mContext, AlbumSongsActivity::class.java)
                                // The album screen receives the item's resource id, type id, title
                                // and image URL, together with the section's container id.
                                intentAlbum.putExtra(AppConstants.keyAlbumId, adapter.horizontalItems[index].itemResourceId)
                                intentAlbum.putExtra(AppConstants.keyItemTypeId, adapter.horizontalItems[index].itemTypeId)
                                intentAlbum.putExtra(AppConstants.keyAlbumTitle, adapter.horizontalItems[index].title)
                                intentAlbum.putExtra(AppConstants.keyAlbumImageUrl, adapter.horizontalItems[index].imageUrl)
                                intentAlbum.putExtra(AppConstants.keyContainerId, container.id)
                                // The container id goes both into the Intent and into Prefs under
                                // the same key.
                                Prefs.save(AppConstants.keyContainerId, container.id)
                                adapter.mContext.startActivity(intentAlbum)
                            } else if (container.actionDisplayStyle.id == 7) {
                                adapter.horizontalItems = response.body()!!
                                val intentPlaylist = Intent(adapter.mContext, PlaylistAllActivity::class.java)
                                intentPlaylist.putExtra(AppConstants.keyPlaylistId, adapter.horizontalItems[index].itemResourceId)
                                intentPlaylist.putExtra(AppConstants.keyItemTypeId, adapter.horizontalItems[index].itemTypeId)
                                intentPlaylist.putExtra(AppConstants.keyPlaylistTitle, adapter.horizontalItems[index].title)
                                intentPlaylist.putExtra(AppConstants.keyPlaylistImageUrl, adapter.horizontalItems[index].imageUrl)
                                intentPlaylist.putExtra(AppConstants.keyContainerId, container.id)
                                // The start index is 0 whichever tile was tapped.
                                intentPlaylist.putExtra(AppConstants.keyStartIndex, 0)
                                Prefs.save(AppConstants.keyContainerId, container.id)
                                adapter.mContext.startActivity(intentPlaylist)
                            } else {
                                adapter.horizontalItems = response.body()!!
                                // Any other style id, for example 1 or 5, plays the tapped item as
                                // audio; invokePlayAudio takes the item first and the container id
                                // second, the reverse of invokePlayVideo.
                                adapter.invokePlayAudio(adapter.horizontalItems[index], container.id)
                                Utils.logWarning(adapter.TAG, "com.elronex.bmusic.response.search.Songs Size--> " + adapter.songList!!.size)
                            }
                        }
                    }
                }else {
                    // A successful but empty list shows the no-data view instead of tiles and
                    // keeps earlier tiles in the slider.
                    holder.noDataView.visibility = View.VISIBLE
                    holder.seeAllView.visibility = View.GONE
                }
            }
        } else {
            // An unsuccessful status, for example 404 or 500, is shown as no data, the same as an
            // empty list.
            Utils.logWarning(adapter.TAG, "Response Null")
            ParentAdapter.callback?.invoke(false)
            holder.progressBar.visibility = View.GONE
            holder.noDataView.visibility = View.VISIBLE
            holder.seeAllView.visibility = View.GONE
        }
    }

    /**
     * Retrofit calls this when no response arrived or it could not be processed; the section is
     * then shown as empty.
     */
    override fun onFailure(call: Call<List<ContentItem>>, t: Throwable) {
        Utils.logWarning(adapter.TAG, t.toString())
        holder.progressBar.visibility = View.GONE
        holder.noDataView.visibility = View.VISIBLE
        holder.seeAllView.visibility = View.GONE
        ParentAdapter.callback?.invoke(false)
        if (t is NoInternetException) {
            Utils.logWarning(adapter.TAG, t.toString())
        }
    }
}
