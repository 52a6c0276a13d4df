/*
 * Fills a two-column grid of categories the first time the page becomes visible after its view
 * exists, and again when forceReload is set. Online, it sends get_category through HomeTask, which
 * also rewrites the category cache; offline, it reads that cache through DatabaseHelper. Both
 * paths end in showCategories, which refills in place the list that CategoryAdapter holds. A tap
 * hides the parent fragment and stacks a CategoryWallFragment for that category in its place.
 */
package app.wallpaper.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rstudio.jhopewallpaper.R;
import com.vpapps.hdwallpaper.MainActivity;
import com.vpapps.utils.AppConfig;
import com.vpapps.utils.AppUtils;
import com.vpapps.utils.DatabaseHelper;
import com.vpapps.utils.RecyclerItemClickListener;

import app.wallpaper.adapter.CategoryAdapter;
import app.wallpaper.callback.HomeCallback;
import app.wallpaper.model.Banner;
import app.wallpaper.model.Category;
import app.wallpaper.model.Wallpaper;
import app.wallpaper.task.HomeTask;

import java.util.ArrayList;

/**
 * PagerHolder's page 2: the categories, from the server or, offline, from the cache. A tap opens
 * the category's wallpapers over the pager.
 */
public class CategoriesFragment extends Fragment {

    // Set by Home after a wall type change: the list loads again when next shown.
    Boolean forceReload = false;
    /**
     * Set before the request starts, so further visibility calls don't send a second one.
     */
    private boolean loaded = false;
    /**
     * The same instance that CategoryAdapter reads, so it is only changed in place.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private View progressBar;
    private View emptyView;

    private void loadCategories() {
        if (new AppUtils(getActivity()).isNetworkAvailable()) {
            new HomeTask(getActivity(), new HomeCallback() {
                @Override
                public void onStart() {
                    // Only the online path shows the spinner; showCategories hides it on both
                    // paths.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String success, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest, ArrayList<Wallpaper> popular,
                                  ArrayList<Wallpaper> recent, ArrayList<Category> categoryList, ArrayList<Banner> banners) {
                    // The fragment may be detached by the time the answer arrives, and then its
                    // views are left alone.
                    if (getActivity() != null) {
                        // success is not checked: a failed request delivers an empty list, so the
                        // empty view shows.
                        showCategories(categoryList);
                    }
                }
            }, new AppUtils(getActivity()).buildRequest("get_category", 0, "", "", "", "", "", "", "", "", "", "",
                    AppConfig.session.getUserId(), "")).execute();
        } else {
            // Whatever the last HomeTask answer carrying "categories" stored.
            showCategories(new DatabaseHelper(getActivity()).getCategories());
        }
    }

    private void showCategories(ArrayList<Category> categoryList) {
        categories.clear();
        categories.addAll(categoryList);
        categoryAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(categories.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The adapter check skips calls that come before onCreateView, since loading touches the
        // views it creates.
        if (isVisibleToUser && categoryAdapter != null && (!loaded || forceReload)) {
            loaded = true;
            forceReload = false;
            loadCategories();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // The shared wallpaper layout has a colour filter bar that this page doesn't use.
        view.findViewById(R.id.layout_colors).setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.pb_wall);
        emptyView = view.findViewById(R.id.tv_empty_wall);

        RecyclerView recyclerView = view.findViewById(R.id.rv_wall);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        categoryAdapter = new CategoryAdapter(getActivity(), categories);
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Fragment fragment = new CategoryWallFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cid", categories.get(position).getId());
                bundle.putString("cname", categories.get(position).getName());
                // An empty "from" puts CategoryWallFragment in category mode rather than search.
                bundle.putString("from", "");
                fragment.setArguments(bundle);
                // Runs on the parent's manager: hiding the parent and adding on top, with a back
                // stack entry named after the category, lets Back remove the list and show the
                // parent again.
                FragmentTransaction ft = getParentFragment().getFragmentManager().beginTransaction();
                ft.hide(getParentFragment());
                ft.add(R.id.frame_layout, fragment, categories.get(position).getName());
                ft.addToBackStack(categories.get(position).getName());
                ft.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(categories.get(position).getName());
            }
        }));
        return view;
    }
}
