/*
 * Flattens a SearchResponse into one row list at construction and serves it to a RecyclerView with
 * two view types. A tap on any row, header or item, sends the group title, its search type and the
 * query to SeeAllSearchedActivity. Rows are filled only in init, so new results need a new
 * adapter.
 */
package adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.ContentItem
import app.search.SearchResponse
import app.util.AppConstants
import app.util.Utils
import com.elronex.bmusic.R
import com.elronex.bmusic.ui.SeeAllSearchedActivity

/**
 * Search results grouped by kind: for each kind with matches, a header with "See all" and its
 * items. Tapping the header or an item opens that kind's full results (SeeAllSearchedActivity).
 */
class SearchResultsAdapter2(
    private val context: Context,
    response: SearchResponse,
    listener: ItemClickListener,
    private val query: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The screen that shows the results. */
    interface ItemClickListener

    /** A header row when item is null, otherwise an item of the kind searchType. */
    private class Row(val title: String, val searchType: String, val item: ContentItem?)

    private val rows = ArrayList<Row>()

    init {
        val groups = listOf(
            Triple("Songs", "Audio", response.audio), Triple("Videos", "Video", response.videos),
            Triple("Albums", "Album", response.albums), Triple("Artists", "Artist", response.artists)
        )
        /**
         * Groups keep the order Songs, Videos, Albums, Artists, and an empty group adds no header.
         * With 2 songs, no videos and 1 album, the rows are Songs header, song, song, Albums
         * header, album, so getItemCount gives 5.
         */
        for ((title, searchType, items) in groups) {
            if (items.isEmpty()) continue
            rows.add(Row(title, searchType, null))
            items.forEach { rows.add(Row(title, searchType, it)) }
        }
    }

    override fun getItemCount() = rows.size

    /**
     * 0 marks a header, since headers are the only rows built with a null item; onCreateViewHolder
     * picks the layout from this value.
     */
    override fun getItemViewType(position: Int) = if (rows[position].item == null) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.row_search_header else R.layout.row_song_playlist
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        val view = holder.itemView
        val item = row.item
        if (item == null) {
            view.findViewById<TextView>(R.id.tvGroupTitle).text = row.title
        } else {
            view.findViewById<TextView>(R.id.tvSongName).text = item.title
            view.findViewById<TextView>(R.id.tvArtistName).text = item.displayArtist
            Utils.loadCachedImage(context, view.findViewById<ImageView>(R.id.imagePlaylist), item.imageUrl)
        }
        // Set on each bind because holders are reused; an item tap opens its whole group, not the
        // item itself.
        view.setOnClickListener { openSeeAll(row) }
    }

    private fun openSeeAll(row: Row) {
        val intent = Intent(context, SeeAllSearchedActivity::class.java)
        intent.putExtra(AppConstants.keyContainerTitle(), row.title)
        // The query and the type go under literal keys, so the receiving screen must read these
        // exact strings.
        intent.putExtra("searchedText", query)
        intent.putExtra("search_type", row.searchType)
        context.startActivity(intent)
    }
}
