/*
 * Appends a "Connection: close" header to every request in the chain, asking that the connection
 * be closed after the response instead of kept for reuse. Because addHeader appends, any existing
 * Connection header stays alongside it.
 */
package app.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ConnectionCloseInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        Request newRequest = request.newBuilder().addHeader("Connection", "close")
                .build();
        return chain.proceed(newRequest);
    }
}
