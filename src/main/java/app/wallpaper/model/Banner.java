package app.wallpaper.model;

/**
 * A home banner; the app only keeps them in AppConfig.banners.
 */
public class Banner {

    private String id, title, image;

    /**
     * title and image come from optString, so an absent key gives an empty string.
     */
    public Banner(String id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }
}
