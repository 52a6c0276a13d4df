/*
 * Requests one page of GIFs through ApiTask and passes the items, the answer status and "total" to
 * the callback on the main thread.
 */
package app.wallpaper.task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.wallpaper.listener.GifListCallback;
import app.wallpaper.model.GifItem;
import okhttp3.RequestBody;

/**
 * Loads one page of GIFs.
 */
public class GifListLoader extends ApiTask {

    private GifListCallback callback;
    private ArrayList<GifItem> gifs = new ArrayList<>();
    private int total = 0;

    public GifListLoader(GifListCallback callback, RequestBody requestBody) {
        super(requestBody);
        this.callback = callback;
    }

    @Override
    void parse(JSONObject json) throws JSONException {
        // Built in a local list and assigned only at the end, so a JSONException partway through
        // the array leaves gifs empty instead of half-filled.
        ArrayList<GifItem> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("gifs");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // id and image use getString, so an entry lacking either fails the whole page; views
            // and rate default to 0.
            list.add(new GifItem(o.getString("id"), o.getString("image"), o.optInt("views"),
                    (float) o.optDouble("rate", 0)));
        }
        gifs = list;
        total = json.optInt("total");
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onResult(success, status, message, gifs, total);
    }
}
