package app.wallpaper.task;

import android.os.AsyncTask;

import com.vpapps.utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import app.wallpaper.model.Wallpaper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs one request to the API off the main thread and hands its parsed answer on. Any failure (no
 * request, server down, a non-2xx or bad answer) leaves success "0" and the results empty.
 */
abstract class ApiTask extends AsyncTask<Void, Void, Void> {

    /**
     * One client is shared by every task, so connections and threads are reused across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private RequestBody requestBody;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground.
     */
    String success = "0", status = "", message = "";

    ApiTask(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * Reads the answer on the background thread.
     */
    abstract void parse(JSONObject json) throws JSONException;

    /**
     * The wallpapers of a JSON array; a missing array gives an empty list.
     */
    static ArrayList<Wallpaper> parseWallpapers(JSONArray array) throws JSONException {
        ArrayList<Wallpaper> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // A missing id or image throws and drops the whole answer. Other keys fall back to
            // defaults.
            list.add(new Wallpaper(o.getString("id"), o.getString("image"), o.optString("cat_id"),
                    o.optString("cat_name"), o.optString("type"), o.optString("colors"), o.optInt("views"),
                    (float) o.optDouble("rate", 0), o.optString("date"), o.optString("favourite").equals("1")));
        }
        return list;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (requestBody == null) {
                throw new IOException("No request");
            }
            // The endpoint is serverUrl followed by "api", so serverUrl must end with its trailing
            // slash.
            Request request = new Request.Builder().url(AppConfig.serverUrl + "api").post(requestBody).build();
            // try-with-resources closes the response and frees the connection, even when parse
            // throws.
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                JSONObject json = new JSONObject(response.body().string());
                // parse runs before status, message and success are set, so a JSONException here
                // leaves success "0" and both strings empty.
                parse(json);
                status = json.optString("status");
                message = json.optString("message");
                success = "1";
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
