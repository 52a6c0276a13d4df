/*
 * Receives the adapter position of a tapped list item.
 */
package app.wallpaper.listener;

public interface ItemClickListener {
    void onItemClick(int position);
}
