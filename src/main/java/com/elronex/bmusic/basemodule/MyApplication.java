/*
 * Application subclass that sets up process-wide services once at startup and exposes the running
 * instance statically. attachBaseContext installs MultiDex. onCreate then records the instance,
 * suppresses the hidden API warning, creates empty media holders, initialises the Facebook and
 * Mobile Ads SDKs, and builds the Dagger AppComponent. getAppComponent also builds that component
 * lazily, so it works even before onCreate has done so.
 */
package com.elronex.bmusic.basemodule;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.facebook.FacebookSdk;
import com.elronex.bmusic.R;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;

import app.net.AppComponent;
import app.net.AppModule;
import app.net.DaggerAppComponent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import kotlin.collections.CollectionsKt;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class MyApplication
  extends MultiDexApplication
{
  public static final Companion Companion = new Companion();
  /**
   * Null until onCreate runs; the static getters read it from here.
   */
  private static MyApplication instance;
  private AppComponent appComponent;
  private final String tag;
  private List<MediaBrowserCompat.MediaItem> mediaItems;
  private TreeMap<String, MediaMetadataCompat> metadataMap;
  
  public MyApplication()
  {
    tag = "MyApplication";
  }
  
  // Initialization status of the ads SDK is not used.
  private static void onAdsInitialized(InitializationStatus status) {}
  
  private final void initAppComponent()
  {
    // AppModule receives this application, so the component's objects can reach the application
    // context.
    appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
  }
  
  @Override
  protected void attachBaseContext(Context context)
  {
    super.attachBaseContext(context);
    // Must run here, before onCreate, so classes in secondary dex files can be loaded later in
    // startup.
    MultiDex.install(this);
  }
  
  // Uses reflection to keep the system from showing its hidden API usage warning.
  public void disableHiddenApiWarning()
  {
    // Each reflection step has its own try, so a failure in the first block does not stop the
    // second.
    try
    {
      Class<?> packageClass = Class.forName("android.content.pm.PackageParser$Package");
      packageClass.getDeclaredConstructor(new Class[]{String.class}).setAccessible(true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
      Method declaredMethod = activityThreadClass.getDeclaredMethod("currentActivityThread", new Class[0]);
      declaredMethod.setAccessible(true);
      // Static method, so it is invoked with a null receiver and returns the current
      // ActivityThread.
      Object activityThread = declaredMethod.invoke(null, new Object[0]);
      Field declaredField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
      declaredField.setAccessible(true);
      declaredField.setBoolean(activityThread, true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final AppComponent getAppComponent()
  {
    // Builds the component on first access if onCreate has not built it yet.
    if (appComponent == null) {
      initAppComponent();
    }
    return appComponent;
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // Assigned first, so anything later in startup can already reach the instance through
    // getInstance.
    instance = this;
    disableHiddenApiWarning();
    mediaItems = new ArrayList<>();
    metadataMap = new TreeMap<>();
    // The application id has to be set before sdkInitialize runs on the next lines.
    FacebookSdk.setApplicationId(getResources().getString(R.string.facebook_app_id));
    Context applicationContext = getApplicationContext();
    FacebookSdk.sdkInitialize(applicationContext);
    MobileAds.initialize(this, status -> onAdsInitialized(status));
    RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().
      setTestDeviceIds(CollectionsKt.listOf("YOUR_TEST_DEVICE_ID")).
      build();
    MobileAds.setRequestConfiguration(requestConfiguration);
    // Builds a new component here even if getAppComponent already made one earlier.
    initAppComponent();
  }
  
  public static final MyApplication getInstance()
  {
    return instance;
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    /**
     * Unlike the static getInstance, this throws NullPointerException instead of returning null
     * when called before onCreate.
     */
    public synchronized MyApplication getInstance()
    {
      MyApplication application = MyApplication.getInstance();
      Objects.requireNonNull(application);
      return application;
    }
  }
}
