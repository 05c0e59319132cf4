/*
 * A static helper fetches the logging interceptor from AppModule and rejects null with
 * NullPointerException. get() always throws AssertionError.
 */
package app.net;

public final class LoggingInterceptorFactory implements javax.inject.Provider {
    public static okhttp3.logging.HttpLoggingInterceptor provideLoggingInterceptor(AppModule module) {
        return dagger.internal.Preconditions.checkNotNull(module.provideLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }



    @Override
    public okhttp3.logging.HttpLoggingInterceptor get() {
        throw new AssertionError();
    }
}
