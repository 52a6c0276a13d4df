/*
 * Drives the three GIF tabs from the bottom bar and checks several things against the local
 * server: how their lists page, where ad slots fall, what AppConfig.gifList hands to details and
 * search, what gets saved, and what shows offline or for a refused session. The helpers open the
 * tabs, find a tab's list, scroll a position into binding, load the next page by showing the
 * footer, and tap a GIF and read the intent it starts. Lists are read by adapter position, and the
 * footer is the last item.
 */
package com.rstudio.jhopewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vpapps.hdwallpaper.GIFsDetailsActivity;
import com.vpapps.hdwallpaper.MainActivity;
import com.vpapps.hdwallpaper.SearchGIFActivity;
import com.vpapps.utils.AppConfig;
import com.vpapps.utils.DatabaseHelper;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import java.lang.reflect.Field;
import java.util.List;
import apiserver.ApiServer;
import app.wallpaper.model.GifItem;
import app.wallpaper.model.User;

/** The GIF tabs, their paging and ad slots, the details screen, GIF search, offline and a refused user. */
public class GifTest extends Harness {
    MainActivity activity;

    @After
    public void resetAdInterval() {
        // Harness leaves the ad interval alone, so this puts back 12 for the next test.
        AppConfig.latestAdInterval = 12;
    }

    /**
     * Sets the activity field and returns the GIF tabs pager once the bar has switched to it.
     */
    ViewPager openGifTabs() {
        activity = launch();
        navigate(R.id.nav_gifs);
        return activity.findViewById(R.id.container_gifs);
    }

    void navigate(int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav)).setSelectedItemId(itemId);
        idle(500);
    }

    RecyclerView gifList(ViewPager tabs, int tab) {
        // instantiateItem returns the fragment the pager already holds for that tab, or creates
        // one. A tab that hasn't been shown yet has no adapter on its list.
        return ((Fragment) tabs.getAdapter().instantiateItem(tabs, tab)).getView().findViewById(R.id.rv_wall);
    }

    static int itemCount(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    static View itemView(RecyclerView list, int position) {
        // RecyclerView binds holders only for laid-out positions, so the scroll and idle must come
        // before the lookup, which would otherwise return null.
        list.scrollToPosition(position);
        idle(200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int loadMore(RecyclerView list) {
        // Bringing the footer into view asks for the next page, and the 1200 ms lets that request
        // finish before the count is read again.
        itemView(list, itemCount(list) - 1);
        idle(1200);
        return itemCount(list);
    }

    void assertSelectedTab(int selected) {
        int[] ids = {R.id.tv_gif_latest, R.id.tv_gif_popular, R.id.tv_gif_rated};
        for (int i = 0; i < 3; i++) {
            TextView tab = activity.findViewById(ids[i]);
            // Only the selected tab uses the accent text and the selected background. The other
            // two use white and the plain drawable.
            assertEquals(activity.getColor(i == selected ? R.color.colorAccent : R.color.white), tab.getCurrentTextColor());
            assertEquals(i == selected ? R.drawable.bg_tab_gifs_selected : R.drawable.bg_tab_gifs,
                    shadowOf(tab.getBackground()).getCreatedFromResId());
        }
    }

    static void assertEndShown(RecyclerView list) {
        View footer = itemView(list, itemCount(list) - 1);
        // At the end of the list, the footer swaps its progress bar for the end text.
        assertEquals(View.VISIBLE, footer.findViewById(R.id.tv_footer_end).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.pb_footer).getVisibility());
    }

    static Intent tapGif(RecyclerView list, int position, int detailsPosition) {
        itemView(list, position).performClick();
        Intent intent = nextStarted();
        assertEquals(GIFsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // pos counts GIFs only, so it is the adapter position less the number of ad slots above
        // it.
        assertEquals(detailsPosition, intent.getIntExtra("pos", -1));
        return intent;
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T started = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle(500);
        return started;
    }

    static String savedGifId(int index) {
        // getSavedGifs lists the most recently saved GIF first.
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getSavedGifs().get(index).getId();
    }

    @Test
    public void tabsFollowTapsAndSwipes() {
        ViewPager tabs = openGifTabs();
        assertSelectedTab(0);
        activity.findViewById(R.id.tv_gif_popular).performClick();
        idle(100);
        assertEquals(1, tabs.getCurrentItem());
        assertSelectedTab(1);
        tabs.setCurrentItem(2);
        idle(100);
        assertSelectedTab(2);
        activity.findViewById(R.id.tv_gif_latest).performClick();
        idle(100);
        assertEquals(0, tabs.getCurrentItem());
        assertSelectedTab(0);
    }

    @Test
    public void eachTabLoadsAndPagesToItsOwnEnd() {
        ViewPager tabs = openGifTabs();
        RecyclerView list = gifList(tabs, 0);
        // The 13 items are 12 GIFs plus the footer. The next page adds 12 to reach 25, the last
        // adds 6 to reach 31, and a further load leaves 31 with the end shown.
        assertEquals(13, itemCount(list));
        // The second tab doesn't load until it is shown, and it then pages from its own first
        // page.
        assertNull(gifList(tabs, 1).getAdapter());
        assertEquals(25, loadMore(list));
        assertEquals(31, loadMore(list));
        assertEquals(31, loadMore(list));
        assertEndShown(list);
        tabs.setCurrentItem(1);
        idle(500);
        list = gifList(tabs, 1);
        assertEquals(13, itemCount(list));
        assertEquals(25, loadMore(list));
    }

    @Test
    public void adSlotsFollowEveryIntervalButNotTheLastGif() {
        AppConfig.adsForLatest = true;
        AppConfig.latestAdInterval = 10;
        RecyclerView list = gifList(openGifTabs(), 0);
        // With an interval of 10, the first page holds 12 GIFs, one ad at position 10 and the
        // footer, for 14 items.
        assertEquals(14, itemCount(list));
        RelativeLayout adLayout = itemView(list, 10).findViewById(R.id.rl_native_ad);
        assertTrue(adLayout.getChildAt(0) instanceof AdView);
        assertEquals(1, ((ViewGroup) adLayout.getChildAt(0)).getChildCount());
        loadMore(list);
        loadMore(list);
        assertEquals(33, loadMore(list));
        // After 30 GIFs there are ads at 10 and 21 but none after the 30th GIF, plus the footer,
        // for 33 items.
        assertNotNull(itemView(list, 21).findViewById(R.id.rl_native_ad));
        assertEndShown(list);
        // Adapter position 31 is GIF 29 once the two ad slots are skipped. The list handed over
        // holds the 30 GIFs without ads.
        tapGif(list, 31, 29);
        assertEquals(30, AppConfig.gifList.size());
        navigate(R.id.nav_wallpapers);
        // Leaving the GIF tabs empties the ad view that was bound earlier.
        assertEquals(0, ((ViewGroup) adLayout.getChildAt(0)).getChildCount());
    }

    @Test
    public void tapOpensDetailsWhichPagesAndKeepsTheGif() {
        AppConfig.adsForLatest = true;
        RecyclerView list = gifList(openGifTabs(), 0);
        loadMore(list);
        // At the default interval of 12, the slot after two pages sits at 12, so the GIF below it
        // is index 12.
        assertNotNull(itemView(list, 12).findViewById(R.id.rl_native_ad));
        GIFsDetailsActivity details = start(GIFsDetailsActivity.class, tapGif(list, 13, 12));
        assertEquals(24, AppConfig.gifList.size());
        assertEquals("7", AppConfig.gifList.get(12).getId());
        ViewPager detailPages = details.findViewById(R.id.vp_details);
        assertEquals(12, detailPages.getCurrentItem());
        assertNotNull(detailPages.findViewById(R.id.iv_details));
        // Opening details saves the GIF shown. Paging to 13 saves GIF 26 ahead of 7.
        assertEquals("7", savedGifId(0));
        detailPages.setCurrentItem(13);
        idle(100);
        assertEquals("26", savedGifId(0));
        assertEquals("7", savedGifId(1));
    }

    @Test
    public void offlineTabsShowSavedGifsAndStop() {
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        database.saveGif(new GifItem("3", "gif3.png", 1, 1f));
        database.saveGif(new GifItem("7", "gif7.png", 2, 2f));
        offline();
        ViewPager tabs = openGifTabs();
        RecyclerView list = gifList(tabs, 0);
        // Offline, the tab lists the two saved GIFs and the footer, and loading more adds nothing.
        // The later-saved GIF 7 comes first.
        assertEquals(3, loadMore(list));
        assertEndShown(list);
        tapGif(list, 0, 0);
        assertEquals(2, AppConfig.gifList.size());
        assertEquals("7", AppConfig.gifList.get(0).getId());
        tabs.setCurrentItem(2);
        idle(500);
        assertEquals(3, loadMore(gifList(tabs, 2)));
        assertEndShown(gifList(tabs, 2));
    }

    static void recreateView(Fragment fragment) {
        // Detaching and then attaching rebuilds the fragment's view while the fragment instance
        // stays. commitNow runs each step at once.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        idle(500);
    }

    @Test
    public void aNewViewLoadsAgainAndAnEmptyFirstPageShowsEmpty() throws Exception {
        ViewPager tabs = openGifTabs();
        Fragment latest = (Fragment) tabs.getAdapter().instantiateItem(tabs, 0);
        loadMore(gifList(tabs, 0));
        recreateView(latest);
        assertTrue(itemCount(gifList(tabs, 0)) >= 13); // from the first page again
        Field records = ApiServer.class.getDeclaredField("records"); // the server then has no GIFs
        // The field is private, so reflection opens it. The cast assumes each record is a String
        // array.
        records.setAccessible(true);
        ((List<String[]>) records.get(server)).removeIf(record -> record[0].equals("G"));
        // Tab 1 loads for the first time after the removal, so its first page comes back empty.
        tabs.setCurrentItem(1);
        idle(500);
        assertEquals(View.VISIBLE, ((View) gifList(tabs, 1).getParent()).findViewById(R.id.tv_empty_wall).getVisibility());
    }

    @Test
    public void searchShowsMatchesOrEmptyAndOpensDetails() {
        openGifTabs();
        // The search view is the action view of the menu item that Robolectric recorded in the
        // activity's options menu.
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("water", true);
        Intent intent = nextStarted();
        assertEquals(SearchGIFActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("water", AppConfig.searchQuery);
        SearchGIFActivity results = start(SearchGIFActivity.class, intent);
        RecyclerView list = results.findViewById(R.id.rv_wall);
        assertEquals(5, itemCount(list));
        assertEquals(View.GONE, results.findViewById(R.id.tv_empty_wall).getVisibility());
        tapGif(list, 1, 1);
        assertEquals("3", AppConfig.gifList.get(1).getId());
        search.setQuery("zzz", true);
        results = start(SearchGIFActivity.class, nextStarted());
        assertEquals(View.VISIBLE, results.findViewById(R.id.tv_empty_wall).getVisibility());
    }

    @Test
    public void refusedUserSeesError() {
        // The server refuses a session with id 99, and both the tabs and the search screen show
        // its message in a dialog.
        AppConfig.session = new User("99");
        openGifTabs();
        assertEquals("Unauthorized access", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Clearing the recorded dialog makes the next check see only the one from the search
        // screen.
        ShadowAlertDialog.reset();
        start(SearchGIFActivity.class, null);
        assertEquals("Unauthorized access", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
