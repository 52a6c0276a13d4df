/*
 * Shows one tab of GIF wallpapers in a three-column grid, picking the latest, most-viewed or
 * most-rated list from the "pos" argument and fetching it page by page through GifListLoader. The
 * adapter shows items, which may hold null ad slots, while loadedItems keeps only the fetched GIFs
 * and is what the detail screen receives. The first load runs from setUserVisibleHint or
 * onCreateView once the tab is visible, and later pages come from the endless scroll listener.
 * With no network, saved GIFs from the local database are shown and paging stops.
 */
package app.wallpaper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rstudio.jhopewallpaper.R;
import com.vpapps.hdwallpaper.GIFsDetailsActivity;
import com.vpapps.utils.AppConfig;
import com.vpapps.utils.AppUtils;
import com.vpapps.utils.DatabaseHelper;
import com.vpapps.utils.EndlessScrollListener;

import app.wallpaper.adapter.GifAdapter;
import app.wallpaper.task.GifListLoader;
import app.wallpaper.listener.GifListCallback;
import app.wallpaper.listener.ItemClickListener;
import app.wallpaper.listener.WallpaperOpenListener;
import app.wallpaper.model.GifItem;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import okhttp3.RequestBody;

import java.util.ArrayList;

public class GifListFragment extends Fragment {

    /**
     * Set when a page comes back empty or the offline list is shown; while true, scrolling to the
     * end only calls showEnd and fetches nothing.
     */
    private Boolean endReached = false;
    /**
     * items is what the adapter displays, GIFs plus null ad slots; loadedItems holds only the GIFs
     * in fetch order, so the two lists' indexes drift apart once an ad slot is added.
     */
    private ArrayList<GifItem> items, loadedItems;
    /**
     * position picks the list (0 latest, 1 most viewed, 2 most rated); page is the next server
     * page to ask for; pageSize is the ad interval, 12 unless an ad flag overrides it in
     * onCreateView.
     */
    private int position, page = 1, pageSize = 12;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private TextView emptyText;
    private FloatingActionButton scrollTopButton;
    private RelativeLayout colorsLayout;
    private ProgressBar progressBar;
    private GifAdapter gifAdapter;
    /**
     * loadingMore becomes true on the first scroll-triggered load and is only cleared in
     * onCreateView; from then on refreshAdapter notifies the current adapter instead of building a
     * new one.
     */
    private Boolean loadingMore = false, dataLoaded = false, visibleToUser = false;
    private AppUtils wallpaperApi;
    private DatabaseHelper userSession;

    public GifListFragment() {
    }

    private void loadGifs() {
        if (wallpaperApi.isNetworkAvailable()) {
            RequestBody request = null;
            if (position == 0) {
                request = wallpaperApi.buildRequest("get_latest_gif", page, "", "",
                        "", "", "", "", "", "", "", "", AppConfig.session.getUserId(), "");
            } else if (position == 1) {
                request = wallpaperApi.buildRequest("get_gif_wallpaper_most_viewed", page, "", "",
                        "", "", "", "", "", "", "", "", AppConfig.session.getUserId(), "");
            } else if (position == 2) {
                request = wallpaperApi.buildRequest("get_gif_wallpaper_most_rated", page, "", "",
                        "", "", "", "", "", "", "", "", AppConfig.session.getUserId(), "");
            }
            new GifListLoader(new GifListCallback() {
                @Override
                public void onStart() {
                    // The spinner appears only while nothing is shown yet, so later pages load
                    // under the visible grid.
                    if (items.size() == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String status, String unauthUser,
                                     String message, ArrayList<GifItem> items, int totalCount) {
                    // Skips all view work if the fragment has been detached by the time the result
                    // arrives.
                    if (getContext() != null) {
                        if (status.equals("1")) {
                            if (!unauthUser.equals("-1")) {
                                // An empty page means the server has nothing more for this list.
                                if (items.size() == 0) {
                                    endReached = true;
                                    // The first batch may be empty, so the adapter is built first.
                                    refreshAdapter();
                                    gifAdapter.showEnd();
                                    updateEmptyView();
                                } else {
                                    loadedItems.addAll(items);
                                    for (int i = 0; i < items.size(); i++) {
                                        GifListFragment.this.items.add(items.get(i));
                                        if (AppConfig.adsForLatest || AppConfig.adsForPopular ||
                                                AppConfig.adsForRated) {
                                            // a null entry is an ad slot after every pageSize items
                                            int lastIndexOfNull = GifListFragment.this.items.lastIndexOf(null);
                                            int dataSize = GifListFragment.this.items.size() - (lastIndexOfNull + 1);
                                            // With pageSize 12 and no earlier slot, adding the
                                            // 12th GIF gives lastIndexOfNull -1 and dataSize 12,
                                            // so a null goes in at index 12; twelve GIFs later
                                            // dataSize is again 12 and the next null follows. The
                                            // second test skips the slot after the last GIF of the
                                            // batch when loadedItems already reaches totalCount,
                                            // so the complete list never ends in an ad.
                                            if ((dataSize % pageSize) == 0 &&
                                                    (items.size() - 1 != i || loadedItems.size() != totalCount)) {
                                                GifListFragment.this.items.add(null);
                                            }
                                        }
                                    }
                                    // The page only advances on a non-empty batch, so an empty
                                    // reply leaves it unchanged.
                                    page = page + 1;
                                    refreshAdapter();
                                }
                            } else {
                                wallpaperApi.showError(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            // A status other than "1" is treated as a failed load and only updates
                            // the empty view.
                            updateEmptyView();
                        }
                        // Runs for every reply that reaches a live fragment, whether or not it
                        // succeeded.
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, request).execute();
        } else {
            // Offline, the saved GIFs replace whatever was shown and no ad slots are inserted.
            items = userSession.getSavedGifs();
            // The open listener maps positions against loadedItems; saved GIFs have no ad slots.
            loadedItems = new ArrayList<>(items);
            refreshAdapter();
            // Stops the scroll listener from trying the network again for this view.
            endReached = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The position travels in the arguments Bundle, which is kept when the framework recreates the
     * fragment; onCreateView reads it back under "pos".
     */
    static GifListFragment newInstance(int position) {
        GifListFragment fragment = new GifListFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateEmptyView() {
        if (items.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        visibleToUser = visible;
        // The hint can arrive before the fragment is added. In that case onCreateView runs the
        // load, and dataLoaded keeps it to one load per view.
        if (visible && isAdded() && !dataLoaded) {
            loadGifs();
            dataLoaded = true;
        }
        super.setUserVisibleHint(visible);
    }

    /**
     * The first call, or any call before a scroll load, builds a new GifAdapter over items and
     * wraps it in a fade-in animator that animates each row only the first time it appears; later
     * calls just notify the existing adapter.
     */
    public void refreshAdapter() {
        if(!loadingMore) {
            gifAdapter = new GifAdapter(getContext(), items,
                    new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Passes the adapter position, which counts ad slots, on to
                            // wallpaperApi.openWallpaper.
                            wallpaperApi.openWallpaper(position, "", getContext());
                        }
                    });
            AnimationAdapter adapterAnimator = new AlphaInAnimationAdapter(gifAdapter);
            adapterAnimator.setFirstOnly(true);
            adapterAnimator.setDuration(500);
            adapterAnimator.setInterpolator(new OvershootInterpolator(.9f));
            recyclerView.setAdapter(adapterAnimator);
            updateEmptyView();
        } else {
            gifAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // The first enabled flag wins, in latest, popular, rated order, whatever this tab's
        // position is.
        if(AppConfig.adsForLatest) {
            pageSize = AppConfig.latestAdInterval;
        } else if(AppConfig.adsForPopular) {
            pageSize = AppConfig.popularAdInterval;
        } else if(AppConfig.adsForRated) {
            pageSize = AppConfig.ratedAdInterval;
        }
        position = getArguments().getInt("pos");
        WallpaperOpenListener wallpaperOpenListener = new WallpaperOpenListener() {
            @Override
            public void onOpen(int position, String url) {
                // The clicked position counts ad slots, so the adapter maps it to the matching
                // index in loadedItems before the detail screen is opened with it.
                int originalPos = gifAdapter.getOriginalPosition(position, loadedItems);
                Intent intent = new Intent(getContext(), GIFsDetailsActivity.class);
                intent.putExtra("pos", originalPos);
                // The detail screen is handed the list through the shared AppConfig.gifList, whose
                // contents are replaced here by this tab's GIFs without ads.
                AppConfig.gifList.clear();
                AppConfig.gifList.addAll(loadedItems);
                startActivity(intent);
            }
        };
        // These helpers, lists and flags are rebuilt for every view, because loadGifs and the
        // listeners below rely on them.
        userSession = new DatabaseHelper(getContext());
        wallpaperApi = new AppUtils(getContext(), wallpaperOpenListener);
        items = new ArrayList<>();
        loadedItems = new ArrayList<>();
        // A new view starts from an empty list, so it loads again from the first page.
        dataLoaded = loadingMore = endReached = false;
        page = 1;
        colorsLayout = rootView.findViewById(R.id.layout_colors);
        colorsLayout.setVisibility(View.GONE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_wall);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty_wall);
        scrollTopButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // Reads gifAdapter, so spans must not be asked for before refreshAdapter has set one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types from 1000 up and ad items take the full row
                return (gifAdapter.getItemViewType(position) < 1000 &&
                        !gifAdapter.isAdItem(position)) ? 1 : gridLayoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if(!endReached) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Set before loading so the result only notifies the existing adapter.
                            loadingMore = true;
                            loadGifs();
                        }
                    }, 500);
                } else {
                    // Repeats the end marker, since the listener fires again at the bottom after
                    // the list has ended.
                    gifAdapter.showEnd();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // In a three-column grid, a first visible position above 6 means the user has
                // scrolled into the third row or further.
                if (gridLayoutManager.findFirstVisibleItemPosition() > 6) {
                    scrollTopButton.show();
                } else {
                    scrollTopButton.hide();
                }
            }
        });
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
        // Covers the case where the visibility hint arrived before the view existed and so did not
        // load.
        if (visibleToUser && !dataLoaded) {
            loadGifs();
            dataLoaded = true;
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The adapter is null if this view never finished a load.
        if(gifAdapter != null) {
            gifAdapter.release();
        }
        super.onDestroyView();
    }

}
