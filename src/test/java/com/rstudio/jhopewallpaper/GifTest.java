package com.rstudio.jhopewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vpapps.hdwallpaper.*;
import com.vpapps.utils.AppConfig;
import com.vpapps.utils.DatabaseHelper;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import app.wallpaper.model.GifItem;
import app.wallpaper.model.User;

/** The GIF tabs, their paging and ad slots, the details screen, GIF search, offline and a refused user. */
public class GifTest extends Harness {
    MainActivity a;

    @After
    public void interval() {
        AppConfig.latestAdInterval = 12;
    }

    ViewPager open() {
        a = launch();
        idle(2500); // Home's showcase hint crashes if Home is left before it shows
        nav(R.id.nav_gifs);
        return a.findViewById(R.id.container_gifs);
    }

    void nav(int id) {
        ((BottomNavigationView) a.findViewById(R.id.bottom_nav)).setSelectedItemId(id);
        idle(500);
    }

    RecyclerView rv(ViewPager p, int i) {
        return ((Fragment) p.getAdapter().instantiateItem(p, i)).getView().findViewById(R.id.rv_wall);
    }

    static int n(RecyclerView r) {
        return r.getAdapter().getItemCount();
    }

    static View at(RecyclerView r, int i) {
        r.scrollToPosition(i);
        idle(200);
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    static int more(RecyclerView r) {
        at(r, n(r) - 1);
        idle(1200);
        return n(r);
    }

    void sel(int s) {
        int[] ids = {R.id.tv_gif_latest, R.id.tv_gif_popular, R.id.tv_gif_rated};
        for (int i = 0; i < 3; i++) {
            TextView t = a.findViewById(ids[i]);
            assertEquals(a.getColor(i == s ? R.color.colorAccent : R.color.white), t.getCurrentTextColor());
            assertEquals(i == s ? R.drawable.bg_tab_gifs_selected : R.drawable.bg_tab_gifs,
                    shadowOf(t.getBackground()).getCreatedFromResId());
        }
    }

    static void end(RecyclerView r) {
        View f = at(r, n(r) - 1);
        assertEquals(View.VISIBLE, f.findViewById(R.id.tv_footer_end).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.pb_footer).getVisibility());
    }

    static Intent tap(RecyclerView r, int i, int pos) {
        at(r, i).performClick();
        Intent in = nextStarted();
        assertEquals(GIFsDetailsActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(pos, in.getIntExtra("pos", -1));
        return in;
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        T t = Robolectric.buildActivity(c, i).setup().get();
        idle(500);
        return t;
    }

    static String saved(int i) {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getSavedGifs().get(i).getId();
    }

    @Test
    public void tabsFollowTapsAndSwipes() {
        ViewPager p = open();
        sel(0);
        a.findViewById(R.id.tv_gif_popular).performClick();
        idle(100);
        assertEquals(1, p.getCurrentItem());
        sel(1);
        p.setCurrentItem(2);
        idle(100);
        sel(2);
        a.findViewById(R.id.tv_gif_latest).performClick();
        idle(100);
        assertEquals(0, p.getCurrentItem());
        sel(0);
    }

    @Test
    public void eachTabLoadsAndPagesToItsOwnEnd() {
        ViewPager p = open();
        RecyclerView r = rv(p, 0);
        assertEquals(13, n(r));
        assertNull(rv(p, 1).getAdapter());
        assertEquals(25, more(r));
        assertEquals(31, more(r));
        assertEquals(31, more(r));
        end(r);
        p.setCurrentItem(1);
        idle(500);
        r = rv(p, 1);
        assertEquals(13, n(r));
        assertEquals(25, more(r));
    }

    @Test
    public void adSlotsFollowEveryIntervalButNotTheLastGif() {
        AppConfig.adsForLatest = true;
        AppConfig.latestAdInterval = 10;
        RecyclerView r = rv(open(), 0);
        assertEquals(14, n(r));
        RelativeLayout ad = at(r, 10).findViewById(R.id.rl_native_ad);
        assertTrue(ad.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(1, ((ViewGroup) ad.getChildAt(0)).getChildCount());
        more(r);
        more(r);
        assertEquals(33, more(r));
        assertNotNull(at(r, 21).findViewById(R.id.rl_native_ad));
        end(r);
        tap(r, 31, 29);
        assertEquals(30, AppConfig.gifList.size());
        nav(R.id.nav_wallpapers);
        assertEquals(0, ((ViewGroup) ad.getChildAt(0)).getChildCount());
    }

    @Test
    public void tapOpensDetailsWhichPagesAndKeepsTheGif() {
        AppConfig.adsForLatest = true;
        RecyclerView r = rv(open(), 0);
        more(r);
        assertNotNull(at(r, 12).findViewById(R.id.rl_native_ad));
        GIFsDetailsActivity d = start(GIFsDetailsActivity.class, tap(r, 13, 12));
        assertEquals(24, AppConfig.gifList.size());
        assertEquals("7", AppConfig.gifList.get(12).getId());
        ViewPager v = d.findViewById(R.id.vp_details);
        assertEquals(12, v.getCurrentItem());
        assertNotNull(v.findViewById(R.id.iv_details));
        assertEquals("7", saved(0));
        v.setCurrentItem(13);
        idle(100);
        assertEquals("26", saved(0));
        assertEquals("7", saved(1));
    }

    @Test
    public void offlineTabsShowSavedGifsAndStop() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.saveGif(new GifItem("3", "gif3.png", 1, 1f));
        db.saveGif(new GifItem("7", "gif7.png", 2, 2f));
        offline();
        ViewPager p = open();
        RecyclerView r = rv(p, 0);
        assertEquals(3, more(r));
        end(r);
        p.setCurrentItem(2);
        idle(500);
        assertEquals(3, more(rv(p, 2)));
        end(rv(p, 2));
    }

    @Test
    public void searchShowsMatchesOrEmptyAndOpensDetails() {
        open();
        SearchView s = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        s.setQuery("water", true);
        Intent i = nextStarted();
        assertEquals(SearchGIFActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("water", AppConfig.searchQuery);
        SearchGIFActivity g = start(SearchGIFActivity.class, i);
        RecyclerView r = g.findViewById(R.id.rv_wall);
        assertEquals(5, n(r));
        assertEquals(View.GONE, g.findViewById(R.id.tv_empty_wall).getVisibility());
        tap(r, 1, 1);
        assertEquals("3", AppConfig.gifList.get(1).getId());
        s.setQuery("zzz", true);
        g = start(SearchGIFActivity.class, nextStarted());
        assertEquals(View.VISIBLE, g.findViewById(R.id.tv_empty_wall).getVisibility());
    }

    @Test
    public void refusedUserSeesError() {
        AppConfig.session = new User("99");
        open();
        assertEquals("Unauthorized access", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.reset();
        start(SearchGIFActivity.class, null);
        assertEquals("Unauthorized access", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
