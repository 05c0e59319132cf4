/*
 * Handles the Retrofit reply for a vertical-rectangle home section. On success it stores the
 * returned items in the adapter's shared horizontalItems, sets the section title and fills the
 * holder's sliderView with one row per item; tapping a row plays that item as a video. On every
 * outcome (success, unsuccessful status or failure) it hides the progress bar and calls the static
 * ParentAdapter.callback with false, ending the loading state that RectVertLoader opened with
 * true.
 */
package adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.model.ContentItem
import app.model.HomeSection
import app.net.NoInternetException
import app.util.Utils
import com.elronex.bmusic.R
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RectVertCallback(private val holder: ParentAdapter.RectVertViewHolder, private val adapter: ParentAdapter, private val container: HomeSection) : Callback<List<ContentItem>> {

    /**
     * Rows are built only when the body is non-null and non-empty; a successful reply with a null
     * or empty body just hides the spinner and leaves any earlier rows in place.
     */
    override fun onResponse(call: Call<List<ContentItem>>, response: Response<List<ContentItem>>) {
        if (response.isSuccessful) {
            holder.progressBar.visibility = View.GONE
            ParentAdapter.callback?.invoke(false)
            if (response.body() != null) {
                adapter.horizontalItems = response.body()!!
                if (adapter.horizontalItems.isNotEmpty()) {
                    Log.d(adapter.TAG, "Inside RectVertViewHolder: List size is " + adapter.horizontalItems.size)
                    holder.titleView.setText(container.title)

                    // One inflated view is appended per item, after the views of an earlier load
                    // are removed.
                    holder.sliderView.removeAllViews()
                    for (i in adapter.horizontalItems.indices) {
                        val sliderView: View = LayoutInflater.from(adapter.mContext).inflate(R.layout.rect_vertical_item, holder.sliderView, false)

                        val imageView = sliderView.findViewById<View>(R.id.imageRectVert) as ImageView

                        val tvTitle = sliderView.findViewById<View>(R.id.tvTitle) as TextView
                        // A TextView runs a marquee ellipsize only while it is selected, so both
                        // labels are selected here; the layout decides whether a marquee is set.
                        tvTitle.isSelected = true
                        val tvSubtitle = sliderView.findViewById<View>(R.id.tvSubtitle) as TextView
                        tvSubtitle.isSelected = true

                        Picasso.get().load(adapter.horizontalItems[i].imageUrl).into(imageView)
                        // FIT_XY stretches the image to the view's bounds and ignores its aspect
                        // ratio.
                        imageView.scaleType = ImageView.ScaleType.FIT_XY

                        val title = adapter.horizontalItems[i].title
                        val artists = adapter.horizontalItems[i].displayArtist

                        if (title.isNotEmpty()) {
                            tvTitle.text = title
                        } else tvTitle.text = ""

                        // A null or empty displayArtist gives a blank subtitle.
                        if (artists != null && artists.isNotEmpty()) {
                            tvSubtitle.text = artists
                        } else tvSubtitle.text = ""

                        holder.sliderView.addView(sliderView)

                        // index fixes this row's position for the click handler, so the third row
                        // opens horizontalItems[2].
                        val index = i

                        sliderView.setOnClickListener {
                            // horizontalItems is shared across sections, so another section's load
                            // may have replaced it since this row was built; reloading it from
                            // this response keeps index pointing into the right list.
                            adapter.horizontalItems = response.body()!!
                            adapter.invokePlayVideo(container.id, adapter.horizontalItems[index])
                        }
                    }
                }
            }
        } else {
            // An unsuccessful HTTP status, for example 404 or 500, only clears the loading state
            // and keeps any earlier rows.
            Utils.logWarning(adapter.TAG, "Response Null")
            ParentAdapter.callback?.invoke(false)
            holder.progressBar.visibility = View.GONE
        }
    }

    /**
     * Retrofit calls this when no response arrived or the response could not be processed.
     */
    override fun onFailure(call: Call<List<ContentItem>>, t: Throwable) {
        Utils.logWarning(adapter.TAG, t.toString())
        ParentAdapter.callback?.invoke(false)
        holder.progressBar.visibility = View.GONE
        if (t is NoInternetException) {
            Utils.logWarning(adapter.TAG, t.toString())
        }
    }
}
