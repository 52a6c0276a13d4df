// Stand-in for the AdMob SDK (no network): an ad request, carrying nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        // build()
        public AdRequest d() {
            return new AdRequest();
        }
    }
}
