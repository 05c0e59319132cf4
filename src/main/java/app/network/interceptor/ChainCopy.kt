@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.interceptor

import okhttp3.internal.connection.Exchange
import okhttp3.internal.http.RealInterceptorChain

/** The chain with only its exchange replaced; OkHttp's copy is internal to it, and its Java form is synthetic. */
fun copyWithExchange(chain: RealInterceptorChain, exchange: Exchange): RealInterceptorChain = chain.copy(exchange = exchange)
