/*
 * Provides SessionPrefs from a module and a SharedPreferences provider, rejecting a null result
 * with NullPointerException. DaggerAppComponent wraps the instance from create in DoubleCheck, so
 * SessionPrefs is built once per component.
 */
package app.net;

import android.content.SharedPreferences;

import base.SessionPrefs;

import dagger.internal.Preconditions;

public final class UserPreferencesFactory implements javax.inject.Provider {
    private final AppModule module;
    private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

    public UserPreferencesFactory(AppModule module, javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
        this.module = module;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static SessionPrefs provideUserPreferences(AppModule module, SharedPreferences preferences) {
        return Preconditions.checkNotNull(module.provideUserPreferences(preferences),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserPreferencesFactory create(AppModule module, javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
        return new UserPreferencesFactory(module, sharedPreferencesProvider);
    }

    public static SessionPrefs proxyProvideUserPreferences(AppModule module, javax.inject.Provider<SharedPreferences> preferences) {
        // Reads SharedPreferences from the provider on each call and wraps it in a new
        // SessionPrefs. DaggerAppComponent passes the cached provider, so every SessionPrefs sees
        // the same preferences object.
        return provideUserPreferences(module, preferences.get());
    }

    @Override
    public SessionPrefs get() {
        return proxyProvideUserPreferences(module, sharedPreferencesProvider);
    }
}
