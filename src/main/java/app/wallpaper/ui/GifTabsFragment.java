/*
 * Hosts the three GIF lists in a ViewPager, with three text tabs above it that both follow and
 * drive the pager, and a search action in the options menu. A tab tap calls selectTab and
 * setCurrentItem, and a swipe reaches selectTab through onPageSelected, so the tab styling matches
 * the page either way. Submitting a search puts the query in the shared AppConfig.searchQuery and
 * then opens SearchGIFActivity without putting the query in the Intent.
 */
package app.wallpaper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rstudio.jhopewallpaper.R;
import com.vpapps.hdwallpaper.SearchGIFActivity;
import com.vpapps.utils.AppConfig;

public class GifTabsFragment extends Fragment {

    private ViewPager pager;
    private TextView latestTab, popularTab, ratedTab;

    /**
     * Returning true on submit marks the query as handled; returning false on text change leaves
     * typing to SearchView's default handling.
     */
    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            AppConfig.searchQuery = query;
            Intent intent = new Intent(getContext(), SearchGIFActivity.class);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    public GifTabsFragment() {
    }

    /**
     * Index 0 highlights latest, 1 popular, and any other value rated; the selected tab gets the
     * accent text color and selected background, and the other two get white text and the plain
     * background.
     */
    private void selectTab(int tabPosition) {
        if(tabPosition == 0) {
            latestTab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            popularTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            ratedTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            latestTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
            popularTab.setBackgroundResource(R.drawable.bg_tab_gifs);
            ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs);
        } else if(tabPosition == 1) {
            popularTab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            latestTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            ratedTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            popularTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
            latestTab.setBackgroundResource(R.drawable.bg_tab_gifs);
            ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs);
        } else {
            ratedTab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            popularTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            latestTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
            popularTab.setBackgroundResource(R.drawable.bg_tab_gifs);
            latestTab.setBackgroundResource(R.drawable.bg_tab_gifs);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu, so only the search action is shown while this
        // fragment is in front.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        // The search item sits in the app bar when there is room and collapses back to an icon
        // when closed.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gif, container, false);
        GifPagerAdapter pagerAdapter = new GifPagerAdapter(getChildFragmentManager());
        latestTab = (TextView) rootView.findViewById(R.id.tv_gif_latest);
        popularTab = (TextView) rootView.findViewById(R.id.tv_gif_popular);
        ratedTab = (TextView) rootView.findViewById(R.id.tv_gif_rated);
        pager = (ViewPager) rootView.findViewById(R.id.container_gifs);
        pager.setAdapter(pagerAdapter);
        // With only three pages, a limit of 3 keeps every list fragment alive, so switching tabs
        // does not discard a loaded list.
        pager.setOffscreenPageLimit(3);

        // The pager starts on page 0, so the latest tab is highlighted to match.
        selectTab(0);

        latestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                pager.setCurrentItem(0);
            }
        });

        popularTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                pager.setCurrentItem(1);
            }
        });

        ratedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2);
                pager.setCurrentItem(2);
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Without this, onCreateOptionsMenu is never called and the search action does not appear.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Each pager position becomes a GifListFragment for the same position, which picks its list
     * from that value.
     */
    public class GifPagerAdapter extends FragmentStatePagerAdapter {

        GifPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return GifListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Must match the three tabs and the three positions that GifListFragment knows how to
            // load.
            return 3;
        }

    }

}
