/*
 * Queries the recent-played DAO on the background thread and then posts exactly one UI-thread
 * action. A non-empty list goes to SmallCircleUpdater; a null or empty list shows the holder's
 * no-data view and hides see-all.
 */
package adapters

import android.util.Log
import android.view.View
import com.elronex.bmusic.room.AppDatabase
import org.jetbrains.anko.AnkoAsyncContext as AnkoContext
import org.jetbrains.anko.uiThread

/**
 * Loads the recently played songs from the local Room database in the background context.
 */
class SmallCircleLoader(private val adapter: ParentAdapter, private val holder: ParentAdapter.SmallSquareViewHolder) :
        (AnkoContext<ParentAdapter.SmallSquareViewHolder>) -> Unit {

    override fun invoke(doAsync: AnkoContext<ParentAdapter.SmallSquareViewHolder>) {
        Log.d(adapter.TAG, "Invoke showSmallCircleImages API")
        // The query stays on this background thread because Room rejects main-thread queries
        // unless that is explicitly allowed.
        val itemList = AppDatabase.getDatabase(adapter.mContext).recentPlayedDao.all

        // isNullOrEmpty treats a null result the same as an empty list.
        if (!itemList.isNullOrEmpty()) {
            doAsync.uiThread(SmallCircleUpdater(holder, itemList))
        } else {
            doAsync.uiThread {
            holder.noDataView.visibility = View.VISIBLE
            holder.seeAllView.visibility = View.GONE
            }
        }
    }
}
