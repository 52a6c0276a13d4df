package app.wallpaper.listener;

import app.wallpaper.model.Wallpaper;

import java.util.ArrayList;

/**
 * success is "1" when an answer arrived and parsed; data is the answer's status ("-1" = refused user).
 */
public interface WallpaperLoadListener {
    void onStart();

    /**
     * list is never null. countAll is 0 when the answer has no total.
     */
    void onLoaded(String success, String data, String message, ArrayList<Wallpaper> list, int countAll);
}
