/*
 * Sets up Fresco and the layout, then keeps one fragment in frame_layout. At first start that is a
 * PagerHolder; on each bottom navigation selection it is a fresh GifTabsFragment for the GIF item
 * or a fresh PagerHolder for any other item. The action bar title follows the item's title.
 */
package com.vpapps.hdwallpaper;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rstudio.jhopewallpaper.R;

import app.wallpaper.ui.GifTabsFragment;
import app.wallpaper.ui.PagerHolder;

/**
 * The launcher: the wallpaper pages (PagerHolder) or the GIF tabs in frame_layout, switched by the
 * bottom navigation.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is set up once per process, so the check keeps a recreated activity from
        // initializing it a second time.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(this);
        }
        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = findViewById(R.id.bottom_nav);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                showFragment(item.getItemId() == R.id.nav_gifs ? new GifTabsFragment() : new PagerHolder(), item.getTitle());
                // Returning true marks the tapped item as selected in the bottom bar.
                return true;
            }
        });
        // After recreation the fragment manager restores the fragment that was shown, so one is
        // added only on a first start.
        if (savedInstanceState == null) {
            showFragment(new PagerHolder(), getString(R.string.home));
        }
    }

    private void showFragment(Fragment fragment, CharSequence title) {
        // Screens opened over the pager are dropped with it.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
        getSupportActionBar().setTitle(title);
    }
}
