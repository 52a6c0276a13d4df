/*
 * Shows one tab of a wallpaper grid, picked by the "pos" argument. Tabs 0 to 2 fetch pages from
 * the server, cache each result, and fall back to that cache when offline. Tab 3 reads recent
 * items from the local database in a single load. The first time the tab becomes visible,
 * setUserVisibleHint starts loadWallpapers, and loadWallpapers hands its lists to refreshAdapter.
 * Endless scrolling then asks for further pages. The grid list carries null ad markers, and a
 * parallel list without them feeds the details screen.
 */
package app.wallpaper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rstudio.jhopewallpaper.R;
import com.vpapps.hdwallpaper.SearchWallActivity;
import com.vpapps.hdwallpaper.WallPaperDetailsActivity;
import com.vpapps.utils.AppConfig;
import com.vpapps.utils.AppUtils;
import com.vpapps.utils.DatabaseHelper;
import com.vpapps.utils.EndlessScrollListener;
import com.vpapps.utils.PrefsHelper;
import com.vpapps.utils.RecyclerItemClickListener;

import app.wallpaper.adapter.ColorAdapter;
import app.wallpaper.adapter.WallpaperAdapter;
import app.wallpaper.listener.ItemClickListener;
import app.wallpaper.listener.WallpaperLoadListener;
import app.wallpaper.listener.WallpaperOpenListener;
import app.wallpaper.model.Wallpaper;
import app.wallpaper.task.WallpaperLoadTask;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import okhttp3.RequestBody;

import java.util.ArrayList;

/**
 * Creating the lists, helpers and listeners in onCreateView has to come before setUserVisibleHint
 * starts a load, because loadWallpapers and refreshAdapter use them all.
 */
public class WallpaperFragment extends Fragment {

    private GridLayoutManager gridLayoutManager;
    private RecyclerView wallRecycler;
    private TextView emptyView;
    private FloatingActionButton fab;
    private CircularProgressBar progressBar;
    private DatabaseHelper db;
    private AppUtils serverApi;
    /**
     * page is the next server page to request; it starts at 1 and goes up by one after each
     * non-empty batch. position is the tab index read from the arguments.
     */
    private int page = 1, position;
    /**
     * This is the list the adapter shows, and it includes null entries where ad rows go.
     */
    private ArrayList<Wallpaper> wallpapers;
    private WallpaperAdapter wallAdapter;
    private String wallType;
    /**
     * endReached stops endless scrolling from asking for more. forceReload makes refreshAdapter
     * notify the existing adapter instead of building a new one. loading blocks a second first
     * load while one is in flight.
     */
    private Boolean endReached = false, forceReload = false, loading = false;
    /**
     * Holds the same wallpapers in the same order as the grid list but has no null markers, so
     * indexes sent to the details screen count only real items.
     */
    private ArrayList<Wallpaper> allWallpapers;
    private RelativeLayout colorsLayout;
    private PrefsHelper prefs;
    private RecyclerView colorRecycler;
    private Button goButton;
    private ColorAdapter colorAdapter;

    /**
     * Set from the colour adapter's selection when Go is pressed, and passed to every server
     * request and cache query.
     */
    private String colorIds = "";
    /**
     * Grid items between ad markers; onCreateView replaces this with the column count for phone,
     * tablet or TV.
     */
    private int columnCount = 12;
    Boolean firstLoad = true;

    /**
     * Chooses the data source from the tab and network state, fills wallpapers and allWallpapers,
     * then calls refreshAdapter to show them.
     */
    private void loadWallpapers() {

        // The recent tab never pages, so endReached is set right after its single load.
        if (position == 3) {

            wallpapers.addAll(db.getRecent(prefs.getWallType(), colorIds, "30"));
            // The details screen pages through allWallpapers; these have no ad slots.
            allWallpapers = new ArrayList<>(wallpapers);
            refreshAdapter();
            endReached = true;
            progressBar.setVisibility(View.INVISIBLE);

            try {
                wallAdapter.finishLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // When online, the tab picks the API action: 0 latest, 1 most viewed, 2 most rated.
            if (serverApi.isNetworkAvailable()) {

                RequestBody apiRequest = null;
                if (position == 0) {
                    apiRequest = serverApi.buildRequest("get_latest", page, colorIds,
                            wallType, "", "", "", "", "", "", "", "", AppConfig.session.getUserId(),
                            "");
                } else if (position == 1) {
                    apiRequest = serverApi.buildRequest("get_wallpaper_most_viewed", page, colorIds,
                            wallType, "", "", "", "", "", "", "", "", AppConfig.session.getUserId(),
                            "");
                } else if (position == 2) {
                    apiRequest = serverApi.buildRequest("get_wallpaper_most_rated", page, colorIds,
                            wallType, "", "", "", "", "", "", "", "", AppConfig.session.getUserId(),
                            "");
                }

                // The listener reports back on the main thread. It checks getActivity() because
                // the fragment may have been detached while the request ran.
                new WallpaperLoadTask(new WallpaperLoadListener() {

                    @Override
                    public void onStart() {

                        // An empty list means this is the first page. The latest tab clears its
                        // cache then, and onLoaded rebuilds the cache item by item.
                        if (wallpapers.size() == 0) {

                            if (position == 0)
                                db.clearWallpapers("latest");

                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoaded(String success, String data,
                                         String message, final ArrayList<Wallpaper> list,
                                         final int countAll) {

                        if (getActivity() != null) {

                            // A success value other than "1" is treated as a failed load and only
                            // updates the empty view. A data value of "-1" shows the
                            // unauthorised-access error.
                            if (success.equals("1")) {

                                if (!data.equals("-1")) {

                                    // An empty page means the server has nothing more. Endless
                                    // scroll stops and the footer finishes, and the empty view is
                                    // shown if no page ever had items.
                                    if (list.size() == 0) {

                                        endReached = true;

                                        try {

                                            wallAdapter.finishLoading();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        updateEmptyState();

                                    } else {

                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {

                                                // The whole batch is appended to allWallpapers
                                                // before the loop, so the countAll check below
                                                // compares against the total including this batch.
                                                allWallpapers.addAll(list);

                                                for (int i = 0; i < list.size(); i++) {

                                                    // Every tab saves into the "latest" cache, so the
                                                    // offline path can serve all three server tabs from
                                                    // it with different sort keys.
                                                    db.saveWallpaper(list.get(i), "latest");
                                                    wallpapers.add(list.get(i));

                                                    if (AppConfig.isPhone ||
                                                            AppConfig.isTablet ||
                                                            AppConfig.isTv) {

                                                        // a null entry marks an ad slot after every full block
                                                        int lastNullPos = wallpapers.lastIndexOf(null);
                                                        // This counts the real items since the last marker,
                                                        // or since the start when lastIndexOf gives -1. With
                                                        // columnCount 12, the 12th item gives 12 - 0 = 12,
                                                        // so a null goes at index 12. The next null follows
                                                        // the 24th item, when size 25 minus 13 gives 12.
                                                        if ((wallpapers.size() - (lastNullPos + 1)) % columnCount == 0) {
                                                            // No marker is added after the final item once
                                                            // allWallpapers has reached countAll, so the grid
                                                            // does not end in an empty ad slot.
                                                            if (list.size() - 1 != i || allWallpapers.size() != countAll) {
                                                                wallpapers.add(null);
                                                            }
                                                        }

                                                    }
                                                }

                                                page = page + 1;
                                                refreshAdapter();

                                            }
                                        });
                                    }
                                } else {
                                    serverApi.showError(getString(R.string.error_unauth_access), message);
                                }

                            } else {
                                updateEmptyState();
                            }

                            // These run on every attached outcome, even though a non-empty batch
                            // is applied later on the UI thread, so loading drops before the items
                            // appear.
                            progressBar.setVisibility(View.GONE);
                            loading = false;
                        }

                    }
                }, apiRequest).execute();

            } else {


                // Offline, all three server tabs read the same cache: tab 0 unsorted, tab 1 by
                // views and tab 2 by rating. The cache has no ad markers, so both lists hold the
                // same items.
                if (position == 0) {
                    wallpapers = db.getWallpapers("latest", "",
                            wallType, colorIds);
                } else if (position == 1) {
                    wallpapers = db.getWallpapers("latest", "views",
                            wallType, colorIds);
                } else if (position == 2) {
                    wallpapers = db.getWallpapers("latest", "rate",
                            wallType, colorIds);
                }
                // wallpapers now points at a new list, and refreshAdapter builds a fresh adapter
                // for it as long as forceReload is false.
                allWallpapers = new ArrayList<>(wallpapers);

                refreshAdapter();
                endReached = true;
                progressBar.setVisibility(View.INVISIBLE);
                // Nothing is in flight, so a wall type change can load again.
                loading = false;
            }
        }

    }

    /**
     * The tab index travels in the arguments bundle, so onCreateView can read it back into
     * position.
     */
    static WallpaperFragment newInstance(int pos) {
        WallpaperFragment f = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        f.setArguments(args);
        return f;
    }

    /**
     * Fills the horizontal colour filter bar. It hides the bar when colours are turned off or the
     * list is empty.
     */
    private void setupColors() {

        // The colour bar is set up once: a second touch listener would toggle each tap twice.
        if (colorAdapter != null)
            return;

        if (AppConfig.colorsEnabled) {

            if (AppConfig.colorList.size() > 0) {

                colorRecycler.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                colorRecycler.setLayoutManager(layoutManager);
                colorRecycler.setNestedScrollingEnabled(false);

                colorAdapter = new ColorAdapter(getActivity(), AppConfig.colorList);
                colorRecycler.setAdapter(colorAdapter);

                goButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Pressing Go throws away what is loaded and reloads it with the new
                        // colour filter. Server tabs also go back to page 1, and because
                        // forceReload is cleared, refreshAdapter builds a new adapter.
                        colorIds = colorAdapter.getSelectedIds();

                        wallpapers.clear();
                        allWallpapers.clear();
                        if (wallAdapter != null)
                            wallAdapter.notifyDataSetChanged();

                        if (position != 3) {

                            page = 1;
                            forceReload = false;
                            endReached = false;
                        }

                        loadWallpapers();
                    }
                });

                colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A tap only changes the selection in the adapter; nothing reloads until
                        // Go is pressed.
                        colorAdapter.toggleColor(position);
                    }
                }));

            } else {
                colorsLayout.setVisibility(View.GONE);
            }

        } else {
            colorsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Swaps the grid and the empty message depending on whether the grid list has entries, null ad
     * markers included.
     */
    private void updateEmptyState() {

        progressBar.setVisibility(View.INVISIBLE);

        if (wallpapers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            wallRecycler.setVisibility(View.GONE);
        } else {
            wallRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Loads only on the first time the tab becomes visible. firstLoad and loading keep later
        // visibility changes from reloading.
        if (isVisibleToUser && firstLoad && !loading) {

            //init colors
            setupColors();

            loading = true;
            firstLoad = false;
            wallpapers.clear();
            allWallpapers.clear();
            if (wallAdapter != null)
                wallAdapter.notifyDataSetChanged();

            if (position != 3) {

                page = 1;
                forceReload = endReached = false;

            }

            wallType = prefs.getWallType();

            // Landscape wallpapers use two columns and every other type uses three. The span
            // lookup reads this count so ad and footer rows fill a whole row.
            if (wallType.equals(getString(R.string.landscape))) {
                gridLayoutManager.setSpanCount(2);
            } else {
                gridLayoutManager.setSpanCount(3);
            }

            // The load starts half a second after the tab becomes visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The tab may have been left in the meantime.
                    if (getActivity() == null) {
                        return;
                    }
                    loadWallpapers();
                }
            }, 500);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * When forceReload is false it builds a new adapter over the current wallpapers list and wraps
     * it in a fade-in animation that runs only the first time each item appears. When forceReload
     * is true, set by endless scrolling, it notifies the existing adapter so the grid keeps its
     * scroll position.
     */
    public void refreshAdapter() {

        if (!forceReload) {

            wallAdapter = new WallpaperAdapter(getActivity(), wallType, wallpapers,
                    new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            serverApi.openWallpaper(position, "", getActivity());
                        }
                    });

            AnimationAdapter animAdapter = new AlphaInAnimationAdapter(wallAdapter);
            animAdapter.setFirstOnly(true);
            animAdapter.setDuration(500);
            animAdapter.setInterpolator(new OvershootInterpolator(.9f));
            wallRecycler.setAdapter(animAdapter);

            updateEmptyState();

        } else {
            wallAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The search query is handed to the search screen through the shared static
     * AppConfig.searchQuery, not as an intent extra.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {

            AppConfig.searchQuery = query;

            Intent i = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(i);

            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves typing to the SearchView's default handling; only a submitted
            // query opens the search screen.
            return false;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only this fragment's search item in the menu, not one added for
        // each page.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);

        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // If the device is none of phone, tablet or TV, columnCount stays at its default of 12.
        if (AppConfig.isPhone) {
            columnCount = AppConfig.phoneColumns;
        } else if (AppConfig.isTablet) {
            columnCount = AppConfig.tabletColumns;
        } else if (AppConfig.isTv) {
            columnCount = AppConfig.tvColumns;
        }

        prefs = new PrefsHelper(getActivity());

        goButton = v.findViewById(R.id.button_colors_go);
        colorRecycler = v.findViewById(R.id.rv_wall_colors);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        if (getArguments() != null)
            position = getArguments().getInt("pos");

        WallpaperOpenListener listener = new WallpaperOpenListener() {
            @Override
            public void onOpen(int wallpaperPosition, String wallType) {

                Intent i = new Intent(getActivity(), WallPaperDetailsActivity.class);
                // The adapter turns the tapped position into an index within allWallpapers. The
                // details screen gets that ad-free index, and its item list goes through the
                // shared static AppConfig.detailWallpapers.
                i.putExtra("pos", wallAdapter.indexOfWallpaper(wallpaperPosition, allWallpapers));
                i.putExtra("pos_type", position);
                i.putExtra("page", page);
                i.putExtra("wallType", WallpaperFragment.this.wallType);
                i.putExtra("color_ids", colorIds);
                AppConfig.detailWallpapers.clear();
                AppConfig.detailWallpapers.addAll(allWallpapers);

                startActivity(i);

            }
        };

        db = new DatabaseHelper(getActivity());
        serverApi = new AppUtils(getActivity(), listener);
        wallpapers = new ArrayList<>();
        allWallpapers = new ArrayList<>();

        fab = v.findViewById(R.id.fab);
        progressBar = v.findViewById(R.id.pb_wall);
        emptyView = v.findViewById(R.id.tv_empty_wall);
        colorsLayout = v.findViewById(R.id.layout_colors);
        wallRecycler = v.findViewById(R.id.rv_wall);
        wallRecycler.setHasFixedSize(true);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Regular wallpaper items, whose view type is below 1000, take one cell; every
                // other view type and the footer take the full row. wallAdapter must already
                // exist, and it does, because refreshAdapter creates it before it sets the
                // recycler's adapter.
                return wallAdapter.getItemViewType(position) < 1000 && !wallAdapter.isFooter(position) ? 1 : gridLayoutManager.getSpanCount();
            }
        });

        wallRecycler.setLayoutManager(gridLayoutManager);

        wallRecycler.setNestedScrollingEnabled(false);
        wallRecycler.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // Each load-more request runs one second later. forceReload is set first so the
                // new batch is added into the current adapter.
                if (!endReached) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            forceReload = true;
                            loadWallpapers();

                        }
                    }, 1000);
                } else {
                    wallAdapter.finishLoading();
                }
            }
        });


        wallRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The scroll-to-top button appears only once the first visible item is past
                // position 6.
                if (gridLayoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallRecycler.smoothScrollToPosition(0);
            }
        });

        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onDestroyView() {
        // The adapter's ads are released before the view goes away; wallAdapter is null if nothing
        // ever loaded.
        if (wallAdapter != null)
            wallAdapter.destroyAds();
        super.onDestroyView();
    }
}
