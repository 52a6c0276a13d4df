/*
 * Exercises Home on MainActivity against the local server: the featured pager, the latest,
 * popular, recent and category rows, the wall type button that cycles the content type, the
 * showcase hint, favourites, the see-all buttons, search, the banner and the offline cache. Recent
 * wallpapers are written straight into the database before launch. Results are read from adapter
 * counts, AppConfig.detailWallpapers and the intents that are started. Both launchHome and
 * pressWallType wait for the Home container, since each press reloads Home.
 */
package com.rstudio.jhopewallpaper;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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

import app.wallpaper.model.User;
import app.wallpaper.model.Wallpaper;
import app.wallpaper.ui.CategoryWallFragment;
import app.wallpaper.ui.PagerHolder;

public class HomeTest extends Harness {
    private MainActivity activity;
    /**
     * Built on the test application, so it opens the same database the app reads.
     */
    private final DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private void launchHome() {
        activity = launch();
        waitForHome();
    }

    private void waitForHome() {
        // The extra 100 ms lets the rows lay out and bind after the container appears.
        waitFor(() -> view(R.id.ll_main_home).getVisibility() == VISIBLE);
        idle(100);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private int itemCount(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    private int featuredCount() {
        return ((ViewPager) view(R.id.infinitViewPager)).getAdapter().getCount();
    }

    private void click(View button) {
        button.performClick();
        idle(150);
    }

    private View featuredPageView(int id) {
        ViewPager featured = (ViewPager) view(R.id.infinitViewPager);
        // The featured pager tags each page view with this prefix plus its position, so the page
        // in view is found by the current item.
        return featured.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION" + featured.getCurrentItem()).findViewById(id);
    }

    private void tapItem(int listId, int position) {
        // Clicks the image in the bound holder, so the position must already be laid out or the
        // lookup returns null.
        click(((RecyclerView) view(listId)).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.my_image_view));
    }

    private String detailIds() {
        StringBuilder ids = new StringBuilder();
        // Each id is followed by a comma, for example "22,18,".
        for (Wallpaper wallpaper : AppConfig.detailWallpapers) {
            ids.append(wallpaper.getId()).append(',');
        }
        return ids.toString();
    }

    private void assertOpened(String activityName, int position) {
        Intent intent = nextStarted();
        assertEquals("com.vpapps.hdwallpaper." + activityName, intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("pos", -1));
    }

    private boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches any view whose text contains the string, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private void saveRecent(String id, String type) {
        // The saved wallpapers differ only in id and type, and the list name "recent" places them
        // in the recent row.
        database.saveWallpaper(new Wallpaper(id, "x", "1", "Nature", type, "1", 1, 1f, "2024-01-01", false), "recent");
    }

    private void pressWallType() {
        click(view(R.id.fab_wallType));
        waitForHome();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    // The showcase hint's text, drawn onto a recording canvas.
    private String hint() {
        ViewGroup content = (ViewGroup) view(android.R.id.content);
        StringBuilder drawn = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ShowcaseView && ((ShowcaseView) content.getChildAt(i)).isShowing()) {
                // Only the text calls are captured; the bitmap is a throwaway target. A hint that
                // isn't showing adds nothing, so the result is empty.
                content.getChildAt(i).draw(new Canvas(Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888)) {
                    public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                                            float x, float y, boolean isRtl, Paint paint) {
                        drawn.append(text.subSequence(start, end));
                    }
                });
            }
        }
        return drawn.toString();
    }

    @Test
    public void wallTypeCyclesAndReloads() {
        saveRecent("3", "Portrait");
        saveRecent("18", "Landscape");
        launchHome();
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(GONE, view(R.id.ll_recent).getVisibility());
        // The featured pager takes 55% of the display height for the first type and 30% after one
        // press. The int cast drops any fraction.
        assertEquals((int) (height * .55), view(R.id.infinitViewPager).getLayoutParams().height);
        idle(2100);
        // Once due, the hint names Landscape, the type the next press brings.
        assertTrue(hint(), hint().contains("Landscape"));
        // Saved after launch, so only a later reload can show it.
        saveRecent("5", "Portrait");
        click(view(R.id.button_latest_all));
        assertEquals(1, PagerHolder.pager.getCurrentItem());
        assertEquals("Latest", title());
        idle(800);
        Fragment latest = (Fragment) PagerHolder.pager.getAdapter().instantiateItem(PagerHolder.pager, 1);
        // See all for latest moves to page 1 and sets the title. That list holds 12 wallpapers
        // plus the footer.
        assertEquals(13, itemCount(latest.getView().findViewById(R.id.rv_wall)));
        PagerHolder.pager.setCurrentItem(0, false);

        pressWallType();
        // The hint isn't drawn again after Home reloads.
        assertEquals("", hint());
        assertEquals(2, featuredCount());
        assertEquals(8, itemCount(view(R.id.rv_home_latest)));
        assertEquals(2, AppConfig.banners.size());
        assertEquals(GONE, view(R.id.ll_recent).getVisibility());
        assertEquals((int) (height * .3), view(R.id.infinitViewPager).getLayoutParams().height);
        click(featuredPageView(R.id.rl));
        // Tapping the featured page hands over both banners, 22 and 18.
        assertEquals("22,18,", detailIds());
        PagerHolder.pager.setCurrentItem(1, false);
        idle(800);
        // The latest page follows the type too: 7 wallpapers plus the footer.
        assertEquals(8, itemCount(latest.getView().findViewById(R.id.rv_wall)));
        PagerHolder.pager.setCurrentItem(0, false);

        pressWallType();
        // Three presses go from 4 featured to 2, then 1, then back to 4. The recent row then shows
        // two entries, without 18.
        assertEquals(1, featuredCount());
        pressWallType();
        assertEquals(4, featuredCount());
        assertEquals(13, itemCount(view(R.id.rv_home_latest)));
        assertEquals(13, itemCount(view(R.id.rv_home_popular)));
        assertEquals(5, itemCount(view(R.id.rv_home_cat)));
        assertEquals(VISIBLE, view(R.id.ll_recent).getVisibility());
        assertEquals(2, itemCount(view(R.id.rv_home_recent)) - 1);
    }

    @Test
    public void disabledTypesAreSkipped() {
        AppConfig.portraitEnabled = false;
        launchHome();
        assertEquals(VISIBLE, view(R.id.fab_wallType).getVisibility());
        // With portrait off, Home starts at 2 featured and the cycle has only two steps.
        assertEquals(2, featuredCount());
        pressWallType();
        assertEquals(1, featuredCount());
        idle(2100);
        assertTrue(hint(), hint().contains("Landscape"));
        pressWallType();
        assertEquals(2, featuredCount());

        AppConfig.landscapeEnabled = false;
        // A second launch builds a new activity. With only one type left, the button hides and the
        // saved type becomes Square.
        launchHome();
        assertEquals(GONE, view(R.id.fab_wallType).getVisibility());
        assertEquals("Square", new PrefsHelper(activity).getWallType());
        assertEquals(1, featuredCount());
    }

    @Test
    public void offlineRowsComeFromTheCache() {
        saveRecent("3", "Portrait");
        saveRecent("5", "Portrait");
        saveRecent("18", "Landscape");
        launchHome();
        // The first launch filled the cache. The second launch, offline and with the server
        // stopped, shows the same counts.
        offline();
        server.stop();
        launchHome();
        assertEquals(4, featuredCount());
        assertEquals(13, itemCount(view(R.id.rv_home_latest)));
        assertEquals(5, itemCount(view(R.id.rv_home_cat)));
        assertEquals(0, ((ViewGroup) view(R.id.ll_adView1)).getChildCount());
        tapItem(R.id.rv_home_popular, 0);
        assertOpened("WallPaperDetailsActivity", 0);
        // The detail list is the whole popular row, so it starts with the row's first ids.
        assertTrue(detailIds(), detailIds().startsWith("10,14,8,12,"));
        tapItem(R.id.rv_home_recent, 1);
        assertOpened("WallPaperDetailsActivity", 1);
        // The list holds only the Portrait entries, newest first: 5, then 3, without 18.
        assertEquals("5,3,", detailIds());
    }

    @Test
    public void favouriteFollowsTheServer() {
        launchHome();
        click(featuredPageView(R.id.button_pager_fav));
        // Without a login, the favourite button shows only a toast, and no favourites message
        // appears.
        assertEquals(activity.getString(R.string.login_required), ShadowToast.getTextOfLatestToast());
        idle(300);
        assertFalse(shows("favourites"));

        AppConfig.isLogged = true;
        AppConfig.session = new User("7");
        launchHome();
        click(featuredPageView(R.id.button_pager_fav));
        // As user 7, the server's reply shows a message. Reopening the featured page shows the
        // flag on the wallpaper handed to details.
        waitFor(() -> shows("Added to favourites"));
        click(featuredPageView(R.id.rl));
        assertTrue(AppConfig.detailWallpapers.get(0).isFavourite());
        click(featuredPageView(R.id.button_pager_fav));
        waitFor(() -> shows("Removed from favourites"));
        click(featuredPageView(R.id.rl));
        assertFalse(AppConfig.detailWallpapers.get(0).isFavourite());
        Wallpaper featured = AppConfig.detailWallpapers.get(0);
        // The replies come after a wall type change has emptied the lists they were sent from.
        featuredPageView(R.id.button_pager_fav).performClick();
        ((RecyclerView) view(R.id.rv_home_latest)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_wall_fav).performClick();
        pressWallType();
        // The reference taken before the change still becomes favourite when the late reply lands.
        assertTrue(featured.isFavourite());
    }

    @Test
    public void opensDetailsCategoriesAndSeeAll() {
        launchHome();
        ((ViewPager) view(R.id.infinitViewPager)).setCurrentItem(2, false);
        idle(100);
        // Featured page 2 opens details at pos 2 with all four featured ids.
        click(featuredPageView(R.id.rl));
        assertOpened("WallPaperDetailsActivity", 2);
        assertEquals("12,5,3,1,", detailIds());
        tapItem(R.id.rv_home_latest, 1);
        assertOpened("WallPaperDetailsActivity", 1);
        assertTrue(detailIds().startsWith("17,16,"));
        tapItem(R.id.rv_home_popular, 2);
        assertOpened("WallPaperDetailsActivity", 2);
        assertTrue(detailIds().startsWith("5,10,3,14,"));

        RecyclerView categories = (RecyclerView) view(R.id.rv_home_cat);
        View category = categories.getChildAt(1);
        long time = SystemClock.uptimeMillis();
        // The category row gets a raw down and up 50 ms apart, 5 px inside its second child, in
        // place of performClick.
        categories.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, category.getX() + 5, category.getY() + 5, 0));
        categories.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, category.getX() + 5, category.getY() + 5, 0));
        idle(200);
        // The category wall is added with its name as both tag and title, and Back removes it.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("City") instanceof CategoryWallFragment);
        assertEquals("City", title());
        activity.onBackPressed();
        idle(200);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("City"));

        click(view(R.id.button_popular_all));
        // Each see-all button maps to a pager page: latest to 1, categories to 2 and popular to 3.
        assertEquals(3, PagerHolder.pager.getCurrentItem());
        assertEquals("Popular", title());
        click(view(R.id.button_cat_all));
        assertEquals(2, PagerHolder.pager.getCurrentItem());
        assertEquals("Categories", title());
    }

    @Test
    public void searchAndBanner() {
        AppConfig.isBannerAd = true;
        launchHome();
        assertTrue(((ViewGroup) view(R.id.ll_adView1)).getChildAt(0) instanceof AdView);
        MenuItem searchItem = ((Toolbar) view(R.id.action_bar)).getMenu().findItem(R.id.menu_search);
        searchItem.expandActionView();
        ((SearchView) searchItem.getActionView()).setQuery("sunset", true);
        idle(100);
        assertEquals("sunset", AppConfig.searchQuery);
        // Submitting stores the query and starts the search screen without a pos extra, so the
        // default -1 comes back.
        assertOpened("SearchWallActivity", -1);
    }
}
