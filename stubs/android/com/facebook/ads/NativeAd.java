// Stand-in for the Facebook Audience Network SDK (no network): a native ad with placeholder assets.
package com.facebook.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.util.List;

public class NativeAd {

    NativeAd() {
    }

    public String getAdvertiserName() {
        return "Advertiser";
    }

    public String getAdBodyText() {
        return "Placeholder ad text";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    // The placeholder has no destination to open, so only the media and icon are filled.
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
        mediaView.setBackgroundColor(Color.LTGRAY);
        adIconView.setImageDrawable(new ColorDrawable(Color.GRAY));
    }
}
