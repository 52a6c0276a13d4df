package app.wallpaper.callback;

/**
 * favSuccess is the new state from the server: "1" favourite, "0" not.
 */
public interface FavoriteCallback {
    void onStart();

    /**
     * Runs on the main thread after the request. success is "1" only when the answer parsed.
     */
    void onEnd(String success, String favSuccess, String message);
}
