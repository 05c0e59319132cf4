package app.net;

import android.content.SharedPreferences;

import base.SessionPrefs;

import ic.b_2;

public final class UserPreferencesFactory implements mc.a_2 {
    private final AppModule module;
    private final mc.a_2<SharedPreferences> sharedPreferencesProvider;

    public UserPreferencesFactory(AppModule module, mc.a_2<SharedPreferences> sharedPreferencesProvider) {
        this.module = module;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static SessionPrefs provideUserPreferences(AppModule module, SharedPreferences preferences) {
        return (SessionPrefs) b_2.c(module.provideUserPreferences(preferences),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserPreferencesFactory create(AppModule module, mc.a_2<SharedPreferences> sharedPreferencesProvider) {
        return new UserPreferencesFactory(module, sharedPreferencesProvider);
    }

    public static SessionPrefs proxyProvideUserPreferences(AppModule module, mc.a_2<SharedPreferences> preferences) {
        return provideUserPreferences(module, (SharedPreferences) preferences.get());
    }

    @Override
    public SessionPrefs get() {
        return proxyProvideUserPreferences(module, sharedPreferencesProvider);
    }
}
