// Stand-in for Google Mobile Ads' banner view (see MobileAds): no ad service is reached; a loaded
// banner is a plain grey box of the banner's size marked "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(Color.GRAY);
        removeAllViews();
        addView(box, new LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density), Gravity.CENTER));
        // Called before loadAd returns and never replaced by onAdFailedToLoad, while the SDK
        // reports one or the other later, once its ad request ends.
        if (adListener != null) adListener.onAdLoaded();
    }
}
