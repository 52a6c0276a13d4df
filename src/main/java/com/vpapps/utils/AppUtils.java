package com.vpapps.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.rstudio.jhopewallpaper.R;
import com.startapp.sdk.ads.nativead.NativeAdDetails;

import app.wallpaper.listener.WallpaperOpenListener;
import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Screen-side helpers: network check, API request bodies, image URLs sized for where they are
 * shown, messages and the banner ad.
 */
public class AppUtils {

    private Context context;
    private WallpaperOpenListener openListener;

    /**
     * openListener is set only by the other constructor, which openWallpaper needs.
     */
    public AppUtils(Context context) {
        this.context = context;
    }

    public AppUtils(Context context, WallpaperOpenListener openListener) {
        this.context = context;
        this.openListener = openListener;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo gives null.
        return info != null && info.isConnected();
    }

    /**
     * The API's form fields, in the order the server reads them: method first, user id 13th and
     * post type 14th.
     */
    public RequestBody buildRequest(String method, int page, String id, String wallType, String catId,
                                    String searchText, String p7, String p8, String p9, String p10,
                                    String p11, String p12, String userId, String postType) {
        // Empty strings are still sent, so the server always gets all 14 fields.
        return new FormBody.Builder()
                .add("method_name", method)
                .add("page", String.valueOf(page))
                .add("id", id)
                .add("wall_type", wallType)
                .add("cat_id", catId)
                .add("search_text", searchText)
                .add("p7", p7)
                .add("p8", p8)
                .add("p9", p9)
                .add("p10", p10)
                .add("p11", p11)
                .add("p12", p12)
                .add("user_id", userId)
                .add("post_type", postType)
                .build();
    }

    /**
     * The listener alone decides what opens; context is not used.
     */
    public void openWallpaper(int position, String type, Context context) {
        openListener.onOpen(position, type);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width of one of columns equal cells with spacingDp between them and at both edges.
     */
    public int getColumnWidth(int columns, int spacingDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, metrics);
        // 1080 px wide at density 3, 3 columns, 3 dp: spacing is 9 px, and (1080 - 4 * 9) / 3 =
        // 348.
        return (int) ((getScreenWidth() - (columns + 1) * spacing) / columns);
    }

    /**
     * The image at the size of where it is shown: kind is a wall type for grid cells (as
     * WallpaperAdapter sizes them), "Home" + wall type for the featured pager (as
     * HomeFragment.updateLayoutSizes does), or "category", "details", "gif".
     */
    public String getImageUrl(String image, String kind) {
        int w, h;
        // "Home" is 4 characters, so type is the wall type that follows it.
        if (kind.startsWith("Home")) {
            String type = kind.substring(4);
            w = getScreenWidth();
            if (type.equals(context.getString(R.string.landscape))) {
                h = (int) (getScreenHeight() * .30);
            } else if (type.equals(context.getString(R.string.square))) {
                // Square featured pages are 200 px less tall than the screen is wide.
                h = w - 200;
            } else {
                h = (int) (getScreenHeight() * .55);
            }
        } else if (kind.equals("category")) {
            // Two columns, half as tall as wide: 1080 px wide gives 526 by 263.
            w = getColumnWidth(2, 3);
            h = w / 2;
        } else if (kind.equals("details")) {
            w = getScreenWidth();
            h = getScreenHeight();
        } else if (kind.equals("") || kind.equals(context.getString(R.string.portrait))) {
            w = getColumnWidth(3, 3);
            h = (int) (w * 1.55);
        } else if (kind.equals(context.getString(R.string.landscape))) {
            w = getColumnWidth(2, 3);
            // Landscape cells are two to a row: 526 wide gives 284 tall.
            h = (int) (w * 0.54);
        } else {
            // Square cells and GIF cells: three square columns.
            w = getColumnWidth(3, 3);
            h = w;
        }
        return AppConfig.serverUrl + "images/" + image + "?w=" + w + "&h=" + h;
    }

    public void showError(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showSnackBar(View view, String message) {
        // A reload may take the view off the screen before the reply comes; the screen then shows it.
        if (!view.isAttachedToWindow()) {
            // This cast needs the helper to be made with an Activity.
            view = ((Activity) context).findViewById(android.R.id.content);
        }
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void showLoginPrompt() {
        Toast.makeText(context, R.string.login_required, Toast.LENGTH_SHORT).show();
    }

    public void loadAd(LinearLayout layout, Activity activity) {
        // With banner ads off the layout is left untouched.
        if (AppConfig.isBannerAd) {
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AppConfig.admobBannerAdId);
            adView.loadAd(new AdRequest.Builder().d());
            layout.addView(adView);
        }
    }

    public static NativeAdDetails getNativeAdDetails() {
        // null while StartApp native ads are off; callers must check.
        return AppConfig.isStartAppNativeAd ? new NativeAdDetails() : null;
    }
}
