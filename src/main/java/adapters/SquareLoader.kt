/*
 * Runs as the body of an Anko doAsync block for a square-tile section. It signals loading with
 * ParentAdapter.callback(true) and enqueues the dashboard-items request for the section id with a
 * SquareCallback.
 */
package adapters

import android.util.Log
import app.model.HomeSection
import org.jetbrains.anko.AnkoAsyncContext as AnkoContext

class SquareLoader(private val adapter: ParentAdapter, private val container: HomeSection, private val holder: ParentAdapter.SquareViewHolder) :
        (AnkoContext<ParentAdapter.SquareViewHolder>) -> Unit {

    override fun invoke(doAsync: AnkoContext<ParentAdapter.SquareViewHolder>) {
        Log.d(adapter.TAG, "Invoke showSquareImages API")
        ParentAdapter.callback?.invoke(true)

        // The !! throws if the adapter has no apiService yet.
        val apiService = adapter.apiService!!
        val call = apiService.getDashboardItems(container.id)

        // enqueue is asynchronous, so this block returns before SquareCallback receives the reply.
        call.enqueue(SquareCallback(holder, adapter, container))
    }
}
