/*
 * Hands out Retrofit service proxies that send JSON through an OkHttp client, which checks
 * certificates against the platform's default trust managers. Each create call reconfigures the
 * one shared OkHttp builder, builds a new Retrofit from the shared Retrofit builder, stores it in
 * the static field, and only then asks it for the service. A failure while configuring is only
 * printed, and the service then comes from whatever Retrofit an earlier call stored.
 */
package app.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class JsonApiClient {

    /**
     * Overwritten by every successful create; null until the first one succeeds.
     */
    private static Retrofit retrofit;

    public static final JsonApiClient INSTANCE = new JsonApiClient();

    private static final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

    private static final Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl(RetrofitSingleton.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(new com.google.gson.Gson()));

    private static Response addJsonHeader(Interceptor.Chain chain) throws java.io.IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        // Rebuilt with the same method and body, so only the header changes; header() replaces an
        // existing Content-Type instead of adding a second one.
        Request newRequest = request.newBuilder()
                .header("Content-Type", "application/json")
                .method(request.method(), request.body())
                .build();
        return chain.proceed(newRequest);
    }

    // The platform's default trust managers, so server certificates are verified.
    private static final TrustManager[] trustManagers = defaultTrustManagers();

    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            // Thrown while the static fields initialize, so the class fails to load rather than
            // running without trust managers.
            throw new IllegalStateException(e);
        }
    }

    private JsonApiClient() {
    }

    public final <S> S create(Class<S> serviceClass) {
        try {
            // The shared builder keeps what an earlier call added, so its interceptors start empty.
            okHttpBuilder.interceptors().clear();
            okHttpBuilder.networkInterceptors().clear();
            okHttpBuilder.addInterceptor(chain -> addJsonHeader(chain));
            okHttpBuilder.addNetworkInterceptor(new ConnectionCloseInterceptor());
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(
                    null,
                    trustManagers,
                    new SecureRandom()
            );
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // Left at its default level: sign-in and profile requests carry passwords in their bodies.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
             // Logging is added after the JSON header interceptor, so it records requests that
             // already carry Content-Type. If the cast of trustManagers[0] to X509TrustManager
             // fails, the error lands in the catch below.
             OkHttpClient okHttpClient =  okHttpBuilder.addInterceptor(logging).connectTimeout(10000L,TimeUnit.SECONDS)
                    .sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0])
                    .readTimeout(500L, TimeUnit.SECONDS)
                    .build();
            retrofit = retrofitBuilder.client(okHttpClient).build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After a failed setup this is an earlier call's Retrofit; if no call ever succeeded,
        // checkNotNull throws instead of returning a service.
        Retrofit retrofit = JsonApiClient.retrofit;
        kotlin.jvm.internal.Intrinsics.checkNotNull(retrofit);
        return retrofit.create(serviceClass);
    }

    public final TrustManager[] getTrustManagers() {
        return trustManagers;
    }
}
