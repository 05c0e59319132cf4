/*
 * Runs on the UI thread with a non-empty recent-played list. It swaps the no-data view for see-all
 * and attaches a new SongAdapter2, built over a mutable copy of the items, to the holder's
 * RecyclerView.
 */
package adapters

import android.view.View
import app.adapters.SongAdapter2
import entities.MediaItem

class SmallCircleUpdater(private val holder: ParentAdapter.SmallSquareViewHolder, private val items: List<MediaItem>) :
        (ParentAdapter.SmallSquareViewHolder) -> Unit {

    override fun invoke(it: ParentAdapter.SmallSquareViewHolder) {
        holder.noDataView.visibility = View.GONE
        holder.seeAllView.visibility = View.VISIBLE

        val songAdapter = SongAdapter2(items.toMutableList())
        holder.sliderRecycler.adapter = songAdapter
    }
}
