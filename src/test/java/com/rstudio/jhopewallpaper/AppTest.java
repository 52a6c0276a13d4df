/*
 * Checks the shell of MainActivity against the local server. It opens on the pager holder at page
 * 0 of 5, its bottom bar text stays readable and marks the selected item, and the GIF item swaps
 * in the GIF tabs fragment. With the server stopped before launch, Home still appears but with its
 * featured, latest and category sections hidden.
 */
package com.rstudio.jhopewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.vpapps.hdwallpaper.MainActivity;

import org.junit.Test;

import app.wallpaper.ui.GifTabsFragment;
import app.wallpaper.ui.PagerHolder;

public class AppTest extends Harness {

    @Test
    public void startsOnHomeAndReachesGifTabs() {
        MainActivity activity = launch();
        // PagerHolder.pager is read as a static field, so it reflects the holder of the activity
        // just launched.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof PagerHolder);
        assertEquals(5, PagerHolder.pager.getAdapter().getCount());
        assertEquals(0, PagerHolder.pager.getCurrentItem());

        BottomNavigationView navigation = activity.findViewById(R.id.bottom_nav);
        // Both items show on the bar, and the selected one is told apart.
        int background = ((MaterialShapeDrawable) navigation.getBackground()).getFillColor().getDefaultColor();
        int unselected = navigation.getItemTextColor().getDefaultColor();
        assertNotEquals(background, unselected);
        assertNotEquals(unselected, navigation.getItemTextColor().getColorForState(new int[]{android.R.attr.state_checked}, 0));
        navigation.setSelectedItemId(R.id.nav_gifs);
        // The 100 ms lets the fragment transaction run on the main looper before the frame is
        // read.
        idle(100);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(shown instanceof GifTabsFragment);
        idle(2100); // Home's wall type hint comes due after Home is left
    }

    @Test
    public void failedRequestLeavesHomeEmpty() {
        // Stopped before launch, so every request Home makes fails.
        server.stop();
        MainActivity activity = launch();
        waitFor(() -> activity.findViewById(R.id.ll_main_home).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.infinitViewPager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_latest).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_cat).getVisibility());
    }
}
