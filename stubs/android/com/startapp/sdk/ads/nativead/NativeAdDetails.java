// Stand-in for the StartApp SDK (no network): the details of a placeholder native ad.
package com.startapp.sdk.ads.nativead;

import android.graphics.Bitmap;
import android.graphics.Color;

public class NativeAdDetails {

    private final Bitmap image;

    public NativeAdDetails() {
        image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GRAY);
    }

    public Bitmap getImageBitmap() {
        return image;
    }

    public String getTitle() {
        return "Sample app";
    }

    public String getDescription() {
        return "Placeholder ad text";
    }

    public boolean isApp() {
        return true;
    }
}
