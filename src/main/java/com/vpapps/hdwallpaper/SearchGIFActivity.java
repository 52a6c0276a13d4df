/*
 * Shows the GIFs matching AppConfig.searchQuery in a three-column grid, fetching one server page
 * per GifListLoader run with the get_search_gif method. onCreate wires the open listener, adapter,
 * grid and scroll listener, then loads the first page. Later pages come from scroll events until a
 * page returns no items. A tap goes through AppUtils.openWallpaper to the open listener, which
 * copies the results into the shared AppConfig.gifList before starting GIFsDetailsActivity at that
 * position.
 */
package com.vpapps.hdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rstudio.jhopewallpaper.R;
import com.vpapps.utils.AppConfig;
import com.vpapps.utils.AppUtils;
import com.vpapps.utils.EndlessScrollListener;

import app.wallpaper.adapter.GifAdapter;
import app.wallpaper.listener.GifListCallback;
import app.wallpaper.listener.ItemClickListener;
import app.wallpaper.listener.WallpaperOpenListener;
import app.wallpaper.model.GifItem;
import app.wallpaper.task.GifListLoader;

import java.util.ArrayList;

/**
 * The GIFs matching AppConfig.searchQuery, paged on scroll; a tap opens the details screen.
 */
public class SearchGIFActivity extends AppCompatActivity {

    /**
     * The results shown so far, handed to the adapter; only onResult adds to it.
     */
    private ArrayList<GifItem> gifs = new ArrayList<>();
    private GifAdapter gifAdapter;
    private AppUtils utils;
    /**
     * The next server page to request; it advances only after a page that has items, so a reply
     * flagged as unauthorized asks for the same page again next time.
     */
    private int page = 1;
    /**
     * Set by the first empty page, and from then on scroll events load nothing more on this
     * screen.
     */
    private boolean endReached = false;
    private View progressBar;
    private TextView emptyView;

    private void loadGifs() {
        new GifListLoader(new GifListCallback() {
            @Override
            public void onStart() {
                // The spinner covers only the first load; later pages load under the grid that is
                // already shown.
                if (gifs.size() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResult(String status, String unauthUser, String message, ArrayList<GifItem> items, int totalCount) {
                progressBar.setVisibility(View.GONE);
                if (unauthUser.equals("-1")) {
                    utils.showError(getString(R.string.error_unauth_access), message);
                } else if (items.size() == 0) {
                    endReached = true;
                    gifAdapter.showEnd();
                } else {
                    gifs.addAll(items);
                    page = page + 1;
                    gifAdapter.notifyDataSetChanged();
                }
                // Checked after every reply, so the empty message shows when the first page is
                // empty or rejected and stays hidden once anything is listed.
                emptyView.setVisibility(gifs.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, utils.buildRequest("get_search_gif", page, "", "", "", AppConfig.searchQuery, "", "", "", "", "", "",
                AppConfig.session.getUserId(), "")).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wallpaper);
        getSupportActionBar().setTitle(AppConfig.searchQuery);
        // The fragment_wallpaper layout is reused here with its layout_colors section hidden.
        findViewById(R.id.layout_colors).setVisibility(View.GONE);
        progressBar = findViewById(R.id.pb_wall);
        emptyView = findViewById(R.id.tv_empty_wall);

        utils = new AppUtils(this, new WallpaperOpenListener() {
            @Override
            public void onOpen(int position, String type) {
                // GIFsDetailsActivity pages over AppConfig.gifList, so that list is replaced with
                // this screen's results and the tapped position indexes the same items.
                AppConfig.gifList.clear();
                AppConfig.gifList.addAll(gifs);
                Intent intent = new Intent(SearchGIFActivity.this, GIFsDetailsActivity.class);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
        gifAdapter = new GifAdapter(this, gifs, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                utils.openWallpaper(position, "", SearchGIFActivity.this);
            }
        });

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item view types below 1000 take one of the three cells; any other type fills the
                // whole row.
                return gifAdapter.getItemViewType(position) < 1000 ? 1 : gridLayoutManager.getSpanCount();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_wall);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(gifAdapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The first page comes from onCreate.
                if (!endReached && gifs.size() > 0) {
                    // The listener's own page number is not used; loadGifs sends this activity's
                    // page field.
                    loadGifs();
                }
            }
        });
        loadGifs();
    }
}
