package app.wallpaper.model;

/**
 * A colour filter choice; hex is "#RRGGBB".
 */
public class ColorItem {

    private String id, hex;

    /**
     * HomeTask requires id. An absent hex arrives as an empty string.
     */
    public ColorItem(String id, String hex) {
        this.id = id;
        this.hex = hex;
    }

    public String getId() {
        return id;
    }

    public String getHex() {
        return hex;
    }
}
