/*
 * Shows a paged grid of wallpapers for one category, or for the search query when "from" is
 * "search". Each loadWallpapers call asks for the page held in page and appends a non-empty
 * result; the first empty or failed result sets endReached and calls finishLoading on the adapter.
 * The first page is requested from onCreateView and later ones from the scroll listener. Opening a
 * wallpaper copies the loaded list into AppConfig.detailWallpapers and starts
 * WallPaperDetailsActivity at the tapped position.
 */
package app.wallpaper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rstudio.jhopewallpaper.R;
import com.vpapps.hdwallpaper.WallPaperDetailsActivity;
import com.vpapps.utils.AppConfig;
import com.vpapps.utils.AppUtils;
import com.vpapps.utils.EndlessScrollListener;
import com.vpapps.utils.PrefsHelper;

import app.wallpaper.adapter.WallpaperAdapter;
import app.wallpaper.listener.ItemClickListener;
import app.wallpaper.listener.WallpaperLoadListener;
import app.wallpaper.listener.WallpaperOpenListener;
import app.wallpaper.model.Wallpaper;
import app.wallpaper.task.WallpaperLoadTask;

import java.util.ArrayList;

/**
 * The wallpapers of the category in the arguments ("cid", "cname", "from"), or with "from" set to
 * "search" those matching AppConfig.searchQuery, for the stored wall type and paged on scroll.
 */
public class CategoryWallFragment extends Fragment {

    private ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    private WallpaperAdapter wallAdapter;
    private AppUtils utils;
    private String wallType;
    /**
     * Next page to request; it rises only after a non-empty page, so after pages 1 and 2 it holds
     * 3.
     */
    private int page = 1;
    private boolean endReached = false;
    private View progressBar, emptyView;

    private void loadWallpapers() {
        // Search mode swaps the action to get_search and sends AppConfig.searchQuery; cid still
        // comes from the arguments, or "" if it is absent.
        boolean search = "search".equals(getArguments().getString("from"));
        new WallpaperLoadTask(new WallpaperLoadListener() {
            @Override
            public void onStart() {
                // Only an empty grid gets the full spinner; later pages rely on the adapter's
                // footer.
                if (wallpapers.size() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoaded(String success, String data, String message, ArrayList<Wallpaper> list, int countAll) {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // data carries the answer status; "-1" shows the refusal and leaves the list and
                // page as they were.
                if (data.equals("-1")) {
                    utils.showError(getString(R.string.error_unauth_access), message);
                } else if (list.size() == 0) {
                    // A failed request also arrives here with an empty list, so it ends paging
                    // too.
                    endReached = true;
                    wallAdapter.finishLoading();
                } else {
                    wallpapers.addAll(list);
                    page = page + 1;
                    wallAdapter.notifyDataSetChanged();
                }
                // Shown only when nothing has loaded at all.
                emptyView.setVisibility(wallpapers.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, utils.buildRequest(search ? "get_search" : "get_category_wallpaper", page, "", wallType,
                getArguments().getString("cid", ""), search ? AppConfig.searchQuery : "", "", "", "", "", "", "",
                AppConfig.session.getUserId(), "")).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        view.findViewById(R.id.layout_colors).setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.pb_wall);
        emptyView = view.findViewById(R.id.tv_empty_wall);
        // Read once: it goes with every request and fixes the column count.
        wallType = new PrefsHelper(getActivity()).getWallType();

        utils = new AppUtils(getActivity(), new WallpaperOpenListener() {
            @Override
            public void onOpen(int position, String type) {
                // A fresh copy, so the details screen indexes the same list this grid showed.
                AppConfig.detailWallpapers.clear();
                AppConfig.detailWallpapers.addAll(wallpapers);
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
        wallAdapter = new WallpaperAdapter(getActivity(), wallType, wallpapers, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                utils.openWallpaper(position, "", getActivity());
            }
        });

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),
                wallType.equals(getString(R.string.landscape)) ? 2 : 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer spans the full row.
                return wallAdapter.isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.rv_wall);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(wallAdapter);
        // Its own page argument is ignored; the fragment's page field decides what is requested.
        recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The first page comes from onCreateView.
                if (!endReached && wallpapers.size() > 0) {
                    loadWallpapers();
                }
            }
        });
        loadWallpapers();
        return view;
    }
}
