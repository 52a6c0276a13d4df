package app.wallpaper.task;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.wallpaper.callback.FavoriteCallback;
import okhttp3.RequestBody;

/**
 * Sends favorite_post, which toggles the user's favourite, and reports the new state.
 */
public class FavoriteTask extends AsyncTask<Void, Void, Void> {

    private FavoriteCallback callback;
    private RequestBody requestBody;
    private String success = "0", favourite = "", message = "";

    public FavoriteTask(FavoriteCallback callback, RequestBody requestBody) {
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
            favourite = json.optString("favourite");
            message = json.optString("message");
            success = "1";
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onEnd(success, favourite, message);
    }
}
