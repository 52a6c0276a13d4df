/*
 * Runs one favourite toggle request through ApiTask and hands the server's new "favourite" value
 * to the callback on the main thread.
 */
package app.wallpaper.task;

import org.json.JSONObject;

import app.wallpaper.callback.FavoriteCallback;
import okhttp3.RequestBody;

/**
 * Sends favorite_post, which toggles the user's favourite, and reports the new state.
 */
public class FavoriteTask extends ApiTask {

    private FavoriteCallback callback;
    /**
     * Stays "" when the request or parsing fails, so the caller then sees neither "1" nor "0".
     */
    private String favourite = "";

    public FavoriteTask(FavoriteCallback callback, RequestBody requestBody) {
        super(requestBody);
        this.callback = callback;
    }

    @Override
    void parse(JSONObject json) {
        favourite = json.optString("favourite");
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onEnd(success, favourite, message);
    }
}
