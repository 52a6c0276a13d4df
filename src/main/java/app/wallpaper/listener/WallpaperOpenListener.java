package app.wallpaper.listener;

/**
 * Receives what AppUtils.openWallpaper hands over: the tapped position and the section type.
 */
public interface WallpaperOpenListener {
    /**
     * CategoryWallFragment indexes the list it copied into detailWallpapers with position.
     */
    void onOpen(int position, String type);
}
