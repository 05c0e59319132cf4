/*
 * Singleton OkHttp interceptor that opens the network exchange for the current call and passes the
 * unchanged request down a copy of the chain carrying that exchange.
 */
package app.network.interceptor;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.connection.Exchange;
import okhttp3.internal.http.RealInterceptorChain;

public final class RequestInterceptor implements Interceptor {
    public static final RequestInterceptor INSTANCE = new RequestInterceptor();

    private RequestInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        // The cast works only with OkHttp's own chain class; any other Chain implementation throws
        // ClassCastException here.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Exchange exchange = realChain.getCall$okhttp().initExchange$okhttp(realChain);
        // Copy the chain with only the exchange replaced
        RealInterceptorChain nextChain = ChainCopyKt.copyWithExchange(realChain, exchange);
        return nextChain.proceed(realChain.request());
    }
}
