package adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.elronex.bmusic.R
import com.elronex.bmusic.ui.AlbumSongsActivity
import com.elronex.bmusic.ui.GenreHipHopActivity
import java.util.Random
import app.model.ContentItem
import app.model.HomeSection
import app.net.ApiInterface
import app.net.NoInternetException
import org.jetbrains.anko.AnkoAsyncContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import storage.Prefs
import app.util.AppConstants
import app.util.Utils

/**
 * Builds the home-screen rows. Each row type fetches its items by section id and fills a
 * horizontal slider with inflated item views.
 */
class ParentAdapter {


    /**
     * Must be initialized before a callback arrives. Inflation, image loading and startActivity
     * all use it.
     */
    private lateinit var mContext: Context
    private lateinit var horizontalItems: List<ContentItem>
    private var apiService: ApiInterface? = null
    private val tag: String = ParentAdapter::class.java.simpleName


    companion object {
        /**
         * Shared by all adapters and all three load tasks. Each request sends true when it starts
         * and false when it ends, so with several sections loading the listener can get false
         * while other requests are still pending. Null means nobody is notified.
         */
        var loadingListener: ((Boolean) -> Unit)? = null
    }


    /**
     * Holder for a rectangular row. Its fields are lateinit and must be set before a load task
     * runs.
     */
    class RectHoriViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {


        lateinit var titleView: TextView
        lateinit var sliderRectHori: ViewGroup
        lateinit var progressBar: View
    }

    class ColorSquareViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {


        lateinit var titleView: TextView
        lateinit var sliderColorSq: ViewGroup
        lateinit var progressBar: View
    }

    class CircleViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {


        lateinit var titleView: TextView
        lateinit var rvsliderCircle: ViewGroup
        lateinit var progressBar: View
    }




    /**
     * Enqueues the dashboard request for one rect section. The callback does all view work.
     */
    class RectLoadTask(private val adapter: ParentAdapter, private val container: HomeSection,
                       val holder: RectHoriViewHolder)

        : (AnkoAsyncContext<RectHoriViewHolder>) -> Unit {



        @SuppressLint("SetTextI18n")
        override fun invoke(p1: AnkoAsyncContext<RectHoriViewHolder>) = with(p1) {


            fun loadRectImages(ctx: AnkoAsyncContext<RectHoriViewHolder>) {
                Log.d(adapter.tag, "Invoke showRectHoriImages API")

                loadingListener?.invoke(true)

                fun de(): Call<List<ContentItem>> {
                    // apiService must be assigned before any task runs, or the !! throws
                    // NullPointerException here.
                    return adapter.apiService!!.getDashboardItems(container.id)
                }

                val de = de()


                val cb = RectCallback(holder, adapter, container)

                // Retrofit's enqueue returns at once. On Android it delivers onResponse and
                // onFailure on the main thread, which is why the callbacks below can touch views
                // directly.
                de.enqueue(cb)
            } //end of function

            loadRectImages(p1)
        }



        /**
         * Fills a rect row with title and artist tiles. A tap plays that item's audio for this
         * section.
         */
        class RectCallback constructor(private val holder: RectHoriViewHolder, private val adapter: ParentAdapter,
                                       private val container: HomeSection) : Callback<List<ContentItem>> {


            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<List<ContentItem>>, response: Response<List<ContentItem>>) {

                if (response.isSuccessful) {
                    loadingListener?.invoke(false)
                    // The spinner is hidden before the body is checked. A null or empty body
                    // therefore leaves the row without a title or items, but not stuck loading.
                    holder.progressBar.visibility = View.GONE


                    if (response.body() != null) {
                        adapter.horizontalItems = response.body()!!

                        if (adapter.horizontalItems.isNotEmpty()) {


                            Log.d(adapter.tag, "Inside RectHoriViewHolder: List size" +
                                            " is ${adapter.horizontalItems.size}")

                            holder.titleView.text = container.title



                            for (i in adapter.horizontalItems.indices) {
                                // attachToRoot is false so the item gets the slider's layout
                                // params without being attached; addView below attaches it.
                                val view = LayoutInflater.from(adapter.mContext)
                                        .inflate(R.layout.rect_horizontal_item, holder.sliderRectHori, false)

                                val imageRectHorizon = view.findViewById<View>(R.id.imageRectHorizon) as ImageView

                                val tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView
                                // A TextView runs a marquee only while selected. This matters only
                                // if the layout uses marquee ellipsizing.
                                tvTitle.isSelected = true

                                val tvSubtitle = view.findViewById<View>(R.id.tvSubtitle) as TextView
                                tvSubtitle.isSelected = true

                                // Missing or empty titles show as blank text, not as the text
                                // "null".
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

                                // Children are appended. Nothing here clears the slider, so
                                // loading the same holder again adds a second set.
                                holder.sliderRectHori.addView(view)


                                // i is a fresh val for each pass, so each listener keeps its own
                                // index.
                                view.setOnClickListener {
                                    // horizontalItems is shared by every section and every
                                    // callback, and each response overwrites it. Reassigning it
                                    // from this response before indexing makes i refer to this
                                    // row's list, not to whichever section loaded last.
                                    adapter.horizontalItems = response.body()!!
                                    val item = adapter.horizontalItems[i]
                                    adapter.invokePlayAudio(item, container.id)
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
             * Covers I/O errors and exceptions raised while building or reading the call. No retry
             * is made.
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
     * Enqueues the dashboard request for one genre section, shown as colored squares.
     */
    class ColorSquareLoadTask constructor(private val adapter: ParentAdapter, private val container: HomeSection,
                                           private val holder: ColorSquareViewHolder)
        : (AnkoAsyncContext<ColorSquareViewHolder>) -> Unit {



        @SuppressLint("SetTextI18n")
        override fun invoke(p1: AnkoAsyncContext<ColorSquareViewHolder>) = with(p1) {


            fun loadColorSquares(ctx: AnkoAsyncContext<ColorSquareViewHolder>) {
                Log.d(adapter.tag, "Invoke showColorSquare API")

                loadingListener?.invoke(true)

                fun de(): Call<List<ContentItem>> {
                    return adapter.apiService!!.getDashboardItems(container.id)
                }

                val de = de()


                val cb = ColorSquareCallback(holder, adapter, container)

                de.enqueue(cb)
            } //end of function

            loadColorSquares(p1)
        }



        /**
         * Fills the square row. A tap opens the genre screen for that item.
         */
        class ColorSquareCallback constructor(private val holder: ColorSquareViewHolder, private val adapter: ParentAdapter,
                                               private val container: HomeSection) : Callback<List<ContentItem>> {


            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<List<ContentItem>>, response: Response<List<ContentItem>>) {
                if (response.isSuccessful) {

                    holder.progressBar.visibility = View.GONE
                    loadingListener?.invoke(false)

                    if (response.body() != null) {
                        adapter.horizontalItems = response.body()!!

                        if (adapter.horizontalItems.isNotEmpty()) {

                            Log.d(adapter.tag, "Inside showColorSquare: List size" +
                                            " is ${adapter.horizontalItems.size}")


                            holder.titleView.text = container.title


                            for (i in 0 until adapter.horizontalItems.size) {
                                val view = LayoutInflater.from(adapter.mContext).inflate(R.layout.color_square_small, holder.sliderColorSq, false)

                                val card = view.findViewById<View>(R.id.card) as CardView
                                // Each card gets its own fully opaque color. Each channel is
                                // 0..255 because nextInt(256) excludes 256, so colors change on
                                // every load.
                                val rnd = Random()
                                card.setCardBackgroundColor(Color.argb(255, rnd.nextInt(256), rnd
                                        .nextInt(256), rnd.nextInt(256)))

                                val title = view.findViewById<View>(R.id.tvTitle) as TextView
                                title.isSelected = true

                                val colorSqImg = view.findViewById<View>(R.id.imageColorSq) as ImageView


                                if (adapter.horizontalItems[i].title.isNotEmpty()) {
                                    title.text = adapter.horizontalItems[i].title
                                } else {
                                    title.text = ""
                                }


                                Utils.loadCachedImage(adapter.mContext, colorSqImg, adapter.horizontalItems[i].imageUrl)

                                holder.sliderColorSq.addView(view)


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


            override fun onFailure(call: Call<List<ContentItem>>, t: Throwable) {
                Utils.logWarning(adapter.tag, t.toString())
                loadingListener?.invoke(false)
                holder.progressBar.visibility = View.GONE

                if (t is NoInternetException) {
                    Utils.logWarning(adapter.tag, t.toString())
                }
            }


            /**
             * Passes the item's resource id, type id and title plus the section id. The section id
             * is also written to Prefs.
             */
            private fun openGenreActivity(adapter: ParentAdapter, response: Response<List<ContentItem>>,
                                          i: Int, container: HomeSection, v: View) {
                // Same reassignment as in the rect click handler: i indexes this response's body,
                // so the shared list is reset to it before lookup.
                adapter.horizontalItems = response.body()!!

                val intent = Intent(adapter.mContext, GenreHipHopActivity::class.java)
                intent.putExtra(AppConstants.itemResourceIdKey, adapter.horizontalItems[i].itemResourceId)
                intent.putExtra(AppConstants.itemTypeIdKey, adapter.horizontalItems[i].itemTypeId)
                intent.putExtra(AppConstants.titleKey, adapter.horizontalItems[i].title)
                intent.putExtra(AppConstants.sectionIdKey, container.id)
                Prefs.putInt(AppConstants.sectionIdKey, container.id)
                adapter.mContext.startActivity(intent)
            }
        }

    }



    /**
     * Enqueues the dashboard request for one section shown as circles.
     */
    class CircleLoadTask constructor(private val adapter: ParentAdapter, private val container: HomeSection,
                                     private val holder: CircleViewHolder)
        : (AnkoAsyncContext<CircleViewHolder>) -> Unit {



        @SuppressLint("SetTextI18n")
        override fun invoke(p1: AnkoAsyncContext<CircleViewHolder>) = with(p1){


            fun loadCircleImages(ctx: AnkoAsyncContext<CircleViewHolder>) {
                Log.d(adapter.tag, "Invoke showCircleImages API")

                loadingListener?.invoke(true)

                fun de(): Call<List<ContentItem>> {
                    return adapter.apiService!!.getDashboardItems(container.id)
                }

                val de = de()


                val cb = CircleCallback(holder, adapter, container)

                de.enqueue(cb)
            } //end of function

            loadCircleImages(p1)
        }

        /**
         * Fills the circle row. A tap opens the album song list for that item.
         */
        class CircleCallback constructor(private val holder: CircleViewHolder, private val adapter: ParentAdapter,
                                         private val container: HomeSection) : Callback<List<ContentItem>> {


            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<List<ContentItem>>, response: Response<List<ContentItem>>) {
                if (response.isSuccessful) {
                    holder.progressBar.visibility = View.GONE
                    loadingListener?.invoke(false)


                    if (response.body() != null) {
                        adapter.horizontalItems = response.body()!!

                        if (adapter.horizontalItems.isNotEmpty()) {
                            Log.d(adapter.tag, "Inside CircleViewHolder: List size" +
                                    " is ${adapter.horizontalItems.size}")

                            holder.titleView.text = container.title


                            for (i in 0 until adapter.horizontalItems.size) {
                                val view = LayoutInflater.from(adapter.mContext).inflate(R.layout.circlephoto_item, holder.rvsliderCircle, false)
                                val circleImg = view.findViewById<View>(R.id.circleTopImage) as ImageView
                                val circleText = view.findViewById<View>(R.id.tvTitle) as TextView
                                circleText.isSelected = true


                                Utils.loadCachedImage(adapter.mContext, circleImg, adapter.horizontalItems[i].imageUrl)

                                if (adapter.horizontalItems[i].title.isNotEmpty()) {
                                    circleText.text = adapter.horizontalItems[i].title
                                } else {
                                    circleText.text = ""
                                }


                                holder.rvsliderCircle.addView(view)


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


            override fun onFailure(call: Call<List<ContentItem>>, t: Throwable) {
                Utils.logWarning(adapter.tag, t.toString())
                loadingListener?.invoke(false)
                holder.progressBar.visibility = View.GONE

                if (t is NoInternetException) {
                    Utils.logWarning(adapter.tag, t.toString())
                }
            }


            /**
             * Sends the same extras as the genre screen plus the image URL, and writes the section
             * id to Prefs.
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
                adapter.mContext.startActivity(intent)
            }
        }

    }

}//end of main class
