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

import app.wallpaper.model.Wallpaper;
import app.wallpaper.ui.CategoryWallFragment;
import app.wallpaper.ui.RecentFragment;

public class ScreensTest extends Harness {

    static int n(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static RecyclerView rv(View v) {
        return v.findViewById(R.id.rv_wall);
    }

    static View page(int i) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    static Fragment top(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    static MainActivity home() {
        MainActivity a = launch();
        waitFor(() -> a.findViewById(R.id.ll_main_home).getVisibility() == VISIBLE);
        return a;
    }

    /** Taps the item's image; returns "pos:ids" that the details screen was opened with. */
    static String open(RecyclerView rv, int p) {
        idle(100);
        rv.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.my_image_view).performClick();
        Intent i = nextStarted();
        assertEquals(WallPaperDetailsActivity.class.getName(), i.getComponent().getClassName());
        StringBuilder s = new StringBuilder(i.getIntExtra("pos", -1) + ":");
        for (Wallpaper w : AppConfig.detailWallpapers) s.append(w.getId()).append(' ');
        return s.toString().trim();
    }

    static String shown(ViewPager vp) {
        idle(100);
        for (int i = 0; i < vp.getChildCount(); i++) {
            View c = vp.getChildAt(i);
            if (c.getLeft() == vp.getScrollX()) {
                assertTrue(((SimpleDraweeView) c.findViewById(R.id.iv_details)).hasController());
                return ((TextView) c.findViewById(R.id.tv_details)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void detailsKeepRecent() {
        MainActivity a = home();
        assertEquals(View.GONE, a.findViewById(R.id.ll_recent).getVisibility());
        Intent i = new Intent(a, WallPaperDetailsActivity.class).putExtra("pos", 1);
        assertEquals("1:17 16 15 14 13 12 11 10 9 8 7 6", open(a.findViewById(R.id.rv_home_latest), 1));
        ViewPager vp = Robolectric.buildActivity(WallPaperDetailsActivity.class, i).setup().get().findViewById(R.id.vp_details);
        assertEquals(12, vp.getAdapter().getCount());
        assertEquals("Nature", shown(vp));
        vp.setCurrentItem(2, false);
        assertEquals("Space", shown(vp));

        MainActivity b = home();
        assertEquals(VISIBLE, b.findViewById(R.id.ll_recent).getVisibility());
        assertEquals("0:15 16", open(b.findViewById(R.id.rv_home_recent), 0));
        b.findViewById(R.id.button_recent_all).performClick();
        idle(100);
        assertTrue(top(b) instanceof RecentFragment);
        RecyclerView r = rv(top(b).getView());
        waitFor(() -> n(r) == 3);
        assertEquals("1:15 16", open(r, 1));
    }

    @Test
    public void categories() {
        MainActivity a = home();
        pager.setCurrentItem(2);
        waitFor(() -> n(rv(page(2))) == 5);
        idle(100);
        RecyclerView rv = rv(page(2));
        View c = rv.findViewHolderForAdapterPosition(0).itemView;
        rv.dispatchTouchEvent(obtain(0, 0, 0, c.getLeft() + 5, c.getTop() + 5, 0));
        rv.dispatchTouchEvent(obtain(0, 50, 1, c.getLeft() + 5, c.getTop() + 5, 0));
        idle(100);
        assertTrue(top(a) instanceof CategoryWallFragment);
        RecyclerView w = rv(top(a).getView());
        waitFor(() -> n(w) == 5);
        assertEquals("2:16 11 6 1", open(w, 2));
        a.onBackPressed();

        // no reload when shown again, until a wall type change
        server.stop();
        pager.setCurrentItem(0);
        idle(100);
        pager.setCurrentItem(2);
        idle(500);
        assertEquals(5, n(rv(page(2))));
        pager.setCurrentItem(0);
        a.findViewById(R.id.fab_wallType).performClick();
        pager.setCurrentItem(2);
        waitFor(() -> page(2).findViewById(R.id.tv_empty_wall).getVisibility() == VISIBLE);
        assertEquals(0, n(rv(page(2))));

        // offline: the cache of the first load
        offline();
        launch();
        pager.setCurrentItem(2);
        waitFor(() -> n(rv(page(2))) == 5);
    }

    static Activity search(String q) {
        AppConfig.searchQuery = q;
        return Robolectric.buildActivity(SearchWallActivity.class).setup().get();
    }

    @Test
    public void searchWall() {
        RecyclerView rv = rv(search("sunset").getWindow().getDecorView());
        waitFor(() -> n(rv) == 3);
        assertEquals("0:17 11", open(rv, 0));
        Activity z = search("zzz");
        waitFor(() -> z.findViewById(R.id.tv_empty_wall).getVisibility() == VISIBLE);
        assertEquals(1, n(rv(z.getWindow().getDecorView())));
    }
}
