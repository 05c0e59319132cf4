package app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import base.SessionPrefs;

import md.z_2;

import se.c0_2;

public final class AppModule {
    private final Context mContext;

    public final ApiInterface provideApiInterface(c0_2 retroFit) {
        zc.k_2.f(retroFit, "retroFit");
        Object service = retroFit.b((Class)ApiInterface.class);
        zc.k_2.e(service, "retroFit.create<ApiInter\u2026ApiInterface::class.java)");
        return (ApiInterface)service;
    }

    public AppModule(Context context) {
        zc.k_2.f(context, "mContext");
        this.mContext = context;
    }

    public final ae.a_2 provideLoggingInterceptor() {
        // Left at its default level: sign-in and profile requests carry passwords in their URLs.
        ae.a_2 logging = new ae.a_2(null, 1, null);
        return logging;
    }

    public final z_2 provideOkHttpClient(ae.a_2 httpLoggingInterceptor) {
        zc.k_2.f(httpLoggingInterceptor, "httpLoggingInterceptor");
        z_2 okHttpClient = (new z_2.a_2()).a(httpLoggingInterceptor).a(new ConnectivityInterceptor(this.mContext)).c();
        return okHttpClient;
    }

    public final c0_2 provideRetrofit(
            z_2 okHttpClient) {
        zc.k_2.f(okHttpClient, "okHttpClient");
        c0_2 retroFit = (new c0_2.b_2()).b("https://api.bmusicworld.com/services/")
                .a(te.a_2.g((new com.google.gson.g_2()).c().b())).f(okHttpClient).d();
        zc.k_2.e(retroFit, "Builder()\n            .b\u2026ent)\n            .build()");
        return retroFit;
    }

    public final SessionPrefs provideUserPreferences(
             SharedPreferences preferences) {
        zc.k_2.f(preferences, "preferences");
        return new SessionPrefs(preferences);
    }

    public final SharedPreferences provideSharedPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        zc.k_2.e(preferences, "getDefaultSharedPreferences(mContext)");
        return preferences;
    }
}
