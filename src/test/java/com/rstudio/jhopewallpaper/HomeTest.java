package com.rstudio.jhopewallpaper;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.*;
import android.os.SystemClock;
import android.view.*;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.ads.AdView;
import com.vpapps.hdwallpaper.MainActivity;
import com.vpapps.utils.AppConfig;
import com.vpapps.utils.DatabaseHelper;
import com.vpapps.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.wallpaper.model.*;
import app.wallpaper.ui.*;

public class HomeTest extends Harness {
    private MainActivity a;
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private void go() {
        a = launch();
        load();
    }

    private void load() {
        waitFor(() -> v(R.id.ll_main_home).getVisibility() == VISIBLE);
        idle(100);
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private int n(View rv) {
        return ((RecyclerView) rv).getAdapter().getItemCount();
    }

    private int f() {
        return ((ViewPager) v(R.id.infinitViewPager)).getAdapter().getCount();
    }

    private void click(View v) {
        v.performClick();
        idle(150);
    }

    private View pg(int id) {
        ViewPager p = (ViewPager) v(R.id.infinitViewPager);
        return p.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION" + p.getCurrentItem()).findViewById(id);
    }

    private void item(int rv, int pos) {
        click(((RecyclerView) v(rv)).findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.my_image_view));
    }

    private String ids() {
        StringBuilder s = new StringBuilder();
        for (Wallpaper w : AppConfig.detailWallpapers) s.append(w.getId()).append(',');
        return s.toString();
    }

    private void opened(String cls, int pos) {
        Intent i = nextStarted();
        assertEquals("com.vpapps.hdwallpaper." + cls, i.getComponent().getClassName());
        assertEquals(pos, i.getIntExtra("pos", -1));
    }

    private boolean shows(String t) {
        ArrayList<View> l = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(l, t, View.FIND_VIEWS_WITH_TEXT);
        return !l.isEmpty();
    }

    private void recent(String id, String type) {
        db.saveWallpaper(new Wallpaper(id, "x", "1", "Nature", type, "1", 1, 1f, "2024-01-01", false), "recent");
    }

    private void fab() {
        click(v(R.id.fab_wallType));
        load();
    }

    private String title() {
        return a.getSupportActionBar().getTitle().toString();
    }

    // The showcase hint's text, drawn onto a recording canvas.
    private String hint() {
        ViewGroup d = (ViewGroup) v(android.R.id.content);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < d.getChildCount(); i++)
            if (d.getChildAt(i) instanceof ShowcaseView && ((ShowcaseView) d.getChildAt(i)).isShowing())
                d.getChildAt(i).draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)) {
                    public void drawTextRun(CharSequence t, int st, int e, int cs, int ce, float x, float y, boolean r, Paint p) {
                        s.append(t.subSequence(st, e));
                    }
                });
        return s.toString();
    }

    @Test
    public void wallTypeCyclesAndReloads() {
        recent("3", "Portrait");
        recent("18", "Landscape");
        go();
        int h = a.getResources().getDisplayMetrics().heightPixels;
        assertEquals(GONE, v(R.id.ll_recent).getVisibility());
        assertEquals((int) (h * .55), v(R.id.infinitViewPager).getLayoutParams().height);
        idle(2100);
        assertTrue(hint(), hint().contains("Landscape"));
        recent("5", "Portrait");
        click(v(R.id.button_latest_all));
        assertEquals(1, PagerHolder.pager.getCurrentItem());
        assertEquals("Latest", title());
        idle(800);
        Fragment latest = (Fragment) PagerHolder.pager.getAdapter().instantiateItem(PagerHolder.pager, 1);
        assertEquals(13, n(latest.getView().findViewById(R.id.rv_wall)));
        PagerHolder.pager.setCurrentItem(0, false);

        fab();
        assertEquals("", hint());
        assertEquals(2, f());
        assertEquals(8, n(v(R.id.rv_home_latest)));
        assertEquals(2, AppConfig.banners.size());
        assertEquals(GONE, v(R.id.ll_recent).getVisibility());
        assertEquals((int) (h * .3), v(R.id.infinitViewPager).getLayoutParams().height);
        click(pg(R.id.rl));
        assertEquals("22,18,", ids());
        PagerHolder.pager.setCurrentItem(1, false);
        idle(800);
        assertEquals(8, n(latest.getView().findViewById(R.id.rv_wall)));
        PagerHolder.pager.setCurrentItem(0, false);

        fab();
        assertEquals(1, f());
        fab();
        assertEquals(4, f());
        assertEquals(13, n(v(R.id.rv_home_latest)));
        assertEquals(VISIBLE, v(R.id.ll_recent).getVisibility());
        assertEquals(2, n(v(R.id.rv_home_recent)) - 1);
    }

    @Test
    public void disabledTypesAreSkipped() {
        AppConfig.portraitEnabled = false;
        go();
        assertEquals(VISIBLE, v(R.id.fab_wallType).getVisibility());
        assertEquals(2, f());
        fab();
        assertEquals(1, f());
        idle(2100);
        assertTrue(hint(), hint().contains("Landscape"));
        fab();
        assertEquals(2, f());

        AppConfig.landscapeEnabled = false;
        go();
        assertEquals(GONE, v(R.id.fab_wallType).getVisibility());
        assertEquals("Square", new PrefsHelper(a).getWallType());
        assertEquals(1, f());
    }

    @Test
    public void offlineRowsComeFromTheCache() {
        recent("3", "Portrait");
        recent("5", "Portrait");
        recent("18", "Landscape");
        go();
        offline();
        server.stop();
        go();
        assertEquals(4, f());
        assertEquals(13, n(v(R.id.rv_home_latest)));
        assertEquals(5, n(v(R.id.rv_home_cat)));
        assertEquals(0, ((ViewGroup) v(R.id.ll_adView1)).getChildCount());
        item(R.id.rv_home_popular, 0);
        opened("WallPaperDetailsActivity", 0);
        assertTrue(ids(), ids().startsWith("10,14,8,12,"));
        item(R.id.rv_home_recent, 1);
        opened("WallPaperDetailsActivity", 1);
        assertEquals("5,3,", ids());
    }

    @Test
    public void favouriteFollowsTheServer() {
        go();
        click(pg(R.id.button_pager_fav));
        assertEquals(a.getString(R.string.login_required), ShadowToast.getTextOfLatestToast());
        idle(300);
        assertFalse(shows("favourites"));

        AppConfig.isLogged = true;
        AppConfig.session = new User("7");
        go();
        click(pg(R.id.button_pager_fav));
        waitFor(() -> shows("Added to favourites"));
        click(pg(R.id.rl));
        assertTrue(AppConfig.detailWallpapers.get(0).isFavourite());
        click(pg(R.id.button_pager_fav));
        waitFor(() -> shows("Removed from favourites"));
        click(pg(R.id.rl));
        assertFalse(AppConfig.detailWallpapers.get(0).isFavourite());
    }

    @Test
    public void opensDetailsCategoriesAndSeeAll() {
        go();
        ((ViewPager) v(R.id.infinitViewPager)).setCurrentItem(2, false);
        idle(100);
        click(pg(R.id.rl));
        opened("WallPaperDetailsActivity", 2);
        assertEquals("12,5,3,1,", ids());
        item(R.id.rv_home_latest, 1);
        opened("WallPaperDetailsActivity", 1);
        assertTrue(ids().startsWith("17,16,"));
        item(R.id.rv_home_popular, 2);
        opened("WallPaperDetailsActivity", 2);
        assertTrue(ids().startsWith("5,10,3,14,"));

        RecyclerView cat = (RecyclerView) v(R.id.rv_home_cat);
        View c = cat.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        cat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.getX() + 5, c.getY() + 5, 0));
        cat.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.getX() + 5, c.getY() + 5, 0));
        idle(200);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("City") instanceof CategoryWallFragment);
        assertEquals("City", title());
        a.onBackPressed();
        idle(200);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("City"));

        String r = a.getString(R.string.recent_wallpaper);
        click(v(R.id.button_recent_all));
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(r) instanceof RecentFragment);
        assertEquals(r, title());
        a.onBackPressed();
        idle(200);
        click(v(R.id.button_popular_all));
        assertEquals(3, PagerHolder.pager.getCurrentItem());
        assertEquals("Popular", title());
        click(v(R.id.button_cat_all));
        assertEquals(2, PagerHolder.pager.getCurrentItem());
        assertEquals("Categories", title());
    }

    @Test
    public void searchAndBanner() {
        AppConfig.isBannerAd = true;
        go();
        assertTrue(((ViewGroup) v(R.id.ll_adView1)).getChildAt(0) instanceof AdView);
        MenuItem m = ((Toolbar) v(R.id.action_bar)).getMenu().findItem(R.id.menu_search);
        m.expandActionView();
        ((SearchView) m.getActionView()).setQuery("sunset", true);
        idle(100);
        assertEquals("sunset", AppConfig.searchQuery);
        opened("SearchWallActivity", -1);
    }
}
