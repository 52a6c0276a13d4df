/*
 * Hosts a CategoryWallFragment straight in the activity's content view with "from" set to
 * "search", under a title taken from AppConfig.searchQuery.
 */
package com.vpapps.hdwallpaper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.vpapps.utils.AppConfig;

import app.wallpaper.ui.CategoryWallFragment;

/**
 * The wallpapers matching AppConfig.searchQuery, in the paged grid of CategoryWallFragment.
 */
public class SearchWallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(AppConfig.searchQuery);
        // On recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "search");
            Fragment fragment = new CategoryWallFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
