// Stand-in for the AdMob SDK (no network): ad events, overridden as needed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
