/*
 * Creates a Google Mobile Ads banner in code, gives it the standard banner size, takes its ad unit
 * id from a string resource and places it in the given layout. A listener only logs load, failure,
 * click, open and close events, and the view then requests an ad with a default AdRequest. Each
 * showBanner call builds and adds a new banner view.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.LinearLayout;

import com.elronex.bmusic.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

import kotlin.jvm.internal.Intrinsics;

public final class BannerAdHelper {
   private Context context;
   private final String logTag;

   public BannerAdHelper(Context context) {
      logTag = "AdsHelper";
      this.context = context;
   }

   public final String getLogTag() {
      return this.logTag;
   }

   public final void showBanner(LinearLayout layout) {
      // A null context throws here, before any view is built.
      Intrinsics.checkNotNull(context);
      BaseAdView adView = new AdView(context);
      Resources resources = context != null ? context.getResources() : null;
      adView.setAdUnitId(String.valueOf(resources != null ? resources.getString(R.string.banner_ad_test_id) : null));
      adView.setAdSize(AdSize.BANNER);

      // With a null layout, the banner is still built and loaded but is never attached to the
      // screen.
      if (layout != null) {
         layout.addView(adView);
      }

      // The listener is attached before loadAd so that the loaded and failed callbacks get logged.
      adView.setAdListener(new AdListener() {
         @Override
         public void onAdFailedToLoad(LoadAdError adError) {
            Intrinsics.checkNotNullParameter(adError, "adError");
            // Each message repeats the tag; for example, tag AdsHelper logs "AdsHelper:
            // onAdLoaded".
            Log.d(BannerAdHelper.this.getLogTag(), BannerAdHelper.this.getLogTag() + ": onAdFailedToLoad and error is " + adError);
         }

         @Override
         public void onAdClicked() {
            Log.d(BannerAdHelper.this.getLogTag(), BannerAdHelper.this.getLogTag() + ": onAdClicked");
         }

         @Override
         public void onAdClosed() {
            Log.d(BannerAdHelper.this.getLogTag(), BannerAdHelper.this.getLogTag() + ": onAdClosed");
         }

         @Override
         public void onAdLoaded() {
            Log.d(BannerAdHelper.this.getLogTag(), BannerAdHelper.this.getLogTag() + ": onAdLoaded");
         }

         @Override
         public void onAdOpened() {
            Log.d(BannerAdHelper.this.getLogTag(), BannerAdHelper.this.getLogTag() + ": onAdOpened");
         }
      });
      AdRequest adRequest = (new AdRequest.Builder()).build();
      Intrinsics.checkNotNullExpressionValue(adRequest, "Builder().build()");
      adView.loadAd(adRequest);

   }
}
