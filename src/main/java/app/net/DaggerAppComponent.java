/*
 * Wires AppModule into the three injection targets of AppComponent. SharedPreferences and
 * SessionPrefs are cached per component through DoubleCheck providers, so all targets share one
 * SessionPrefs. ApiInterface is not cached: each getApiInterface call builds a new logging
 * interceptor, OkHttpClient, Retrofit and ApiInterface through the static factory methods. A
 * component is made with builder().appModule(module).build().
 */
package app.net;

import android.content.SharedPreferences;

import app.models.queue.MusicActivityFields;

import base.BaseActivityInjector;
import base.BaseFragment;
import base.FragmentInjector;
import base.SessionPrefs;

import com.elronex.bmusic.basemodule.BaseActivity;
import com.elronex.bmusic.ui.audio.MusicBaseActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
    private AppModule module;
    private Provider<SharedPreferences> sharedPreferencesProvider;
    private Provider<SessionPrefs> userPreferencesProvider;

    /**
     * Not cached: each injected activity or fragment gets its own ApiInterface, backed by its own
     * client.
     */
    private ApiInterface getApiInterface() {
        return ApiInterfaceFactory.provideApiInterface(this.module, this.getRetrofit());
    }

    private OkHttpClient getOkHttpClient() {
        return OkHttpClientFactory.provideOkHttpClient(this.module, LoggingInterceptorFactory.provideLoggingInterceptor(this.module));
    }

    private Retrofit getRetrofit() {
        return RetrofitFactory.provideRetrofit(this.module, this.getOkHttpClient());
    }

    /**
     * sharedPreferencesProvider must be assigned first because it is passed into the SessionPrefs
     * factory. DoubleCheck computes each value on the first get() and returns that same instance
     * afterwards.
     */
    private void initialize(final Builder builder) {
        this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(builder.appModule));
        this.userPreferencesProvider = DoubleCheck.provider(UserPreferencesFactory.create(builder.appModule, this.sharedPreferencesProvider));
    }

    /**
     * Both values come from this component; the SessionPrefs is the cached instance.
     */
    private BaseActivity injectActivityFields(BaseActivity instance) {
        BaseActivityInjector.injectPreferenceManager(instance, this.userPreferencesProvider.get());
        BaseActivityInjector.injectApiInterface(instance, this.getApiInterface());
        return instance;
    }

    private BaseFragment injectDialogFields(BaseFragment instance) {
        FragmentInjector.injectApiInterface(instance, this.getApiInterface());
        FragmentInjector.injectPreferenceManager(instance, this.userPreferencesProvider.get());
        return instance;
    }

    private MusicBaseActivity injectMusicActivityFields(MusicBaseActivity instance) {
        MusicActivityFields.setPreferenceManager(instance, this.userPreferencesProvider.get());
        MusicActivityFields.setApiInterface(instance, this.getApiInterface());
        return instance;
    }

    /**
     * module is stored for the uncached getters, while initialize reads builder.appModule
     * directly.
     */
    private DaggerAppComponent(Builder builder) {
        this.module = builder.appModule;
        this.initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void injectBaseActivity(BaseActivity activity) {
        this.injectActivityFields(activity);
    }

    @Override
    public void injectDialog(BaseFragment dialog) {
        this.injectDialogFields(dialog);
    }

    @Override
    public void injectMusicActivity(MusicBaseActivity activity) {
        this.injectMusicActivityFields(activity);
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        /**
         * Fails if appModule(...) was never called, so a component never exists without a module.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(this.appModule, AppModule.class);
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            // A null module is rejected here, at the setter, not later at build time.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

    }
}
