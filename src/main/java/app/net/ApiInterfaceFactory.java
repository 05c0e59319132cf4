/*
 * A static helper asks AppModule for the ApiInterface and throws NullPointerException if it gets
 * null. get() always throws AssertionError, so only the static method is usable.
 */
package app.net;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class ApiInterfaceFactory implements javax.inject.Provider {
    public static ApiInterface provideApiInterface(AppModule module, Retrofit retroFit) {
        return Preconditions.checkNotNull(module.provideApiInterface(retroFit),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiInterface get() {
        throw new AssertionError();
    }
}
