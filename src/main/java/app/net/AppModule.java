/*
 * Builds the objects DaggerAppComponent injects. The chain runs from the logging interceptor to
 * provideOkHttpClient, then to provideRetrofit and provideApiInterface. Separately,
 * provideSharedPreferences feeds provideUserPreferences. Each method creates a fresh object, so
 * any sharing comes only from caching in the component. The Kotlin Intrinsics checks reject null
 * arguments and null results up front.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import base.SessionPrefs;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class AppModule {
    /**
     * Used to open the default SharedPreferences and handed to ConnectivityInterceptor.
     */
    private final Context mContext;

    public final ApiInterface provideApiInterface(Retrofit retroFit) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(retroFit, "retroFit");
        // Retrofit.create returns a proxy that turns each annotated ApiInterface method into a
        // Call.
        ApiInterface service = retroFit.create(ApiInterface.class);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(service, "retroFit.create<ApiInter\u2026ApiInterface::class.java)");
        return service;
    }

    public AppModule(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "mContext");
        this.mContext = context;
    }

    public final HttpLoggingInterceptor provideLoggingInterceptor() {
        // Left at its default level: sign-in and profile requests carry passwords in their bodies.
        return new HttpLoggingInterceptor();
    }

    public final OkHttpClient provideOkHttpClient(HttpLoggingInterceptor httpLoggingInterceptor) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(httpLoggingInterceptor, "httpLoggingInterceptor");
        // OkHttp runs application interceptors in the order they are added, so the logging
        // interceptor runs first and wraps ConnectivityInterceptor.
        return (new OkHttpClient.Builder()).addInterceptor(httpLoggingInterceptor).addInterceptor(new ConnectivityInterceptor(this.mContext)).build();
    }

    public final Retrofit provideRetrofit(
            OkHttpClient okHttpClient) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
        // Lenient Gson accepts slightly malformed JSON, such as unquoted names, that the default
        // parser rejects. RetrofitSingleton uses the default, stricter parser.
        Retrofit retroFit = (new Retrofit.Builder()).baseUrl(RetrofitSingleton.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create((new com.google.gson.GsonBuilder()).setLenient().create())).client(okHttpClient).build();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(retroFit, "Builder()\n            .b\u2026ent)\n            .build()");
        return retroFit;
    }

    public final SessionPrefs provideUserPreferences(
             SharedPreferences preferences) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(preferences, "preferences");
        return new SessionPrefs(preferences);
    }

    public final SharedPreferences provideSharedPreferences() {
        // Opens the default preferences file shared across the app for this context.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(preferences, "getDefaultSharedPreferences(mContext)");
        return preferences;
    }
}
