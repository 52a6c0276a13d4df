/*
 * Holds one GIF as GifListLoader parses it: an id, an image value that GifAdapter turns into a
 * URL, a view count and a rating, all fixed at construction.
 */
package app.wallpaper.model;

public class GifItem {

    private String id, image;
    private int views;
    private float rate;

    public GifItem(String id, String image, int views, float rate) {
        this.id = id;
        this.image = image;
        this.views = views;
        this.rate = rate;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getViews() {
        return views;
    }

    public float getRate() {
        return rate;
    }
}
