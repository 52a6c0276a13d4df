// Stand-in for the AdMob SDK (no network): hands the requested number of placeholder native ads to the listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once, before returning; AdMob answers later, over the network.
     */
    public void loadAds(AdRequest request, int count) {
        for (int i = 0; i < count; i++) {
            listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
        }
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        // Placeholder ads never fail, so the listener is never called.
        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        // build()
        public AdLoader a() {
            return new AdLoader(listener);
        }
    }
}
