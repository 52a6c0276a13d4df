// Stand-in for the AdMob SDK (no network): a native ad with placeholder assets.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public static class Image {
        // getDrawable()
        public Drawable a() {
            return new ColorDrawable(Color.GRAY);
        }
    }

    // headline
    public String e() {
        return "Sample ad";
    }

    // body
    public String c() {
        return "Placeholder ad text";
    }

    // call to action
    public String d() {
        return "Open";
    }

    // icon
    public Image f() {
        return new Image();
    }

    // price
    public String h() {
        return "Free";
    }

    // store
    public String j() {
        return "Store";
    }

    // star rating
    public Double i() {
        return 4.0;
    }

    // advertiser
    public String b() {
        return "Advertiser";
    }

    // destroy(): a placeholder holds nothing to release.
    public void a() {
    }
}
