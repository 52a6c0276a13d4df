/*
 * Main-thread hooks that HomeTask calls before its request and with every parsed section.
 */
package app.wallpaper.callback;

import app.wallpaper.model.Banner;
import app.wallpaper.model.Category;
import app.wallpaper.model.Wallpaper;

import java.util.ArrayList;

public interface HomeCallback {
    void onStart();

    /**
     * On failure, success is "0" and each list is empty.
     */
    void onEnd(String success, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest,
               ArrayList<Wallpaper> popular, ArrayList<Wallpaper> recent, ArrayList<Category> categories,
               ArrayList<Banner> banners);
}
