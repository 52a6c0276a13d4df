/*
 * Drives MainActivity's wallpaper pager under Robolectric and checks each tab's list: column count
 * per wallpaper type, order, paging, the scroll-to-top button, colour filtering, native ad slots,
 * favourites, the offline cache, the recently viewed screen and a refused session. showPage
 * launches the activity on first use and switches pages through the static PagerHolder.pager, then
 * pageView, itemView and find reach into that page's views. Tests also write static AppConfig
 * fields directly and often check AppConfig.detailWallpapers, the list handed on when a row is
 * opened.
 */
package com.rstudio.jhopewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vpapps.hdwallpaper.MainActivity;
import com.vpapps.hdwallpaper.SearchWallActivity;
import com.vpapps.hdwallpaper.WallPaperDetailsActivity;
import com.vpapps.utils.AppConfig;
import com.vpapps.utils.DatabaseHelper;
import com.vpapps.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.function.Predicate;

import app.wallpaper.model.User;
import app.wallpaper.model.Wallpaper;
import app.wallpaper.ui.PagerHolder;
import app.wallpaper.ui.RecentFragment;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

/**
 * JUnit makes a new instance for each test method, so activity starts null in every test and its
 * first showPage launches a fresh MainActivity.
 */
public class WallpaperTabTest extends Harness {
    MainActivity activity;

    // Launches once (Home's load fills the colours), then shows that pager page and lets it load.
    RecyclerView showPage(int page) {
        if (activity == null) {
            activity = launch();
            waitFor(() -> AppConfig.colorList.size() > 0);
        }
        // Pages used below: 0 holds the wall-type and recent buttons, 1 is latest, 3 most viewed
        // and 4 most rated.
        PagerHolder.pager.setCurrentItem(page);
        idle(1200);
        return pageView(page).findViewById(R.id.rv_wall);
    }

    View pageView(int page) {
        // For a page the adapter already created, instantiateItem returns that fragment, so its
        // view is the live page.
        return ((Fragment) PagerHolder.pager.getAdapter().instantiateItem(PagerHolder.pager, page)).getView();
    }

    /**
     * Pre-order depth-first: a view is tested before its children, children left to right, and the
     * first match wins; null if nothing matches.
     */
    static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean shows(View root, String text) {
        // Requires an exact whole-text match; any TextView subclass, such as a Button, counts.
        return find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString())) != null;
    }

    static View itemView(RecyclerView list, int position) {
        // Scrolling and idling first lets the list lay out that position, since only laid-out
        // holders are returned.
        list.scrollToPosition(position);
        idle(300);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String categories(RecyclerView list, int count) {
        String names = "";
        for (int i = 0; i < count; i++) {
            names += ((TextView) itemView(list, i).findViewById(R.id.tv_wall_cat)).getText() + ",";
        }
        return names;
    }

    // Taps colours in the bar, then Go.
    void pickColours(int page, int... colours) {
        RecyclerView colourBar = pageView(page).findViewById(R.id.rv_wall_colors);
        for (int colour : colours) {
            View colourView = colourBar.findViewHolderForAdapterPosition(colour).itemView;
            // ACTION_DOWN is 0 and ACTION_UP is 1, so this sends one press and one release, 2 px
            // inside the item's top-left corner in the bar's coordinates, dispatched through the
            // bar itself.
            for (int action = MotionEvent.ACTION_DOWN; action <= MotionEvent.ACTION_UP; action++) {
                colourBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, colourView.getLeft() + 2, colourView.getTop() + 2, 0));
            }
        }
        pageView(page).findViewById(R.id.button_colors_go).performClick();
        idle(800);
    }

    int itemCount(int page) {
        return ((RecyclerView) pageView(page).findViewById(R.id.rv_wall)).getAdapter().getItemCount();
    }

    void pressWallType() {
        // The wall-type button sits on page 0; each press steps Portrait, Landscape, Square and
        // back.
        PagerHolder.pager.setCurrentItem(0);
        pageView(0).findViewById(R.id.fab_wallType).performClick();
        idle(300);
    }

    @Test
    public void landscapeTabAndSearch() {
        // Set before showPage launches, so the first load already uses Landscape: two columns,
        // against three for Portrait.
        new PrefsHelper(RuntimeEnvironment.getApplication()).setWallType("Landscape");
        RecyclerView list = showPage(3);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("Animals,Nature,City,", categories(list, 3)); // most viewed 21, 23, 19
        ((SearchView) ((Toolbar) find(activity.getWindow().getDecorView(), view -> view instanceof Toolbar)).getMenu().findItem(R.id.menu_search).getActionView()).setQuery("sunset", true);
        assertEquals(SearchWallActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("sunset", AppConfig.searchQuery);
    }

    @Test
    public void pagingAndFab() {
        RecyclerView list = showPage(1);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("City,Nature,Space,", categories(list, 3)); // latest 17, 16, 15
        RecyclerView.Adapter adapter = list.getAdapter();
        // Scrolling to 12 loads the next page, and the adapter must stay the same object, extended
        // rather than replaced.
        itemView(list, 12);
        idle(1500);
        assertSame(adapter, list.getAdapter());
        assertEquals(18, adapter.getItemCount());
        itemView(list, 17);
        idle(1500);
        // Row 17 is the last row and holds the footer, whose progress bar is hidden once no
        // further page comes.
        assertEquals(View.GONE, itemView(list, 17).findViewById(R.id.pb_footer).getVisibility());
        FloatingActionButton fab = pageView(1).findViewById(R.id.fab);
        assertTrue(fab.isOrWillBeShown());
        fab.performClick();
        idle(1000);
        assertEquals(0, ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertTrue(fab.isOrWillBeHidden());
        assertEquals("Space,Abstract,City,", categories(showPage(4), 3)); // most rated 5, 3, 17
    }

    @Test
    public void colourFilter() {
        showPage(1);
        assertEquals(View.VISIBLE, pageView(1).findViewById(R.id.layout_colors).getVisibility());
        for (int i = 0; i < 3; i++) { // Landscape, Square, back to Portrait: each reloads the tab
            pressWallType();
            showPage(1);
        }
        pickColours(1, 0); // Red: 11, 8, 3
        RecyclerView list = pageView(1).findViewById(R.id.rv_wall);
        // Three Red matches plus the footer row.
        assertEquals(4, list.getAdapter().getItemCount());
        itemView(list, 2).findViewById(R.id.my_image_view).performClick();
        // The footer stays out of the detail list, so it has 3 entries and pos 2 is id 3.
        assertEquals(2, nextStarted().getIntExtra("pos", -1));
        assertEquals(3, AppConfig.detailWallpapers.size());
        assertEquals("3", AppConfig.detailWallpapers.get(2).getId());
        // With colours off, a page shown afterwards hides its bar; an empty colour list hides it
        // even when enabled.
        AppConfig.colorsEnabled = false;
        showPage(3);
        assertEquals(View.GONE, pageView(3).findViewById(R.id.layout_colors).getVisibility());
        AppConfig.colorsEnabled = true;
        AppConfig.colorList.clear();
        showPage(4);
        assertEquals(View.GONE, pageView(4).findViewById(R.id.layout_colors).getVisibility());
    }

    @Test
    public void adSlotsAndOpening() {
        AppConfig.isPhone = AppConfig.isAdmobNativeAd = true;
        RecyclerView list = showPage(1);
        assertTrue(shows(itemView(list, 9), "Sample ad"));
        itemView(list, 13);
        idle(1500); // page 2
        // Row 10 opens as pos 9, id "8": rows 0–8 are ids 17 down to 9 and row 9 is the ad, so
        // later rows sit one above their index in the 17-entry detail list, which holds wallpapers
        // only.
        itemView(list, 10).findViewById(R.id.my_image_view).performClick();
        Intent intent = nextStarted();
        assertEquals(WallPaperDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(9, intent.getIntExtra("pos", -1));
        assertEquals(17, AppConfig.detailWallpapers.size());
        assertEquals("8", AppConfig.detailWallpapers.get(9).getId());
        RecyclerView.Adapter wrapped = ((AnimationAdapter) list.getAdapter()).getWrappedAdapter();
        HashSet<Object> used = new HashSet<>();
        // Fresh holders for slot 9; each ad view's first child is tagged with its ad, so the set
        // collects the distinct ads shown.
        for (int i = 0; i < 80; i++) {
            RecyclerView.ViewHolder holder = wrapped.createViewHolder(list, wrapped.getItemViewType(9));
            wrapped.bindViewHolder(holder, 9);
            used.add(((ViewGroup) holder.itemView).getChildAt(0).getTag());
        }
        assertEquals(5, used.size()); // every loaded AdMob ad can be picked
        pickColours(1, 0, 1); // Red and Blue: 9 wallpapers, no slot after the last
        assertEquals(10, itemCount(1));
        // One network flag at a time: page 3 shows Facebook's label, page 4 StartApp's title.
        AppConfig.isAdmobNativeAd = false;
        AppConfig.isFBNativeAd = true;
        assertTrue(shows(itemView(showPage(3), 9), "Sponsored"));
        AppConfig.isFBNativeAd = false;
        AppConfig.isStartAppNativeAd = true;
        assertTrue(shows(itemView(showPage(4), 9), "Sample app"));
    }

    @Test
    public void favourite() {
        AppConfig.isLogged = true;
        AppConfig.session = new User("7");
        // Loaded first, so its rows are bound before the favourite on page 1 changes.
        RecyclerView ratedList = showPage(4); // most rated 5, 3, 17
        // The result appears as text in the window, hence the decor search.
        itemView(showPage(1), 0).findViewById(R.id.button_wall_fav).performClick(); // 17
        idle(500);
        View decor = activity.getWindow().getDecorView();
        assertTrue(shows(decor, "Added to favourites"));
        PagerHolder.pager.setCurrentItem(4);
        // Id 17 is also row 2 here, bound before the add, so this click likes it again; the reply
        // removes it.
        itemView(ratedList, 2).findViewById(R.id.button_wall_fav).performClick(); // shown off, so turned on here
        idle(500);
        assertTrue(shows(decor, "Removed from favourites"));
        itemView(ratedList, 2).findViewById(R.id.my_image_view).performClick();
        assertFalse(AppConfig.detailWallpapers.get(2).isFavourite()); // the answer decided
        AppConfig.isLogged = false;
        itemView(ratedList, 2).findViewById(R.id.button_wall_fav).performClick();
        assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTabs() {
        showPage(0);
        DatabaseHelper database = new DatabaseHelper(activity);
        // Id 18 is cached as Landscape, so the Portrait lists below leave it out; it becomes the
        // only entry once the type is Landscape.
        database.saveWallpaper(new Wallpaper("18", "x", "9", "Odd", "Landscape", "1", 9999, 5, "2030-01-01", false), "latest");
        offline();
        RecyclerView latest = showPage(1);
        assertEquals("City,Nature,Space,", categories(latest, 3)); // cached latest by date: 17, 16, 15
        itemView(latest, 1).findViewById(R.id.my_image_view).performClick();
        assertEquals(1, nextStarted().getIntExtra("pos", -1));
        assertEquals("16", AppConfig.detailWallpapers.get(1).getId());
        assertEquals("Space,Animals,Abstract,", categories(showPage(3), 3)); // by views: 10, 14, 8
        assertEquals("City,Space,Animals,", categories(showPage(4), 3)); // by rate: 17, 10, 14
        pickColours(4, 0);
        // Two Red matches, ids 8 and 11, plus the footer.
        assertEquals(3, itemCount(4));
        assertEquals("Abstract,Nature,", categories((RecyclerView) pageView(4).findViewById(R.id.rv_wall), 2)); // 8, 11
        pressWallType(); // Landscape: only 18 is cached
        assertEquals("Odd,", categories(showPage(1), 1));
        // 1001 Square entries check the cached list is not cut at a thousand: row 1000 must exist.
        for (int i = 0; i < 1001; i++) {
            database.saveWallpaper(new Wallpaper("" + (1000 + i), "x", "1", "Nature", "Square", "1", 0, 0, "2024-01-01", false), "latest");
        }
        pressWallType(); // Square: a thousand and one cached
        assertNotNull(itemView(showPage(1), 1000).findViewById(R.id.my_image_view));
    }

    @Test
    public void recentAndRefused() {
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Saved from 31 down to 1; row 1 opening as id 2 shows the newest save listed first.
        for (int i = 31; i > 0; i--) {
            database.saveWallpaper(new Wallpaper("" + i, "x", "1", "Nature", "Portrait", "1", 0, 0, "2024-01-01", false), "recent");
        }
        showPage(0);
        pageView(0).findViewById(R.id.button_recent_all).performClick();
        idle(1000);
        Fragment recent = activity.getSupportFragmentManager().findFragmentByTag("Recently Viewed");
        assertTrue(recent instanceof RecentFragment);
        assertEquals("Recently Viewed", activity.getSupportActionBar().getTitle().toString());
        RecyclerView recentList = recent.getView().findViewById(R.id.rv_wall);
        assertEquals(31, recentList.getAdapter().getItemCount());
        itemView(recentList, 1).findViewById(R.id.my_image_view).performClick();
        assertEquals(1, nextStarted().getIntExtra("pos", -1));
        assertEquals(30, AppConfig.detailWallpapers.size());
        assertEquals("2", AppConfig.detailWallpapers.get(1).getId());
        activity.onBackPressed();
        // With this user the load is refused, so the list gets no adapter.
        AppConfig.session = new User("99");
        RecyclerView list = showPage(1);
        assertEquals("Unauthorized access", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(list.getAdapter());
    }
}
