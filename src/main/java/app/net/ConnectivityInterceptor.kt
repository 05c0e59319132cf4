/*
 * OkHttp interceptor that checks the active network on every request. With no connected network it
 * throws NoInternetException and never calls the chain; otherwise it forwards a rebuilt but
 * unchanged copy of the request.
 */
package app.net

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.Interceptor
import okhttp3.Response

internal class ConnectivityInterceptor(private val context: Context) :
    Interceptor {
    val isNetworkAvailable: Boolean
        get() {
            // Looked up on each read, so every request sees the current network state.
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo != null
                    && networkInfo.isConnected
        }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!isNetworkAvailable)
            throw NoInternetException()

        return chain.proceed(
            chain
                .request()
                .newBuilder()
                .build()
        )

    }
}
