// Stand-in for Google Mobile Ads: the served play-services-ads-lite 19.0.1 lacks LoadAdError and
// AdListener.onAdFailedToLoad(LoadAdError), which BannerAdHelper calls; 25.3.0 holds no classes (they
// are in play-services-ads-api, not served). Keeps the request configuration and reports
// initialization as complete.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once on the caller's thread, while the SDK calls back later, once its
        // adapters have started.
        listener.onInitializationComplete(new InitializationStatus());
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }
}
