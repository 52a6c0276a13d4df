/*
 * Covers the wallpaper search screen, the details screen and the categories page. The helpers read
 * pages through the static PagerHolder.pager and tap an item's image to open details. The result
 * is written as "pos:ids" from the intent and AppConfig.detailWallpapers. The tests check that
 * viewed details feed the recent row, that categories load once until the wall type changes, and
 * that offline they come from the cache.
 */
package com.rstudio.jhopewallpaper;

import static android.view.MotionEvent.obtain;
import static android.view.View.VISIBLE;
import static app.wallpaper.ui.PagerHolder.pager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vpapps.hdwallpaper.MainActivity;
import com.vpapps.hdwallpaper.SearchWallActivity;
import com.vpapps.hdwallpaper.WallPaperDetailsActivity;
import com.vpapps.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.wallpaper.model.Wallpaper;
import app.wallpaper.ui.CategoryWallFragment;

public class ScreensTest extends Harness {

    static int itemCount(RecyclerView list) {
        // A list with no adapter yet counts as 0, so waitFor can poll it.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static RecyclerView wallList(View root) {
        return root.findViewById(R.id.rv_wall);
    }

    static View pageView(int page) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    static Fragment shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    static MainActivity home() {
        MainActivity activity = launch();
        waitFor(() -> activity.findViewById(R.id.ll_main_home).getVisibility() == VISIBLE);
        return activity;
    }

    /** Taps the item's image; returns "pos:ids" that the details screen was opened with. */
    static String openDetails(RecyclerView list, int position) {
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.my_image_view).performClick();
        Intent intent = nextStarted();
        assertEquals(WallPaperDetailsActivity.class.getName(), intent.getComponent().getClassName());
        StringBuilder opened = new StringBuilder(intent.getIntExtra("pos", -1) + ":");
        for (Wallpaper wallpaper : AppConfig.detailWallpapers) {
            opened.append(wallpaper.getId()).append(' ');
        }
        // For example, pos 1 with ids 17 and 11 gives "1:17 11".
        return opened.toString().trim();
    }

    static String shownCategory(ViewPager pages) {
        idle(100);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one in view. The
            // method returns null when no page lines up.
            if (page.getLeft() == pages.getScrollX()) {
                assertTrue(((SimpleDraweeView) page.findViewById(R.id.iv_details)).hasController());
                return ((TextView) page.findViewById(R.id.tv_details)).getText().toString();
            }
        }
        return null;
    }

    static Activity search(String query) {
        // Set before the activity is built, so the query is in place while it is created.
        AppConfig.searchQuery = query;
        return Robolectric.buildActivity(SearchWallActivity.class).setup().get();
    }

    @Test
    public void searchOpensDetailsWhichKeepRecent() {
        RecyclerView results = wallList(search("sunset").getWindow().getDecorView());
        waitFor(() -> itemCount(results) == 3);
        assertEquals("1:17 11", openDetails(results, 1));
        // A details screen built with pos 1 reads the list the tap left behind: page 1 is Nature
        // and page 0 is City.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallPaperDetailsActivity.class).putExtra("pos", 1);
        ViewPager pages = Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup().get().findViewById(R.id.vp_details);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("Nature", shownCategory(pages));
        pages.setCurrentItem(0, false);
        assertEquals("City", shownCategory(pages));

        MainActivity activity = home();
        assertEquals(VISIBLE, activity.findViewById(R.id.ll_recent).getVisibility());
        // Viewing 11 and then 17 put both in recent, with the latest first.
        assertEquals("0:17 11", openDetails(activity.findViewById(R.id.rv_home_recent), 0));

        Activity empty = search("zzz");
        waitFor(() -> empty.findViewById(R.id.tv_empty_wall).getVisibility() == VISIBLE);
        // No match leaves only the footer, and the empty text shows.
        assertEquals(1, itemCount(wallList(empty.getWindow().getDecorView())));
    }

    @Test
    public void categories() {
        MainActivity activity = home();
        pager.setCurrentItem(2);
        waitFor(() -> itemCount(wallList(pageView(2))) == 5);
        idle(100);
        RecyclerView list = wallList(pageView(2));
        View category = list.findViewHolderForAdapterPosition(0).itemView;
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP, sent 50 ms apart, 5 px inside the first
        // category.
        list.dispatchTouchEvent(obtain(0, 0, 0, category.getLeft() + 5, category.getTop() + 5, 0));
        list.dispatchTouchEvent(obtain(0, 50, 1, category.getLeft() + 5, category.getTop() + 5, 0));
        idle(100);
        assertTrue(shownFragment(activity) instanceof CategoryWallFragment);
        RecyclerView wallpapers = wallList(shownFragment(activity).getView());
        waitFor(() -> itemCount(wallpapers) == 5);
        // The five items are four wallpapers plus the footer, and the tap at 2 hands over all
        // four.
        assertEquals("2:16 11 6 1", openDetails(wallpapers, 2));
        activity.onBackPressed();

        // no reload when shown again, until a wall type change
        server.stop();
        pager.setCurrentItem(0);
        idle(100);
        pager.setCurrentItem(2);
        idle(500);
        // The server is stopped, yet the page keeps the first load, so showing it again sent no
        // request.
        assertEquals(5, itemCount(wallList(pageView(2))));
        pager.setCurrentItem(0);
        activity.findViewById(R.id.fab_wallType).performClick();
        pager.setCurrentItem(2);
        waitFor(() -> pageView(2).findViewById(R.id.tv_empty_wall).getVisibility() == VISIBLE);
        // After the wall type press the page loads again, the request fails, and the empty text
        // shows.
        assertEquals(0, itemCount(wallList(pageView(2))));

        // offline: the cache of the first load
        offline();
        launch();
        pager.setCurrentItem(2);
        waitFor(() -> itemCount(wallList(pageView(2))) == 5);
    }
}
