// Stand-in for the Facebook Audience Network SDK (no network): loads `count` placeholder native ads and hands them out in turn.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final int count;
    private final ArrayList<NativeAd> ads = new ArrayList<>();
    private int next = 0;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Calls back at once; the SDK loads over the network first.
     */
    public void loadAds() {
        ads.clear();
        for (int i = 0; i < count; i++) {
            ads.add(new NativeAd());
        }
        if (listener != null) {
            listener.onAdsLoaded();
        }
    }

    // Cycles through the loaded ads; null before any are loaded.
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        return ads.get(next++ % ads.size());
    }
}
