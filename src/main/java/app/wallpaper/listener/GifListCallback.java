package app.wallpaper.listener;

import app.wallpaper.model.GifItem;

import java.util.ArrayList;

/**
 * status is "1" when an answer arrived and parsed; unauthUser is the answer's status ("-1" = refused user).
 */
public interface GifListCallback {
    void onStart();

    /**
     * items is never null. totalCount is 0 when the answer has no total.
     */
    void onResult(String status, String unauthUser, String message, ArrayList<GifItem> items, int totalCount);
}
