package com.rstudio.jhopewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vpapps.hdwallpaper.MainActivity;
import com.vpapps.utils.AppConfig;

import org.junit.Test;

import app.wallpaper.ui.GifTabsFragment;
import app.wallpaper.ui.PagerHolder;

public class AppTest extends Harness {

    @Test
    public void startsOnHomeAndReachesGifTabs() {
        MainActivity activity = launch();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof PagerHolder);
        assertEquals(5, PagerHolder.pager.getAdapter().getCount());
        assertEquals(0, PagerHolder.pager.getCurrentItem());

        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_gifs);
        idle(100);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(shown instanceof GifTabsFragment);
    }

    @Test
    public void homeFillsFromTheServer() {
        MainActivity activity = launch();
        waitFor(() -> activity.findViewById(R.id.ll_main_home).getVisibility() == View.VISIBLE);
        // Portrait, the stored type: featured 12, 5, 3, 1; 12 latest and popular; 5 categories.
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.infinitViewPager)).getAdapter().getCount());
        assertEquals(13, ((RecyclerView) activity.findViewById(R.id.rv_home_latest)).getAdapter().getItemCount());
        assertEquals(13, ((RecyclerView) activity.findViewById(R.id.rv_home_popular)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_home_cat)).getAdapter().getItemCount());
        assertEquals(2, AppConfig.banners.size());
    }

    @Test
    public void failedRequestLeavesHomeEmpty() {
        server.stop();
        MainActivity activity = launch();
        waitFor(() -> activity.findViewById(R.id.ll_main_home).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.infinitViewPager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_latest).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_cat).getVisibility());
    }
}
