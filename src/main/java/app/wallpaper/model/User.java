package app.wallpaper.model;

/**
 * The session user; its id is sent as user_id with every request.
 */
public class User {

    private String userId;

    /**
     * Kept in AppConfig.session, which the fragments read when building each request.
     */
    public User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
