/*
 * Requests one page of wallpapers through ApiTask and hands the list, the answer status and
 * "total" to the listener on the main thread.
 */
package app.wallpaper.task;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.wallpaper.listener.WallpaperLoadListener;
import app.wallpaper.model.Wallpaper;
import okhttp3.RequestBody;

/**
 * Loads one page of wallpapers.
 */
public class WallpaperLoadTask extends ApiTask {

    private WallpaperLoadListener listener;
    private ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    private int total = 0;

    public WallpaperLoadTask(WallpaperLoadListener listener, RequestBody requestBody) {
        super(requestBody);
        this.listener = listener;
    }

    @Override
    void parse(JSONObject json) throws JSONException {
        // A missing "wallpapers" array gives an empty list, which CategoryWallFragment takes as
        // the end of the results.
        wallpapers = parseWallpapers(json.optJSONArray("wallpapers"));
        // 0 when "total" is absent.
        total = json.optInt("total");
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onLoaded(success, status, message, wallpapers, total);
    }
}
