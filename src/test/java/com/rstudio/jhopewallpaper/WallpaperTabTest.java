package com.rstudio.jhopewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.widget.*;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.*;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;
import com.vpapps.hdwallpaper.*;
import com.vpapps.utils.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.HashSet;
import java.util.function.Predicate;

import app.wallpaper.model.*;
import app.wallpaper.ui.PagerHolder;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

public class WallpaperTabTest extends Harness {
    MainActivity a;

    // Launches once (Home's load fills the colours), then shows pager page n and lets it load.
    RecyclerView show(int n) {
        if (a == null) {
            a = launch();
            waitFor(() -> AppConfig.colorList.size() > 0);
        }
        PagerHolder.pager.setCurrentItem(n);
        idle(1200);
        return page(n).findViewById(R.id.rv_wall);
    }

    View page(int n) {
        return ((Fragment) PagerHolder.pager.getAdapter().instantiateItem(PagerHolder.pager, n)).getView();
    }

    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    static boolean shows(View v, String s) {
        return find(v, x -> x instanceof TextView && s.equals(((TextView) x).getText().toString())) != null;
    }

    static View at(RecyclerView rv, int p) {
        rv.scrollToPosition(p);
        idle(300);
        return rv.findViewHolderForAdapterPosition(p).itemView;
    }

    static String cats(RecyclerView rv, int n) {
        String s = "";
        for (int i = 0; i < n; i++) s += ((TextView) at(rv, i).findViewById(R.id.tv_wall_cat)).getText() + ",";
        return s;
    }

    // Taps colours in the bar, then Go.
    void pick(int n, int... colours) {
        RecyclerView c = page(n).findViewById(R.id.rv_wall_colors);
        for (int i : colours) {
            View v = c.findViewHolderForAdapterPosition(i).itemView;
            for (int e = 0; e < 2; e++) // down, up
                c.dispatchTouchEvent(MotionEvent.obtain(0, 0, e, v.getLeft() + 2, v.getTop() + 2, 0));
        }
        page(n).findViewById(R.id.button_colors_go).performClick();
        idle(800);
    }

    int count(int n) {
        return ((RecyclerView) page(n).findViewById(R.id.rv_wall)).getAdapter().getItemCount();
    }

    @Test
    public void landscapeTabAndSearch() {
        new PrefsHelper(RuntimeEnvironment.getApplication()).setWallType("Landscape");
        RecyclerView rv = show(3);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals("Animals,Nature,City,", cats(rv, 3)); // most viewed 21, 23, 19
        idle(1500); // the empty page 2 ends paging
        assertEquals(8, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, at(rv, 7).findViewById(R.id.pb_footer).getVisibility());
        ((SearchView) ((Toolbar) find(a.getWindow().getDecorView(), v -> v instanceof Toolbar)).getMenu().findItem(R.id.menu_search).getActionView()).setQuery("sunset", true);
        assertEquals(SearchWallActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("sunset", AppConfig.searchQuery);
    }

    @Test
    public void pagingAndFab() {
        RecyclerView rv = show(1);
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals("City,Nature,Space,", cats(rv, 3)); // latest 17, 16, 15
        RecyclerView.Adapter ad = rv.getAdapter();
        at(rv, 12);
        idle(1500);
        assertSame(ad, rv.getAdapter());
        assertEquals(18, ad.getItemCount());
        at(rv, 17);
        idle(1500);
        assertEquals(View.GONE, at(rv, 17).findViewById(R.id.pb_footer).getVisibility());
        FloatingActionButton fab = page(1).findViewById(R.id.fab);
        assertTrue(fab.isOrWillBeShown());
        fab.performClick();
        idle(1000);
        assertEquals(0, ((GridLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        assertTrue(fab.isOrWillBeHidden());
        assertEquals("Space,Abstract,City,", cats(show(4), 3)); // most rated 5, 3, 17
    }

    @Test
    public void colourFilter() {
        RecyclerView rv = show(1);
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.layout_colors).getVisibility());
        pick(1, 0); // Red: 11, 8, 3
        assertEquals(4, rv.getAdapter().getItemCount());
        at(rv, 2).findViewById(R.id.my_image_view).performClick();
        assertEquals(2, nextStarted().getIntExtra("pos", -1));
        assertEquals(3, AppConfig.detailWallpapers.size());
        assertEquals("3", AppConfig.detailWallpapers.get(2).getId());
        AppConfig.colorsEnabled = false;
        show(3);
        assertEquals(View.GONE, page(3).findViewById(R.id.layout_colors).getVisibility());
        AppConfig.colorsEnabled = true;
        AppConfig.colorList.clear();
        show(4);
        assertEquals(View.GONE, page(4).findViewById(R.id.layout_colors).getVisibility());
    }

    @Test
    public void adSlotsAndOpening() {
        AppConfig.isPhone = AppConfig.isAdmobNativeAd = true;
        RecyclerView rv = show(1);
        assertTrue(shows(at(rv, 9), "Sample ad"));
        at(rv, 13);
        idle(1500); // page 2
        at(rv, 10).findViewById(R.id.my_image_view).performClick();
        Intent i = nextStarted();
        assertEquals(WallPaperDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(9, i.getIntExtra("pos", -1));
        assertEquals(17, AppConfig.detailWallpapers.size());
        assertEquals("8", AppConfig.detailWallpapers.get(9).getId());
        RecyclerView.Adapter w = ((AnimationAdapter) rv.getAdapter()).getWrappedAdapter();
        HashSet<Object> used = new HashSet<>();
        for (int k = 0; k < 80; k++) {
            RecyclerView.ViewHolder h = w.createViewHolder(rv, w.getItemViewType(9));
            w.bindViewHolder(h, 9);
            used.add(((ViewGroup) h.itemView).getChildAt(0).getTag());
        }
        assertEquals(5, used.size()); // every loaded AdMob ad can be picked
        pick(1, 0, 1); // Red and Blue: 9 wallpapers, no slot after the last
        assertEquals(10, count(1));
        AppConfig.isAdmobNativeAd = false;
        AppConfig.isFBNativeAd = true;
        assertTrue(shows(at(show(3), 9), "Sponsored"));
        AppConfig.isFBNativeAd = false;
        AppConfig.isStartAppNativeAd = true;
        assertTrue(shows(at(show(4), 9), "Sample app"));
    }

    @Test
    public void favourite() {
        AppConfig.isLogged = true;
        AppConfig.session = new User("7");
        RecyclerView r4 = show(4); // most rated 5, 3, 17
        at(show(1), 0).findViewById(R.id.button_wall_fav).performClick(); // 17
        idle(500);
        View d = a.getWindow().getDecorView();
        assertTrue(shows(d, "Added to favourites"));
        PagerHolder.pager.setCurrentItem(4);
        at(r4, 2).findViewById(R.id.button_wall_fav).performClick(); // shown off, so turned on here
        idle(500);
        assertTrue(shows(d, "Removed from favourites"));
        AppConfig.isLogged = false;
        r4.getAdapter().notifyItemChanged(2);
        LikeButton b = at(r4, 2).findViewById(R.id.button_wall_fav);
        assertFalse(b.isLiked()); // the answer decided
        b.performClick();
        assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTabs() {
        show(0);
        new DatabaseHelper(a).saveWallpaper(new Wallpaper("18", "x", "9", "Odd", "Landscape", "1", 9999, 5, "2030-01-01", false), "latest");
        offline();
        assertEquals("City,Nature,Space,", cats(show(1), 3)); // cached latest by date: 17, 16, 15
        assertEquals("Space,Animals,Abstract,", cats(show(3), 3)); // by views: 10, 14, 8
        assertEquals("City,Space,Animals,", cats(show(4), 3)); // by rate: 17, 10, 14
        pick(4, 0);
        assertEquals(3, count(4));
        assertEquals("Abstract,Nature,", cats((RecyclerView) page(4).findViewById(R.id.rv_wall), 2)); // 8, 11
    }

    @Test
    public void recentAndRefused() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int i = 31; i > 0; i--) db.saveWallpaper(new Wallpaper("" + i, "x", "1", "Nature", "Portrait", "1", 0, 0, "2024-01-01", false), "recent");
        show(0);
        page(0).findViewById(R.id.button_recent_all).performClick();
        idle(1000);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("Recently Viewed");
        assertEquals(31, ((RecyclerView) f.getView().findViewById(R.id.rv_wall)).getAdapter().getItemCount());
        a.onBackPressed();
        AppConfig.session = new User("99");
        RecyclerView rv = show(1);
        assertEquals("Unauthorized access", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(rv.getAdapter());
    }
}
