/*
 * Hands out one shared Retrofit through INSTANCE.getRetrofit(). Each call builds an OkHttpClient
 * with JsonApiClient's trust managers, long timeouts and no idle connection reuse. However, the
 * Retrofit in the static field is created only on the first call, so only that first client ever
 * serves requests. Failures in the security setup escape as the original GeneralSecurityException.
 */
package app.net;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitSingleton {
    private static Retrofit retrofit;

    public static final RetrofitSingleton INSTANCE = new RetrofitSingleton();

    // The API's base URL; the system property "bmusic.api.url" points runs at another server.
    public static final String BASE_URL = System.getProperty("bmusic.api.url", "https://api.bmusicworld.com/services/");

    private RetrofitSingleton() {
    }

    public final Retrofit getRetrofit() {
        try {
            // Left at its default level: sign-in and profile requests carry passwords in their bodies.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // With null key managers no client certificate is offered. The trust managers alone
            // decide which server certificates are accepted.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(
                    null,
                    JsonApiClient.INSTANCE.getTrustManagers(),
                    new SecureRandom()
            );
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // Each timeout is 60 minutes. callTimeout bounds the whole call, including retries and
            // redirects.
            OkHttpClient.Builder clientBuilder =
                     new OkHttpClient.Builder().followRedirects(true).followSslRedirects(true).retryOnConnectionFailure(true).cache(null)
                            .readTimeout(60L, TimeUnit.MINUTES)
                            .connectTimeout(60L, TimeUnit.MINUTES)
                            .writeTimeout(60L, TimeUnit.MINUTES)
                            .callTimeout(60L, TimeUnit.MINUTES);
            // getTrustManagers() must return at least one manager, and the first must be an
            // X509TrustManager, or this cast fails.
            clientBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager) JsonApiClient.INSTANCE.getTrustManagers()[0]);
               // A pool with zero idle slots evicts every connection as soon as it goes idle. The
               // 5-minute keep-alive therefore never holds a connection for a later request.
               OkHttpClient okHttpClient = clientBuilder
               .retryOnConnectionFailure(true)
                    .connectionPool(new ConnectionPool(0, 5L, TimeUnit.MINUTES))
                            .addInterceptor(logging).build();


                if (retrofit == null) {
                    retrofit = new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build();
                }
            kotlin.jvm.internal.Intrinsics.checkNotNull(retrofit);
            return retrofit;
        } catch (GeneralSecurityException e) {
            // The throw only tells the compiler the method ends here; sneakyThrow itself throws
            // the original exception.
            throw RetrofitSingleton.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it never fails and the exception leaves
        // unchanged.
        throw (T) thrown;
    }
}
