/*
 * A static helper passes the logging interceptor to AppModule.provideOkHttpClient and rejects a
 * null client with NullPointerException. get() always throws AssertionError.
 */
package app.net;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements javax.inject.Provider {

    public static OkHttpClient provideOkHttpClient(AppModule module, okhttp3.logging.HttpLoggingInterceptor loggingInterceptor) {
        return Preconditions.checkNotNull(module.provideOkHttpClient(loggingInterceptor),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public OkHttpClient get() {
        throw new AssertionError();
    }
}
