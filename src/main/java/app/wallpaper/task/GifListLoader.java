package app.wallpaper.task;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import app.wallpaper.listener.GifListCallback;
import app.wallpaper.model.GifItem;
import okhttp3.RequestBody;

/**
 * Loads one page of GIFs.
 */
public class GifListLoader extends AsyncTask<Void, Void, Void> {

    private GifListCallback callback;
    private RequestBody requestBody;
    private String success = "0", status = "", message = "";
    private ArrayList<GifItem> gifs = new ArrayList<>();
    private int total = 0;

    public GifListLoader(GifListCallback callback, RequestBody requestBody) {
        this.callback = callback;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject json = WallpaperLoadTask.post(requestBody);
            ArrayList<GifItem> list = new ArrayList<>();
            JSONArray array = json.optJSONArray("gifs");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new GifItem(o.getString("id"), o.getString("image"), o.optInt("views"),
                        (float) o.optDouble("rate", 0)));
            }
            status = json.optString("status");
            message = json.optString("message");
            total = json.optInt("total");
            gifs = list;
            success = "1";
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onResult(success, status, message, gifs, total);
    }
}
