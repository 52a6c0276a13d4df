/*
 * Parses every section of the answer on the background thread into local lists first. Only once
 * all of them are parsed does it write the featured, latest and category caches and then fill the
 * fields. A JSONException anywhere therefore leaves the caches and fields untouched and success at
 * "0". onPostExecute then runs on the main thread, swaps in the new colour list when the answer
 * had one, and hands all the lists to the callback.
 */
package app.wallpaper.task;

import android.content.Context;

import com.vpapps.utils.AppConfig;
import com.vpapps.utils.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.wallpaper.callback.HomeCallback;
import app.wallpaper.model.Banner;
import app.wallpaper.model.Category;
import app.wallpaper.model.ColorItem;
import app.wallpaper.model.Wallpaper;
import okhttp3.RequestBody;

/**
 * Loads the home sections (get_home) or the categories (get_category). The featured and latest
 * lists and the categories an answer carries replace their offline caches, and its colours replace
 * AppConfig.colorList.
 */
public class HomeTask extends ApiTask {

    private DatabaseHelper db;
    private HomeCallback callback;
    private ArrayList<Wallpaper> featured = new ArrayList<>(), latest = new ArrayList<>(),
            popular = new ArrayList<>(), recent = new ArrayList<>();
    private ArrayList<Category> categories = new ArrayList<>();
    private ArrayList<Banner> banners = new ArrayList<>();
    /**
     * Null means the answer had no "colors" array, which keeps the previous AppConfig.colorList.
     */
    private ArrayList<ColorItem> colors;

    public HomeTask(Context context, HomeCallback callback, RequestBody requestBody) {
        super(requestBody);
        // Opened here but used from parse on the background thread.
        db = new DatabaseHelper(context);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    void parse(JSONObject json) throws JSONException {
        // A missing array yields an empty list, not an error.
        ArrayList<Wallpaper> featuredList = parseWallpapers(json.optJSONArray("featured"));
        ArrayList<Wallpaper> latestList = parseWallpapers(json.optJSONArray("latest"));
        ArrayList<Wallpaper> popularList = parseWallpapers(json.optJSONArray("popular"));
        ArrayList<Wallpaper> recentList = parseWallpapers(json.optJSONArray("recent"));
        ArrayList<Category> categoryList = new ArrayList<>();
        JSONArray array = json.optJSONArray("categories");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // getString makes id required: one category without it fails the whole answer before
            // any cache write.
            categoryList.add(new Category(o.getString("id"), o.optString("name"), o.optString("image")));
        }
        ArrayList<Banner> bannerList = new ArrayList<>();
        array = json.optJSONArray("banners");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            bannerList.add(new Banner(o.getString("id"), o.optString("title"), o.optString("image")));
        }
        ArrayList<ColorItem> colorList = new ArrayList<>();
        array = json.optJSONArray("colors");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            colorList.add(new ColorItem(o.getString("id"), o.optString("hex")));
        }

        // Everything parsed: now replace the caches of what the answer carries.
        if (json.has("featured")) {
            cache(featuredList, "featured");
        }
        // Keyed on presence: an answer without "latest" keeps the old cache, while an empty
        // "latest" array clears it.
        if (json.has("latest")) {
            cache(latestList, "latest");
        }
        if (json.has("categories")) {
            db.saveCategories(categoryList);
        }
        featured = featuredList;
        latest = latestList;
        popular = popularList;
        recent = recentList;
        categories = categoryList;
        banners = bannerList;
        // array was last assigned the "colors" lookup, so it is null exactly when that key is
        // missing.
        colors = array != null ? colorList : null;
    }

    private void cache(ArrayList<Wallpaper> wallpapers, String list) {
        // Clearing first makes the cache mirror the answer; an empty list just empties it.
        db.clearWallpapers(list);
        for (Wallpaper w : wallpapers) {
            db.saveWallpaper(w, list);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // Set here, on the main thread, where the screens read it.
        if (colors != null) {
            AppConfig.colorList = colors;
        }
        // On failure every list is still its initial empty one.
        callback.onEnd(success, featured, latest, popular, recent, categories, banners);
    }
}
