package app.wallpaper.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rstudio.jhopewallpaper.R;

/**
 * The wallpaper pages: 0 Home, 1 latest, 2 categories, 3 most viewed, 4 most rated. The pager is
 * static so that Home can switch and flag its pages.
 */
public class PagerHolder extends Fragment {

    /**
     * Holds the most recently created pager. A new PagerHolder overwrites it.
     */
    public static ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        pager = view.findViewById(R.id.view_pager);
        // Every page stays alive, so the pages that Home flags for reload are the ones shown.
        pager.setOffscreenPageLimit(4);
        // This form calls setUserVisibleHint, which starts each tab's first load.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new HomeFragment();
                    case 2:
                        return new CategoriesFragment();
                    // The remaining positions map to WallpaperFragment slots: 1 to 0, 3 to 1, and
                    // 4 to 2.
                    default:
                        // Pages 1, 3 and 4 are the latest, most viewed and most rated tabs.
                        return WallpaperFragment.newInstance(position == 1 ? 0 : position - 2);
                }
            }

            @Override
            public int getCount() {
                // Must match the cases in getItem and stay one more than the offscreen limit.
                return 5;
            }
        });
        return view;
    }
}
