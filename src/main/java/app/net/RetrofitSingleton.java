package app.net;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import md.z_2;

import se.c0_2;

public final class RetrofitSingleton {
    private static c0_2 retrofit;

    public static final RetrofitSingleton INSTANCE = new RetrofitSingleton();

    private RetrofitSingleton() {
    }

    public final c0_2 getRetrofit() {
        try {
            c0_2 newRetrofit;
            // Left at its default level: sign-in and profile requests carry passwords in their URLs.
            ae.a_2 logging = new ae.a_2(null, 1, null);
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(
                    null,
                    UnsafeApiClient.INSTANCE.getTrustManagers(),
                    new SecureRandom()
            );
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            z_2.a_2 unsafeClientBuilder =
                     new z_2.a_2().h(true).i(true).O(true).d(null)
                            .N((long) 60, TimeUnit.MINUTES)
                            .f((long)60, TimeUnit.MINUTES)
                            .Q((long)60, TimeUnit.MINUTES)
                            .e((long)60, TimeUnit.MINUTES);
            unsafeClientBuilder.P(sslSocketFactory, (X509TrustManager) UnsafeApiClient.INSTANCE.getTrustManagers()[0]);
               z_2 okHttpClient = unsafeClientBuilder
               .O(true)
                    .g(new md.k_2(0, 5L, TimeUnit.MINUTES))
                            .a(logging).c();


                if (retrofit == null) {
                    newRetrofit = new c0_2.b_2().b("https://api.bmusicworld.com/services/").a(te.a_2.f()).f(okHttpClient).d();
                    retrofit = newRetrofit;
                }
            zc.k_2.c(retrofit);
            return retrofit;
        } catch (GeneralSecurityException e) {
            throw RetrofitSingleton.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
