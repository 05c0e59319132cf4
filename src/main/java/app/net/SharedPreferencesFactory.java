/*
 * Provides SharedPreferences by asking AppModule and rejecting null with NullPointerException.
 * create builds the Provider instance that DaggerAppComponent wraps in DoubleCheck.
 */
package app.net;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements javax.inject.Provider {
    private final AppModule module;

    public SharedPreferencesFactory(AppModule module) {
        this.module = module;
    }

    public static SharedPreferences provideSharedPreferences(AppModule module) {
        return Preconditions.checkNotNull(module.provideSharedPreferences(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SharedPreferencesFactory create(AppModule module) {
        return new SharedPreferencesFactory(module);
    }

    public static SharedPreferences proxyProvideSharedPreferences(AppModule module) {
        return provideSharedPreferences(module);
    }

    @Override
    public SharedPreferences get() {
        // Asks the module again on every call; behind DoubleCheck, only the first get() reaches
        // this.
        return proxyProvideSharedPreferences(module);
    }
}
