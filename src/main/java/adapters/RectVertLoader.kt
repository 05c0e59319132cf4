/*
 * Runs as the body of an Anko doAsync block for a vertical-rectangle section. It signals loading
 * with ParentAdapter.callback(true) and then enqueues the dashboard-items request for the section
 * id with a RectVertCallback.
 */
package adapters

import android.util.Log
import app.model.HomeSection
import org.jetbrains.anko.AnkoAsyncContext as AnkoContext

class RectVertLoader(private val adapter: ParentAdapter, private val container: HomeSection, private val holder: ParentAdapter.RectVertViewHolder) :
        (AnkoContext<ParentAdapter.RectVertViewHolder>) -> Unit {

    override fun invoke(doAsync: AnkoContext<ParentAdapter.RectVertViewHolder>) {
        Log.d(adapter.TAG, "Invoke showRectVertImages API")
        ParentAdapter.callback?.invoke(true)

        // The !! throws if the adapter's apiService is still null.
        val apiService = adapter.apiService!!
        val call = apiService.getDashboardItems(container.id)

        // enqueue returns at once, and Retrofit delivers the result to RectVertCallback later.
        call.enqueue(RectVertCallback(holder, adapter, container))
    }
}
