package app.wallpaper.model;

/**
 * A colour filter choice; hex is "#RRGGBB".
 */
public class ColorItem {

    private String id, name, hex;

    public ColorItem(String id, String name, String hex) {
        this.id = id;
        this.name = name;
        this.hex = hex;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHex() {
        return hex;
    }
}
