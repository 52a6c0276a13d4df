/*
 * Shows one full-screen page per list item in a ViewPager, opening at the position from the "pos"
 * extra. The adapter asks count, bind and keep for the list size, the page content and what to
 * store, so a subclass such as GIFsDetailsActivity can page over another list. Here they read
 * AppConfig.detailWallpapers and save each wallpaper shown to the "recent" list through
 * DatabaseHelper.
 */
package com.vpapps.hdwallpaper;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rstudio.jhopewallpaper.R;
import com.vpapps.utils.AppConfig;
import com.vpapps.utils.AppUtils;
import com.vpapps.utils.DatabaseHelper;

/**
 * Pages through AppConfig.detailWallpapers from the extra "pos"; each wallpaper shown is kept as
 * recently viewed.
 */
public class WallPaperDetailsActivity extends AppCompatActivity {

    DatabaseHelper db;
    AppUtils utils;

    int count() {
        return AppConfig.detailWallpapers.size();
    }

    void bind(View page, int position) {
        ((SimpleDraweeView) page.findViewById(R.id.iv_details)).setImageURI(
                Uri.parse(utils.getImageUrl(AppConfig.detailWallpapers.get(position).getImage(), "details")));
        ((TextView) page.findViewById(R.id.tv_details)).setText(AppConfig.detailWallpapers.get(position).getCategoryName());
    }

    void keep(int position) {
        db.saveWallpaper(AppConfig.detailWallpapers.get(position), "recent");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        db = new DatabaseHelper(this);
        utils = new AppUtils(this);

        ViewPager pager = findViewById(R.id.vp_details);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are inflated and bound only when the pager needs them and are removed in
                // destroyItem, so a page scrolled back into range is bound again.
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_details_page, container, false);
                bind(page, position);
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This is set before the listener is added, so the first page is kept explicitly below and
        // not through onPageSelected.
        pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
        // With an empty list there is nothing to keep, and reading the item at position 0 would
        // fail.
        if (count() > 0) {
            keep(pager.getCurrentItem());
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                keep(position);
            }
        });
    }
}
