/*
 * Holds one wallpaper as ApiTask.parseWallpapers builds it from the answer, where missing optional
 * fields arrive as "" or 0. Only favourite can change after construction.
 */
package app.wallpaper.model;

/**
 * One wallpaper as the API sends it; colors holds comma-separated colour ids.
 */
public class Wallpaper {

    private String id, image, catId, categoryName, type, colors, date;
    private int views;
    private float rate;
    /**
     * True when the answer's "favourite" field was "1"; setFavourite lets a screen mirror a later
     * toggle.
     */
    private boolean favourite;

    /**
     * The arguments are positional and mostly Strings: date comes after views and rate, so
     * swapping two String arguments still compiles.
     */
    public Wallpaper(String id, String image, String catId, String categoryName, String type, String colors,
                     int views, float rate, String date, boolean favourite) {
        this.id = id;
        this.image = image;
        this.catId = catId;
        this.categoryName = categoryName;
        this.type = type;
        this.colors = colors;
        this.views = views;
        this.rate = rate;
        this.date = date;
        this.favourite = favourite;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getCatId() {
        return catId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getType() {
        return type;
    }

    public String getColors() {
        return colors;
    }

    public int getViews() {
        return views;
    }

    public float getRate() {
        return rate;
    }

    public String getDate() {
        return date;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
