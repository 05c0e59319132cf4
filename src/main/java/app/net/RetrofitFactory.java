/*
 * A static helper passes the client to AppModule.provideRetrofit and rejects a null Retrofit with
 * NullPointerException. get() always throws AssertionError.
 */
package app.net;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory implements javax.inject.Provider {

    public static Retrofit provideRetrofit(AppModule module,  OkHttpClient okHttpClient) {
        return Preconditions.checkNotNull(module.provideRetrofit(okHttpClient),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Retrofit get() {
        throw new AssertionError();
    }
}
