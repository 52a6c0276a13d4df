package app.wallpaper.task;

import android.os.AsyncTask;

import com.vpapps.utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import app.wallpaper.listener.WallpaperLoadListener;
import app.wallpaper.model.Wallpaper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Loads one page of wallpapers. Also holds the request and parsing code the other tasks share.
 */
public class WallpaperLoadTask extends AsyncTask<Void, Void, Void> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private WallpaperLoadListener listener;
    private RequestBody requestBody;
    private String success = "0", status = "", message = "";
    private ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    private int total = 0;

    public WallpaperLoadTask(WallpaperLoadListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
    }

    /**
     * POSTs the form to the API and returns its JSON answer; no request or a non-2xx answer is an
     * IOException.
     */
    static JSONObject post(RequestBody body) throws IOException, JSONException {
        if (body == null) {
            throw new IOException("No request");
        }
        Request request = new Request.Builder().url(AppConfig.serverUrl + "api").post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return new JSONObject(response.body().string());
        }
    }

    /**
     * The wallpapers of a JSON array; a missing array gives an empty list.
     */
    static ArrayList<Wallpaper> parseWallpapers(JSONArray array) throws JSONException {
        ArrayList<Wallpaper> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            list.add(new Wallpaper(o.getString("id"), o.getString("image"), o.optString("cat_id"),
                    o.optString("cat_name"), o.optString("type"), o.optString("colors"), o.optInt("views"),
                    (float) o.optDouble("rate", 0), o.optString("date"), o.optString("favourite").equals("1")));
        }
        return list;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject json = post(requestBody);
            ArrayList<Wallpaper> list = parseWallpapers(json.optJSONArray("wallpapers"));
            status = json.optString("status");
            message = json.optString("message");
            total = json.optInt("total");
            wallpapers = list;
            success = "1";
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onLoaded(success, status, message, wallpapers, total);
    }
}
