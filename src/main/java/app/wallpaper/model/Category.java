/*
 * Holds a category's id, display name and image value; CategoryAdapter turns the image into a URL
 * through AppUtils.getImageUrl.
 */
package app.wallpaper.model;

public class Category {

    private String id, name, image;

    public Category(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
