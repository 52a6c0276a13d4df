/*
 * Builds the home screen of the wallpaper app. It shows a featured pager and horizontal rows of
 * recent, latest and popular wallpapers and of categories, all filtered by the wall type string
 * kept in PrefsHelper. onCreateView wires the views and reconciles the stored type with the types
 * enabled in AppConfig, then calls updateLayoutSizes and loadHomeData. loadHomeData fills the five
 * list fields from HomeTask when online or from DatabaseHelper otherwise, and in both cases ends
 * in setupAdapters, which rebuilds the rows and may schedule a hint on the type button. Row taps
 * pass a type name to utils.openWallpaper, and the WallpaperOpenListener handed to AppUtils
 * matches the same names. Shared static state lives in AppConfig and PagerHolder.pager.
 */
package app.wallpaper.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rstudio.jhopewallpaper.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;
import com.vpapps.hdwallpaper.MainActivity;
import com.vpapps.hdwallpaper.SearchWallActivity;
import com.vpapps.hdwallpaper.WallPaperDetailsActivity;
import com.vpapps.utils.AppConfig;
import com.vpapps.utils.AppUtils;
import com.vpapps.utils.DatabaseHelper;
import com.vpapps.utils.PrefsHelper;
import com.vpapps.utils.RecyclerItemClickListener;

import app.wallpaper.adapter.CategoryAdapter;
import app.wallpaper.adapter.WallpaperAdapter;
import app.wallpaper.callback.FavoriteCallback;
import app.wallpaper.callback.HomeCallback;
import app.wallpaper.listener.ItemClickListener;
import app.wallpaper.listener.WallpaperOpenListener;
import app.wallpaper.model.Banner;
import app.wallpaper.model.Category;
import app.wallpaper.model.Wallpaper;
import app.wallpaper.task.FavoriteTask;
import app.wallpaper.task.HomeTask;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    /**
     * Featured carousel. Its height is set per wall type in updateLayoutSizes, and its pages come
     * from FeaturedPagerAdapter over featuredList.
     */
    private EnchantedViewPager featuredPager;
    private FloatingActionButton wallTypeFab;
    /**
     * Holds the current wall type string; every load, layout, icon and hint choice in this class
     * reads it.
     */
    private PrefsHelper wallTypeSettings;
    private DatabaseHelper database;
    private AppUtils utils;
    /**
     * Section data. The online load clears and refills these same objects, while the offline load
     * replaces them with new lists, so code should read the fields rather than hold on to earlier
     * references.
     */
    private ArrayList<Wallpaper> featuredList, recentList, latestList, popularList;
    private ArrayList<Category> categoryList;
    private RecyclerView recentRecycler, latestRecycler, popularRecycler, categoryRecycler;
    private View recentIndicator, latestIndicator, popularIndicator;
    private WallpaperAdapter recentWallAdapter, latestWallAdapter, popularWallAdapter;
    private CategoryAdapter categoryAdapter;
    private LinearLayout recentLayout, latestLayout, popularLayout, mainLayout, categoryLayout;
    private Button recentAllButton, latestAllButton, popularAllButton, categoryAllButton;
    private FeaturedPagerAdapter featuredAdapter;
    /**
     * True when fewer than two wall types are enabled; then the type button is hidden and no
     * showcase hint is scheduled.
     */
    private Boolean fabHidden = false;
    /**
     * Kept so dismissShowcase can hide the hint when a wallpaper is opened or the type button is
     * pressed.
     */
    private ShowcaseView showcaseView;
    private CircularProgressBar progressBar;

    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {
            // Returning false leaves typing to the SearchView's default handling; nothing is
            // searched until the query is submitted.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            // The query is handed over through the shared static AppConfig.searchQuery rather than
            // as an intent extra.
            AppConfig.searchQuery = s;
            Intent intent = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(intent);
            return true;
        }
    };

    /**
     * Sizes the featured pager and the three section indicators for the current wall type. Pager
     * height is 55% of screen height for Portrait and any unmatched type, 30% for Landscape, and
     * screen width minus 200 px for Square; a 1080x2000 screen gives 1100, 600 and 880 px.
     * Indicator height is 230, 120 or 160 dp converted to pixels, so 230 dp at density 3 gives 690
     * px.
     */
    private void updateLayoutSizes() {

        Resources r = getResources();
        LinearLayout.LayoutParams layoutParams;
        int indicatorHeight;
        // The type is compared with string resources here, while the switches elsewhere use
        // literal names such as "Portrait". A value matching none of the three falls to the final
        // branch, which repeats the Portrait sizing.
        if (wallTypeSettings.getWallType().equals(getString(R.string.portrait))) {

            double p = this.utils.getScreenHeight() * .55;
            indicatorHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 230,
                    r.getDisplayMetrics()
            );
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) p);
        } else if (wallTypeSettings.getWallType().equals(getString(R.string.landscape))) {

            double p = this.utils.getScreenHeight() * .30;
            indicatorHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 120,
                    r.getDisplayMetrics()
            );
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) p);
        } else if (wallTypeSettings.getWallType().equals(getString(R.string.square))) {

            int p = this.utils.getScreenWidth();
            indicatorHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 160,
                    r.getDisplayMetrics()
            );
            // Square uses width rather than height, minus a fixed 200 px. A 720 px wide screen
            // gives a 520 px pager.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, p - 200);
        } else {

            double p = this.utils.getScreenHeight() * .55;
            indicatorHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 230,
                    r.getDisplayMetrics()
            );
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) p);
        }
        // These margins are raw pixels (50 above and below), not dp, unlike the indicator height.
        layoutParams.setMargins(0, 50, 0, 50);
        featuredPager.setLayoutParams(layoutParams);

        // One params object, 90 px wide and pinned to the right/end edge, is built once and given
        // to all three indicators.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(90, indicatorHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        popularIndicator.setLayoutParams(lp);
        latestIndicator.setLayoutParams(lp);
        recentIndicator.setLayoutParams(lp);
    }

    /**
     * Fills the section lists, then builds the adapters. Online, HomeTask runs the request:
     * onStart clears every list and the shared banners and shows the spinner, and onEnd appends
     * the results. Offline, the lists are read from the local database and setupAdapters runs at
     * once.
     */
    private void loadHomeData() {

        // The network check picks the data source for this whole load; there is no fallback to the
        // database if the online request later fails.
        if (this.utils.isNetworkAvailable()) {
            new HomeTask(getActivity(), new HomeCallback() {
                @Override
                public void onEnd(String success, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest, ArrayList<Wallpaper> popular,
                               ArrayList<Wallpaper> recent, ArrayList<Category> categories, ArrayList<Banner> banners) {
                    // The reply can arrive after the fragment has lost its activity. In that case
                    // setupAdapters cannot build adapters or read strings, so the results are
                    // dropped.
                    if (getActivity() != null) {
                        featuredList.addAll(featured);
                        latestList.addAll(latest);
                        popularList.addAll(popular);
                        recentList.addAll(recent);
                        categoryList.addAll(categories);

                        // Banners are not shown by this fragment; they are collected into the
                        // static AppConfig.banners list that onStart clears.
                        AppConfig.banners.addAll(banners);

                        // The lists were filled in place, but setupAdapters still builds new
                        // adapters over them.
                        setupAdapters();
                    }
                }

                @Override
                public void onStart() {
                    // Clearing here, before the request, means a second load never stacks new
                    // items onto old ones.
                    AppConfig.banners.clear();
                    featuredList.clear();
                    recentList.clear();
                    latestList.clear();
                    popularList.clear();
                    categoryList.clear();

                    // This is null on the very first load, because the adapter is only created in
                    // setupAdapters.
                    if (featuredAdapter != null) {
                        featuredAdapter.i();
                    }
                    // Content stays hidden until setupAdapters reaches updateSectionVisibility,
                    // which shows it and hides the spinner.
                    mainLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }, utils.buildRequest("get_home", 0, database.getFilter(wallTypeSettings.getWallType(), ""),
                    wallTypeSettings.getWallType(), "", "", "", "", "", "", "",
                    "", AppConfig.session.getUserId(), "")).execute();

        } else {
            // These assignments swap in new list objects, so adapters built before this point keep
            // the old ones; setupAdapters below rebuilds them over the new fields.
            recentList = database.getRecent(wallTypeSettings.getWallType(), "", "10");
            featuredList = database.getWallpapers("featured", "", wallTypeSettings.getWallType(), "");
            latestList = database.getWallpapers("latest", "", wallTypeSettings.getWallType(), "");
            popularList = database.getWallpapers("latest", "views", wallTypeSettings.getWallType(), "");
            categoryList = database.getCategories();

            setupAdapters();
        }
    }

    /**
     * Hides the onboarding hint if it is showing. Any exception from the library is logged and
     * ignored, so opening a wallpaper or switching type goes on regardless.
     */
    private void dismissShowcase() {
        try {
            if (this.showcaseView != null && this.showcaseView.isShowing()) {
                this.showcaseView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a favorite request for the featured wallpaper at position and reports the reply in a
     * snackbar on rl. It needs a logged-in user and a network; otherwise it shows the login prompt
     * or a no-internet toast and sends nothing. The wallpaper id is read from featuredList while
     * the request is built.
     */
    private void toggleFavorite(final int position, final RelativeLayout rl) {
        if (AppConfig.isLogged) {

            if (utils.isNetworkAvailable()) {
                new FavoriteTask(new FavoriteCallback() {
                    // The list as it stands when the request is sent; a reload before the reply
                    // empties the fragment's own.
                    private final ArrayList<Wallpaper> featuredList = new ArrayList<>(HomeFragment.this.featuredList);

                    @Override
                    public void onEnd(String success, String favSuccess, String type) {
                        // Only an overall status of "1" updates the item. Any other status leaves
                        // the flag alone and shows no snackbar.
                        if (success.equals("1")) {
                            if (favSuccess.equals("1")) {
                                // ArrayList's copy constructor is shallow, so this sets the flag
                                // on the same Wallpaper object the fragment's list held when the
                                // request was sent.
                                featuredList.get(position).setFavourite(true);
                            } else {
                                featuredList.get(position).setFavourite(false);
                            }
                            // The type string from the reply is passed straight to the snackbar.
                            utils.showSnackBar(rl, type);
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                }, this.utils.buildRequest("favorite_post", 0, featuredList.get(position).getId(),
                        "", "", "", "", "", "",
                        "", "", "", AppConfig.session.getUserId(),
                        "wallpaper")).execute();
            } else {
                Toast.makeText(getActivity(), getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            this.utils.showLoginPrompt();
        }
    }

    /**
     * Rebuilds every row after each load. Each row gets a new WallpaperAdapter over its current
     * list field, wrapped in a ScaleInAnimationAdapter. The featured adapter is created once and
     * refreshed after that. Section visibility is then set and, when the type button is shown, a
     * hint is scheduled. The recyclers, pager and layouts must already have been found in
     * onCreateView.
     */
    private void setupAdapters() {

        recentWallAdapter = new WallpaperAdapter(getActivity(), wallTypeSettings.getWallType(),
                recentList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each row passes its own type name ("recent", "latest", "popular"), and the open
                // listener in onCreateView uses that name to pick the list to open.
                utils.openWallpaper(position, "recent",
                        getActivity());
            }
        });
        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(recentWallAdapter);
        // Items animate only on their first appearance, with a 500 ms overshoot scale-in; every
        // row below repeats these settings.
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recentRecycler.setAdapter(animationAdapter);

        latestWallAdapter = new WallpaperAdapter(getActivity(), wallTypeSettings.getWallType(),
                latestList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                utils.openWallpaper(position, "latest",
                        getActivity());
            }
        });
        AnimationAdapter latestAnimationAdapter = new ScaleInAnimationAdapter(latestWallAdapter);
        latestAnimationAdapter.setFirstOnly(true);
        latestAnimationAdapter.setDuration(500);
        latestAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        latestRecycler.setAdapter(latestAnimationAdapter);

        popularWallAdapter = new WallpaperAdapter(getActivity(), wallTypeSettings.getWallType(),
                popularList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                utils.openWallpaper(position, "popular",
                        getActivity());
            }
        });
        AnimationAdapter popularAnimationAdapter = new ScaleInAnimationAdapter(popularWallAdapter);
        popularAnimationAdapter.setFirstOnly(true);
        popularAnimationAdapter.setDuration(500);
        popularAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        popularRecycler.setAdapter(popularAnimationAdapter);

        categoryAdapter = new CategoryAdapter(getActivity(), categoryList);
        AnimationAdapter categoryAnimatedAdapter = new ScaleInAnimationAdapter(categoryAdapter);
        categoryAnimatedAdapter.setFirstOnly(true);
        categoryAnimatedAdapter.setDuration(500);
        categoryAnimatedAdapter.setInterpolator(new OvershootInterpolator(.9f));
        categoryRecycler.setAdapter(categoryAnimatedAdapter);

        // d() and g() read featuredList through the field at call time, so one adapter can serve
        // every reload, including the offline path that replaces the list.
        if (featuredAdapter == null) {
            featuredAdapter = new FeaturedPagerAdapter();
            featuredAdapter.q();
            featuredPager.setAdapter(featuredAdapter);
        } else {
            featuredAdapter.i();
            // Returns to the first featured page after each reload.
            featuredPager.setCurrentItem(0);
        }

        // Runs for both the online and offline paths, so the spinner is hidden and empty sections
        // collapse either way.
        updateSectionVisibility();

        // The no-argument Handler posts to the looper of the thread calling setupAdapters; the
        // hint appears 2000 ms after the rows are built.
        if (!fabHidden) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Home may have been left in the meantime; the hint needs its activity.
                    if (getActivity() == null) {
                        return;
                    }

                    // The text names the type the button would switch to next. It follows the same
                    // order as the button's click handler and stays empty if neither alternative
                    // is enabled.
                    String ms = "";
                    ShowcaseView.Builder builder;
                    // A type outside these three names schedules no hint.
                    switch (wallTypeSettings.getWallType()) {
                        case "Square":
                            if (AppConfig.portraitEnabled) {
                                ms = getString(R.string.click_chage_portrait);
                            } else if (AppConfig.landscapeEnabled) {
                                ms = getString(R.string.click_chage_landscape);
                            }

                            builder = new ShowcaseView.Builder(getActivity());
                            builder.withMaterialShowcase();
                            builder.setStyle(R.style.CustomShowcaseTheme);
                            builder.setTarget(new ViewTarget(wallTypeFab));
                            builder.setContentTitle(getString(R.string.toggle_wall_type));
                            builder.setContentText(ms);
                            builder.hideOnTouchOutside();
                            // Each type uses its own single-shot id (333 Square, 111 Portrait, 222
                            // Landscape), so the library tracks each type's hint separately.
                            builder.singleShot(333);
                            showcaseView = builder.build();

                            showcaseView.hideButton();
                            showcaseView.forceTextPosition(1);

                            break;
                        case "Portrait":
                            if (AppConfig.landscapeEnabled) {
                                ms = getString(R.string.click_chage_landscape);
                            } else if (AppConfig.squareEnabled) {
                                ms = getString(R.string.click_chage_square);
                            }

                            builder = new ShowcaseView.Builder(getActivity());
                            builder.withMaterialShowcase();
                            builder.setStyle(R.style.CustomShowcaseTheme);
                            builder.setTarget(new ViewTarget(wallTypeFab));
                            builder.setContentTitle(getString(R.string.toggle_wall_type));
                            builder.setContentText(ms);
                            builder.hideOnTouchOutside();
                            builder.singleShot(111);
                            showcaseView = builder.build();

                            showcaseView.hideButton();
                            showcaseView.forceTextPosition(1);
                            break;
                        case "Landscape":
                            if (AppConfig.squareEnabled) {
                                ms = getString(R.string.click_chage_square);
                            } else if (AppConfig.portraitEnabled) {
                                ms = getString(R.string.click_chage_portrait);
                            }

                            builder = new ShowcaseView.Builder(getActivity());
                            builder.withMaterialShowcase();
                            builder.setStyle(R.style.CustomShowcaseTheme);
                            builder.setTarget(new ViewTarget(wallTypeFab));
                            builder.setContentTitle(getString(R.string.toggle_wall_type));
                            builder.setContentText(ms);
                            builder.hideOnTouchOutside();
                            builder.singleShot(222);
                            showcaseView = builder.build();

                            showcaseView.hideButton();
                            showcaseView.forceTextPosition(1);
                            break;
                    }
                }
            }, 2000);
        }

    }

    /**
     * Shows the content, hides the spinner, and hides each section whose list is too small. Recent
     * needs at least two items; the other rows and the featured pager need at least one. For
     * example, a single recent wallpaper hides the recent row, while a single latest wallpaper
     * still shows its row.
     */
    private void updateSectionVisibility() {
        mainLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (recentList.size() < 2) {
            recentLayout.setVisibility(View.GONE);
        } else {
            recentLayout.setVisibility(View.VISIBLE);
        }
        if (latestList.size() == 0) {
            latestLayout.setVisibility(View.GONE);
        } else {
            latestLayout.setVisibility(View.VISIBLE);
        }
        if (popularList.size() == 0) {
            popularLayout.setVisibility(View.GONE);
        } else {
            popularLayout.setVisibility(View.VISIBLE);
        }
        if (categoryList.size() == 0) {
            categoryLayout.setVisibility(View.GONE);
        } else {
            categoryLayout.setVisibility(View.VISIBLE);
        }
        if (featuredList.size() == 0) {
            featuredPager.setVisibility(View.GONE);
        } else {
            featuredPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the button image for the stored type. An empty or unknown type leaves whatever image
     * the button already has.
     */
    private void updateWallTypeIcon() {
        switch (wallTypeSettings.getWallType()) {
            case "Portrait":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.portrait));
                break;
            case "Square":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.square));
                break;
            case "Landscape":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.landscape));
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in this menu, so only what menu_search inflates
        // remains.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // A new SearchView comes with each inflation, so the query listener is attached every time
        // the menu is built.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters here. Helpers come first, then views, then updateLayoutSizes and
        // loadHomeData, which need the pager, indicators, recyclers, main layout and spinner
        // already found.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        this.database = new DatabaseHelper(getActivity());
        // The database is prepared before any offline read that loadHomeData may make.
        this.database.prepareDatabase();

        wallTypeSettings = new PrefsHelper(getActivity());
        // Handles opens by type name. "cat" pushes a CategoryWallFragment for the category at
        // position. The other names copy the matching list into the static
        // AppConfig.detailWallpapers and start the details activity with pos set to position and
        // page 0. An unknown name does nothing.
        utils = new AppUtils(getActivity(), new WallpaperOpenListener() {
            @Override
            public void onOpen(int position, String type) {
                dismissShowcase();
                Intent intent;
                switch (type) {
                    case "cat":
                        Fragment fragment = new CategoryWallFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", categoryList.get(position).getId());
                        bundle.putString("cname", categoryList.get(position).getName());
                        bundle.putString("from", "");
                        fragment.setArguments(bundle);
                        // Works on the parent fragment's manager: the parent is hidden, the
                        // category fragment is added over frame_layout, and the step is
                        // back-stacked under the category name so Back restores home.
                        FragmentTransaction ft = getParentFragment().getFragmentManager().beginTransaction();
                        ft.hide(getParentFragment());
                        ft.add(R.id.frame_layout, fragment, categoryList.get(position).getName());
                        ft.addToBackStack(categoryList.get(position).getName());
                        ft.commit();
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(categoryList.get(position).getName());
                        break;

                    case "popular":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);

                        // The shared list is cleared before copying, so the details screen gets
                        // only this section's items, in row order, and pos points at the tapped
                        // one.
                        AppConfig.detailWallpapers.clear();
                        AppConfig.detailWallpapers.addAll(popularList);

                        intent.putExtra("pos", position);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;

                    case "latest":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);

                        AppConfig.detailWallpapers.clear();
                        AppConfig.detailWallpapers.addAll(latestList);

                        intent.putExtra("pos", position);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;

                    case "recent":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);

                        AppConfig.detailWallpapers.clear();
                        AppConfig.detailWallpapers.addAll(recentList);

                        intent.putExtra("pos", position);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;

                    case "featured":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);

                        AppConfig.detailWallpapers.clear();
                        AppConfig.detailWallpapers.addAll(featuredList);

                        intent.putExtra("pos", position);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;
                }
            }
        });

        // The lists must exist before loadHomeData, because the online path only clears and
        // appends to them.
        featuredList = new ArrayList<>();
        recentList = new ArrayList<>();
        latestList = new ArrayList<>();
        popularList = new ArrayList<>();
        categoryList = new ArrayList<>();

        wallTypeFab = view.findViewById(R.id.fab_wallType);

        // Works out whether at least two wall types are enabled. For example, Portrait and Square
        // only take the third branch, while any single type, or none, sets fabHidden.
        if (AppConfig.portraitEnabled && AppConfig.landscapeEnabled && AppConfig.squareEnabled) {
            fabHidden = false;
        } else if (AppConfig.portraitEnabled && AppConfig.landscapeEnabled) {
            fabHidden = false;
        } else if (AppConfig.portraitEnabled && AppConfig.squareEnabled) {
            fabHidden = false;
        } else if (AppConfig.squareEnabled && AppConfig.landscapeEnabled) {
            fabHidden = false;
        } else {
            fabHidden = true;
        }

        if (!fabHidden) {
            // A stored type that is now disabled gives way to Portrait, which two enabled types
            // then include.
            if (!AppConfig.landscapeEnabled && wallTypeSettings.getWallType().equals("Landscape")
                    || !AppConfig.squareEnabled && wallTypeSettings.getWallType().equals("Square")) {
                wallTypeSettings.setWallType("Portrait");
            }
            // Portrait is not available here, so fall back to landscape
            if (!AppConfig.portraitEnabled && wallTypeSettings.getWallType().equals("Portrait")) {
                wallTypeSettings.setWallType("Landscape");
            } else {
                wallTypeSettings.setWallType(wallTypeSettings.getWallType());
            }
        } else {

            // With one enabled type or none, the stored type is forced to the first enabled one in
            // Portrait, Landscape, Square order, or to an empty string when none is enabled.
            if (AppConfig.portraitEnabled) {
                wallTypeSettings.setWallType("Portrait");
            } else if (AppConfig.landscapeEnabled) {
                wallTypeSettings.setWallType("Landscape");
            } else if (AppConfig.squareEnabled) {
                wallTypeSettings.setWallType("Square");
            } else {
                wallTypeSettings.setWallType("");
            }
            // Hiding the button also means its click handler can never change the type in this
            // case.
            wallTypeFab.setVisibility(View.GONE);
        }

        updateWallTypeIcon();

        wallTypeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the pages at positions 1, 3 and 4 (WallpaperFragment) and 2
                // (CategoriesFragment) to reload under the new type; instantiateItem is used to
                // reach those page objects. Any failure, such as a null pager or a page of another
                // class, is logged, and the type change still goes ahead.
                try {
                    ((WallpaperFragment) PagerHolder.pager.getAdapter().instantiateItem(PagerHolder.pager, 1)).firstLoad = true;
                    ((WallpaperFragment) PagerHolder.pager.getAdapter().instantiateItem(PagerHolder.pager, 3)).firstLoad = true;
                    ((WallpaperFragment) PagerHolder.pager.getAdapter().instantiateItem(PagerHolder.pager, 4)).firstLoad = true;
                    ((CategoriesFragment) PagerHolder.pager.getAdapter().instantiateItem(PagerHolder.pager, 2)).forceReload = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissShowcase();
                // Cycles to the next enabled type: Portrait to Landscape to Square to Portrait,
                // skipping disabled ones. With Landscape disabled, Portrait goes to Square and
                // Square goes back to Portrait.
                switch (wallTypeSettings.getWallType()) {
                    case "Portrait":
                        if (AppConfig.landscapeEnabled) {
                            wallTypeSettings.setWallType("Landscape");
                        } else if (AppConfig.squareEnabled) {
                            wallTypeSettings.setWallType("Square");
                        }
                        break;
                    case "Landscape":
                        if (AppConfig.squareEnabled) {
                            wallTypeSettings.setWallType("Square");
                        } else if (AppConfig.portraitEnabled) {
                            wallTypeSettings.setWallType("Portrait");
                        }
                        break;
                    case "Square":
                        if (AppConfig.portraitEnabled) {
                            wallTypeSettings.setWallType("Portrait");
                        } else if (AppConfig.landscapeEnabled) {
                            wallTypeSettings.setWallType("Landscape");
                        }
                        break;
                }
                // Icon, sizes and data follow the new type in this order; loadHomeData then
                // rebuilds every row for it.
                updateWallTypeIcon();
                updateLayoutSizes();
                loadHomeData();
            }
        });

        recentLayout = view.findViewById(R.id.ll_recent);
        latestLayout = view.findViewById(R.id.ll_latest);
        popularLayout = view.findViewById(R.id.ll_popular);
        categoryLayout = view.findViewById(R.id.ll_cat);

        categoryAllButton = view.findViewById(R.id.button_cat_all);
        recentAllButton = view.findViewById(R.id.button_recent_all);
        latestAllButton = view.findViewById(R.id.button_latest_all);
        popularAllButton = view.findViewById(R.id.button_popular_all);

        recentIndicator = view.findViewById(R.id.view_recent);
        latestIndicator = view.findViewById(R.id.view_latest);
        popularIndicator = view.findViewById(R.id.view_popular);

        LinearLayout adLayout = view.findViewById(R.id.ll_adView1);
        utils.loadAd(adLayout, getActivity());

        recentRecycler = view.findViewById(R.id.rv_home_recent);
        recentRecycler.setHasFixedSize(true);
        LinearLayoutManager llm1 = new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
        recentRecycler.setLayoutManager(llm1);

        latestRecycler = view.findViewById(R.id.rv_home_latest);
        latestRecycler.setHasFixedSize(true);
        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
        latestRecycler.setLayoutManager(llm2);

        popularRecycler = view.findViewById(R.id.rv_home_popular);
        popularRecycler.setHasFixedSize(true);
        LinearLayoutManager llm3 = new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
        popularRecycler.setLayoutManager(llm3);

        categoryRecycler = view.findViewById(R.id.rv_home_cat);
        categoryRecycler.setHasFixedSize(true);
        LinearLayoutManager llm4 = new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(llm4);

        mainLayout = view.findViewById(R.id.ll_main_home);
        progressBar = view.findViewById(R.id.pb_home);

        AppConfig.homeLoaded = false;

        recentAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecentFragment recentFragment = new RecentFragment();
                // Uses the same push pattern as a category open: hide the parent, add
                // RecentFragment over frame_layout, and back-stack it under the recent title.
                FragmentTransaction ft = getParentFragment().getFragmentManager().beginTransaction();
                ft.hide(getParentFragment());
                ft.add(R.id.frame_layout, recentFragment, getString(R.string.recent_wallpaper));
                ft.addToBackStack(getString(R.string.recent_wallpaper));
                ft.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.recent_wallpaper));
            }
        });

        latestAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The latest, categories and popular buttons switch the shared pager to
                    // positions 1, 2 and 3, the same positions the type button marks for reload.
                    // With no pager nothing happens, and exceptions are only logged.
                    if (PagerHolder.pager != null) {
                        PagerHolder.pager.setCurrentItem(1);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        popularAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (PagerHolder.pager != null) {
                        PagerHolder.pager.setCurrentItem(3);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        categoryAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (PagerHolder.pager != null) {
                        PagerHolder.pager.setCurrentItem(2);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Category taps come from a touch listener on the recycler, not from the adapter, and go
        // through utils.openWallpaper with "cat".
        categoryRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                utils.openWallpaper(position, "cat", getActivity());
            }
        }));

        featuredPager = view.findViewById(R.id.infinitViewPager);
        featuredPager.X();
        featuredPager.Y();

        // The pager and indicators have been found by now, so sizes are applied before any data
        // arrives.
        updateLayoutSizes();

        loadHomeData();

        // Required for onCreateOptionsMenu to be called and the search item to appear.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Pager adapter over the fragment's featuredList. Each page shows the image, category name and
     * a like button, and pages are rebuilt on every refresh.
     */
    private class FeaturedPagerAdapter extends com.tiagosantos.enchantedviewpager.a {
        private LayoutInflater inflater;

        FeaturedPagerAdapter() {
            // The superclass receives the list object current at construction, while the overrides
            // below read the field instead.
            super(featuredList);
            inflater = HomeFragment.this.getLayoutInflater();
        }

        @Override
        public int d() {
            // The field is read on each call, so the page count follows the list even after an
            // offline reload replaces it.
            return featuredList.size();
        }

        @Override
        public int e(Object object) {
            // POSITION_NONE: pages are always recreated on refresh
            return POSITION_NONE;
        }

        @Override
        public Object g(ViewGroup container, int position) {

            // Builds one page. Its like state, category label, image and tap handling all come
            // from featuredList at position.
            View view = inflater.inflate(R.layout.layout_viewpager_home, container, false);

            RoundedImageView pagerImage = view.findViewById(R.id.iv_vp_home);
            TextView textView = view.findViewById(R.id.tv_pager_cat);
            RelativeLayout rl = view.findViewById(R.id.rl);

            LikeButton fav = view.findViewById(R.id.button_pager_fav);
            fav.setLiked(featuredList.get(position).isFavourite());

            // Login state is read when the page is built: logged-in users get like and unlike
            // handlers, and others get a click that opens the login prompt. Both handlers send the
            // same request, and the reply decides the stored flag.
            if (AppConfig.isLogged) {
                fav.setOnLikeListener(new com.like.OnLikeListener() {
                    @Override
                    public void a(LikeButton likeButton) {
                        try {
                            toggleFavorite(position, rl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void b(LikeButton likeButton) {
                        try {
                            toggleFavorite(position, rl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                fav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppConfig.isLogged) {
                            utils.showLoginPrompt();
                        }
                    }
                });
            }

            textView.setText(featuredList.get(position).getCategoryName());

            // The image URL combines the wallpaper's image with the home string followed by the
            // wall type name, such as "Landscape". The placeholder shows until Picasso finishes
            // loading.
            RequestCreator r = Picasso.get().load(utils.getImageUrl(featuredList.get(position).getImage(), HomeFragment.this.getString(R.string.home).concat(wallTypeSettings.getWallType())));
            r.placeholder(R.drawable.placeholder_wall);
            r.into(pagerImage);

            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the pager's current item rather than the captured position; the open
                    // listener copies featuredList for the details screen.
                    utils.openWallpaper(featuredPager.getCurrentItem(), "featured", HomeFragment.this.getActivity());
                }
            });

            // Add the page view to the ViewPager
            view.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean h(View view, Object object) {
            // Each page object is its own view, so matching is by identity.
            return view == object;
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            // The object g returned is the page view itself, so it is removed from the container
            // directly.
            container.removeView((View) object);
        }
    }
}
