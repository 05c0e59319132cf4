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

import md.b0_2;
import md.d0_2;
import md.w_2;
import md.z_2;

import se.c0_2;

public final class UnsafeApiClient {

    private static c0_2 retrofit;

    public static final UnsafeApiClient INSTANCE = new UnsafeApiClient();

    private static final z_2.a_2 okHttpBuilder = new z_2.a_2();

    private static final c0_2.b_2 retrofitBuilder = new c0_2.b_2()
            .b("https://api.bmusicworld.com/services/")
            .a(te.a_2.g(new com.google.gson.f_2()));

    private static d0_2 addJsonHeader(w_2.a_2 chain) {
        zc.k_2.f(chain, "chain");
        b0_2 request = chain.d();
        b0_2 newRequest = request.i()
                .d("Content-Type", "application/json")
                .f(request.h(), request.a())
                .b();
        return chain.a(newRequest);
    }

    // The platform's default trust managers, so server certificates are verified.
    private static final TrustManager[] trustManagers = defaultTrustManagers();

    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private UnsafeApiClient() {
    }

    public final <S> S create(Class<S> serviceClass) {
        try {
            okHttpBuilder.a(chain -> addJsonHeader(chain));
            okHttpBuilder.b(new ConnectionCloseInterceptor());
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(
                    null,
                    trustManagers,
                    new SecureRandom()
            );
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // Left at its default level: sign-in and profile requests carry passwords in their URLs.
            ae.a_2 logging = new ae.a_2(null, 1, null);
            z_2.a_2 okhttpbuilder2 = (okHttpBuilder.a(logging));
             z_2 okHttpClient =  okhttpbuilder2.f(10000L,TimeUnit.SECONDS)
                    .P(sslSocketFactory, (X509TrustManager) trustManagers[0])
                    .N(500L, TimeUnit.SECONDS)
                    .c();
            retrofit = retrofitBuilder.f(okHttpClient).d();
        } catch (Exception e) {
            e.printStackTrace();
        }

        c0_2 retrofit = UnsafeApiClient.retrofit;
        zc.k_2.c(retrofit);
        return retrofit.b(serviceClass);
    }

    public final TrustManager[] getTrustManagers() {
        return trustManagers;
    }
}
