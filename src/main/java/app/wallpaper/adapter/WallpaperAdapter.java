/*
 * Feeds a RecyclerView a grid of wallpapers in which null list entries become native ad slots and
 * one extra row at the end shows a loading footer. The constructor sizes images for the
 * orientation and starts loading ads from whichever network AppConfig enables first. Binding then
 * fills each ad slot from the ads gathered so far. Wallpaper rows show the image, the category and
 * a like button whose taps go through toggleFavorite, which sends a favourite request and updates
 * the item's flag from the reply. finishLoading hides the footer's progress, and destroyAds walks
 * the AdMob ads gathered.
 */
package app.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.rstudio.jhopewallpaper.R;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.vpapps.utils.AppConfig;
import com.vpapps.utils.AppUtils;

import app.wallpaper.task.FavoriteTask;
import app.wallpaper.callback.FavoriteCallback;
import app.wallpaper.listener.ItemClickListener;
import app.wallpaper.model.Wallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Extends the raw RecyclerView.Adapter, so every bind picks its branch by casting the holder
 * according to its class.
 */
public class WallpaperAdapter extends RecyclerView.Adapter {

    /**
     * Always the Activity passed to the constructor; ad binding casts it back to Activity to reach
     * its layout inflater.
     */
    private Context context;
    /**
     * Compared against the portrait and landscape strings to size images, and passed to
     * getImageUrl for each wallpaper.
     */
    private String orientation;
    /**
     * The caller's list itself, not a copy, so changes to it show here; null entries mark ad
     * slots.
     */
    private ArrayList<Wallpaper> wallpapers;
    /**
     * Set to the same list object as wallpapers.
     */
    private ArrayList<Wallpaper> originalWallpapers;
    private AppUtils utils;
    /**
     * Computed once in the constructor by initImageSize; every wallpaper row reuses them.
     */
    private int imageWidth = 0, imageHeight = 0;
    private ItemClickListener clickListener;

    /**
     * Created only in the Facebook branch of loadAds, and binding reaches it only under the same
     * config flags.
     */
    private NativeAdsManager fbAdsManager;

    /**
     * Set by whichever network reports first; until then ad slots are bound with nothing in them.
     */
    private Boolean adsLoaded = false;
    private AdLoader admobAdLoader = null;
    /**
     * Appended to by the AdMob load listener, one entry per ad that arrives.
     */
    private List<UnifiedNativeAd> admobAds = new ArrayList<>();
    /**
     * Caches Facebook ads as they are taken from the manager, growing to five; after that, slots
     * reuse these instead of asking for more.
     */
    private ArrayList<com.facebook.ads.NativeAd> fbAds = new ArrayList<>();

    // The footer row after the last item; its progress shows until finishLoading.
    private static final int FOOTER_TYPE = -2;
    /**
     * Read when the footer binds; finishLoading sets it and rebinds the footer.
     */
    private boolean loadingFinished = false;

    /**
     * Order matters here: utils must exist before initImageSize, which calls it and reads context
     * to compare orientation strings.
     */
    public WallpaperAdapter(Activity context, String orientation, ArrayList<Wallpaper> wallpapers, ItemClickListener clickListener) {
        this.wallpapers = wallpapers;
        this.originalWallpapers = wallpapers;
        this.context = context;
        this.orientation = orientation;
        utils = new AppUtils(context);

        initImageSize(this.orientation);

        this.clickListener = clickListener;

        // Ads load asynchronously, so slots bound before the first ad arrives stay empty until
        // they are rebound.
        loadAds();
    }

    /**
     * Runs only for a logged-in user with network. Otherwise it shows the login prompt or a
     * no-connection toast and sends nothing. The position indexes wallpapers and is also the row
     * refreshed when the reply reports failure.
     */
    private void toggleFavorite(int position, RelativeLayout layout) {
        if (AppConfig.isLogged) {
            if (utils.isNetworkAvailable()) {
                // The request carries the wallpaper id at position and the session's user id; the
                // callback's reply arrives later, after execute.
                FavoriteTask task = new FavoriteTask(new FavoriteCallback() {
                    // The list as it stands when the request is sent; a reload before the reply
                    // empties the adapter's own.
                    private final ArrayList<Wallpaper> wallpapers = new ArrayList<>(WallpaperAdapter.this.wallpapers);

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onEnd(String success, String liked, String result) {
                        // Only a success flag of "1" changes the local state. The liked flag, not
                        // the button's own toggle, decides the stored favourite, and a snackbar
                        // shows the server's message. On failure the button may stay toggled
                        // until the item is rebound below.
                        if (success.equals("1")) {
                            if (liked.equals("1")) {
                                // The position is captured when the request starts. If the list
                                // changes before the reply arrives, the copy taken then keeps the
                                // item.
                                wallpapers.get(position).setFavourite(true);
                            } else {
                                // The copy shares its Wallpaper objects with the adapter's list,
                                // so clearing the flag here also changes the item the row binds
                                // from.
                                wallpapers.get(position).setFavourite(false);
                            }
                            // The message shows on the root layout of the tapped row, passed in by
                            // the like listener.
                            utils.showSnackBar(layout, result);
                        } else {
                            notifyItemChanged(position);
                        }
                    }
                }, utils.buildRequest("favorite_post", 0, wallpapers.get(position).getId(), "", "", "", "", "", "", "", "", "", AppConfig.session.getUserId(), "wallpaper"));
                // Sends the request; onEnd later receives the server's success and liked flags
                // plus a message.
                task.execute();
            } else {
                Toast.makeText(context, context.getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            utils.showLoginPrompt();
        }
    }

    /**
     * At most one network loads, checked in the order AdMob, Facebook, StartApp. With none
     * enabled, adsLoaded stays false and every ad slot stays empty.
     */
    private void loadAds() {
        if (AppConfig.isAdmobNativeAd) {
            AdLoader.Builder builder = new AdLoader.Builder(context, AppConfig.admobNativeAdId);

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    admobAds.add(unifiedNativeAd);
                    adsLoaded = true;
                }
            });

            builder.withAdListener(new AdListener() {
                // A failed load is ignored; adsLoaded keeps whatever value earlier ads gave it.
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });

            admobAdLoader = builder.a();
            // Asks for five ads in one request; the listener above appends each one as it arrives.
            admobAdLoader.loadAds(new AdRequest.Builder().d(), 5);
        } else if (AppConfig.isFBNativeAd) {

            // The manager is asked for five ads; binding later pulls them one at a time with
            // nextNativeAd.
            fbAdsManager = new NativeAdsManager(context, AppConfig.fbNativeAdId, 5);

            fbAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    adsLoaded = true;
                }

                @Override
                public void onAdError(AdError adError) {

                }
            });

            fbAdsManager.loadAds();
        } else if (AppConfig.isStartAppNativeAd) {
            // StartApp needs no load here; each bind fetches ad details itself and skips the slot
            // when none come back.
            adsLoaded = true;
        }
    }

    /**
     * Registers each asset view of the AdMob layout with the ad view, then fills them. Each
     * optional asset is hidden when the ad has no value for it. The icon uses GONE so its space
     * collapses, while the others use INVISIBLE so the layout keeps its shape. The headline is set
     * without a check.
     */
    private void bindAdmobAd(UnifiedNativeAd kunifiedNativeAd, UnifiedNativeAdView adView) {
        UnifiedNativeAdView unifiedNativeAdView = adView;
        UnifiedNativeAd unifiedNativeAd = kunifiedNativeAd;

        // Each id must exist in the inflated layout, since the calls below use the registered
        // views without null checks.
        unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.ad_media));

        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));

        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.e());

        if (unifiedNativeAd.c() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.c());
        }

        if (unifiedNativeAd.d() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.d());
        }

        if (unifiedNativeAd.f() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(
                    unifiedNativeAd.f().a());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.h() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(unifiedNativeAd.h());
        }

        if (unifiedNativeAd.j() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(unifiedNativeAd.j());
        }

        if (unifiedNativeAd.i() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView())
                    .setRating(unifiedNativeAd.i().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.b() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.b());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Runs after every asset view is registered and filled.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
    }

    /**
     * An empty orientation counts as portrait. With a width of 300, portrait gives a height of 465
     * (300 × 1.55). Landscape takes its width from getColumnWidth(2, 3) and a 0.54 ratio, so 300
     * gives 162. Any other string gives a square.
     */
    private void initImageSize(String orientation) {
        if (orientation.equals("") || orientation.equals(context.getString(R.string.portrait))) {
            imageWidth = utils.getColumnWidth(3, 3);
            imageHeight = (int) ((double) imageWidth * 1.55);
        } else if (orientation.equals(context.getString(R.string.landscape))) {
            imageWidth = utils.getColumnWidth(2, 3);
            imageHeight = (int) ((double) imageWidth * 0.54);
        } else {
            imageWidth = utils.getColumnWidth(3, 3);
            imageHeight = imageWidth;
        }
    }

    /**
     * Calls a() on each gathered AdMob ad in order. An exception ends the loop, leaving the later
     * ads untouched, and is printed instead of thrown.
     */
    public void destroyAds() {
        try {
            for (int i = 0; i < admobAds.size(); i++) {
                admobAds.get(i).a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds where the wallpaper at index in this adapter sits in another list by matching ids,
     * returning the first match. With no match it returns 0, the same as a match at the start.
     * Example: if this list holds ids [7, ad slot, 9] and the other holds [9, 7], index 2 gives 0
     * and index 0 gives 1.
     */
    public int indexOfWallpaper(int index, ArrayList<Wallpaper> wallpapers) {

        int ndx = 0;
        for (int i = 0; i < wallpapers.size(); i++) {
            if (wallpapers.get(i).getId().equals(this.wallpapers.get(index).getId())) {
                ndx = i;
                break;
            }
        }
        return ndx;
    }

    @Override
    public int getItemCount() {
        // One more than the list size for the footer row, so an empty list still shows the footer.
        return wallpapers.size() + 1;
    }

    public boolean isFooter(int position) {
        // The footer sits at the position equal to the list size, right after the last entry, ad
        // slots included.
        return position == wallpapers.size();
    }

    public void finishLoading() {
        loadingFinished = true;
        // Rebinds only the footer row, whose position is the list size.
        notifyItemChanged(wallpapers.size());
    }

    @Override
    public long getItemId(int position) {
        // An item's id is its position, so it changes when entries are inserted before it.
        return position;
    }

    /**
     * Every position gets its own view type, so RecyclerView never reuses a holder across
     * positions. Ad slots are offset by 1000 so they can be told apart; this holds only while the
     * wallpapers count down from -3, below the footer's type, so that none is ever taken
     * for an ad.
     */
    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return FOOTER_TYPE;
        }
        // null entries are ad slots, marked by a view type of 1000 or more
        if (wallpapers.get(position) == null) {
            // Position 4 gives 1004. Any position of 0 or more lands at 1000 or above, which
            // onCreateViewHolder uses to pick the ad layout.
            return position + 1000;
        } else {
            return -3 - position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Types are told apart by value alone: -2 is the footer, 1000 and up is an ad slot, and
        // anything else is a wallpaper row.
        if (type == FOOTER_TYPE) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer, parent, false));
        }
        if (type >= 1000) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ads, parent, false);
            return new AdViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
            return new WallpaperViewHolder(itemView);
        }
    }

    /**
     * Wallpaper rows are rebound fully on each call. Ad slots are filled only while their
     * container is empty, so a slot left empty is tried again on a later bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).progressBar.setVisibility(loadingFinished ? View.GONE : View.VISIBLE);
        }

        if (holder instanceof WallpaperViewHolder) {
            WallpaperViewHolder wallpaperViewHolder = (WallpaperViewHolder) holder;
            // The like state comes from the stored flag, which onEnd updates, so a rebind shows
            // the server's answer.
            wallpaperViewHolder.likeButton.setLiked(wallpapers.get(position).isFavourite());
            wallpaperViewHolder.categoryText.setText(wallpapers.get(position).getCategoryName());

            // The overlay view spans the image width and 40% of its height, pinned to the bottom;
            // with an image height of 465 it is 186 tall.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, (int) ((double) imageHeight * 0.4));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            wallpaperViewHolder.wallView.setLayoutParams(params);

            wallpaperViewHolder.wallpaperImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            wallpaperViewHolder.wallpaperImage.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
            // The URL depends on both the image name and the orientation.
            wallpaperViewHolder.wallpaperImage.setImageURI(Uri.parse(utils.getImageUrl(wallpapers.get(position).getImage(), orientation)));

            // Login state is read at bind time, so a row bound while logged out keeps the prompt
            // listener until it is rebound.
            if (AppConfig.isLogged) {
                wallpaperViewHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void a(LikeButton likeButton) {
                        try {
                            // The position is read at tap time, so it follows inserts and removals
                            // made since the bind; any exception from the request is printed, not
                            // thrown.
                            toggleFavorite(holder.getAdapterPosition(), ((WallpaperViewHolder) holder).rootLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void b(LikeButton likeButton) {
                        try {
                            // Unliking sends the same request; the server's liked flag decides the
                            // new state.
                            toggleFavorite(holder.getAdapterPosition(), ((WallpaperViewHolder) holder).rootLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                wallpaperViewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time, so the prompt appears only if the user is
                        // still logged out.
                        if (!AppConfig.isLogged) {
                            utils.showLoginPrompt();
                        }
                    }
                });
            }

            wallpaperViewHolder.wallpaperImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed counts ad slots, since null entries share the list with
                    // wallpapers.
                    clickListener.onItemClick(holder.getLayoutPosition());
                }
            });

        } else if (holder instanceof AdViewHolder) {
            // Until an ad network reports success, the slot is bound with nothing added.
            if (adsLoaded) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;

                // A container that already holds an ad keeps it on rebind instead of getting a new
                // one.
                if (adViewHolder.adContainer.getChildCount() == 0) {

                    if (AppConfig.isAdmobNativeAd) {
                        // An ad is shown once any requested ad has arrived. adsLoaded
                        // turns true on the first ad, so earlier slots stay empty, and with the
                        // childCount check those holders never retry.
                        if (admobAds.size() > 0) {
                            Random random = new Random();
                            // nextInt(size) picks from 0 to size-1, so any loaded ad can be
                            // chosen. With 5 ads, the index is 0 to 4. The guard above
                            // ensures size is at least 1, so the bound is always positive.
                            int index = random.nextInt(admobAds.size());

                            // Inflated with a null parent through the Activity's inflater, then
                            // added to the slot's container below.
                            UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) ((Activity) context)
                                    .getLayoutInflater().inflate(R.layout.layout_native_ad_admob, null);
                            bindAdmobAd(admobAds.get(index), nativeAdView);
                            adViewHolder.adContainer.removeAllViews();
                            adViewHolder.adContainer.addView(nativeAdView);
                            adViewHolder.adContainer.setVisibility(View.VISIBLE);
                        }
                    } else if (AppConfig.isFBNativeAd) {

                        LinearLayout nativeAdView = (LinearLayout) ((Activity) context)
                                .getLayoutInflater().inflate(R.layout.layout_native_ad_fb, null);

                        com.facebook.ads.MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
                        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                        LinearLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
                        LinearLayout adUnit = nativeAdView.findViewById(R.id.ad_unit);

                        com.facebook.ads.NativeAd nativeAd;
                        // Once five Facebook ads are cached, slots reuse a random one of them.
                        // Before that, each slot takes the next ad from the manager and adds it to
                        // the cache whatever it is.
                        if (fbAds.size() >= 5) {
                            Random random = new Random();
                            nativeAd = fbAds.get(random.nextInt(5));
                        } else {
                            nativeAd = fbAdsManager.nextNativeAd();
                            fbAds.add(nativeAd);
                        }
                        // A null ad leaves the container empty, so this slot tries again on its
                        // next bind.
                        if (nativeAd != null) {
                            nativeAdTitle.setText(nativeAd.getAdvertiserName());
                            nativeAdBody.setText(nativeAd.getAdBodyText());
                            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                            // The AdChoices view is inserted first in its container.
                            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                            adChoicesContainer.addView(adChoicesView, 0);

                            ArrayList<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdIcon);
                            clickableViews.add(nativeAdMedia);
                            clickableViews.add(nativeAdCallToAction);
                            // The whole row is registered, but only the icon, media and button are
                            // listed as clickable.
                            nativeAd.registerViewForInteraction(adViewHolder.itemView, nativeAdMedia, nativeAdIcon, clickableViews);
                            adViewHolder.adContainer.addView(nativeAdView);
                        }
                    } else if (AppConfig.isStartAppNativeAd) {

                        CardView nativeAdView = (CardView) ((Activity) context)
                                .getLayoutInflater().inflate(R.layout.layout_native_ad_startapp, null);

                        ImageView imageView = nativeAdView.findViewById(R.id.icon);
                        TextView titleView = nativeAdView.findViewById(R.id.title);
                        TextView descriptionView = nativeAdView.findViewById(R.id.description);
                        Button button = nativeAdView.findViewById(R.id.button);

                        // Details are fetched anew for each slot; a null result adds nothing, so
                        // the slot retries on a later bind.
                        NativeAdDetails adDetails = AppUtils.getNativeAdDetails();
                        if (adDetails != null) {
                            imageView.setImageBitmap(adDetails.getImageBitmap());
                            titleView.setText(adDetails.getTitle());
                            descriptionView.setText(adDetails.getDescription());
                            // The button label depends on whether the ad is for an app.
                            button.setText(adDetails.isApp() ? "Install" : "Open");
                            adViewHolder.adContainer.addView(nativeAdView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up its child views once, so each bind from layout_image_wall only fills them.
     */
    private class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryText;
        private View wallView;
        private RelativeLayout rootLayout;
        private LikeButton likeButton;
        private SimpleDraweeView wallpaperImage;

        private WallpaperViewHolder(View view) {
            super(view);
            categoryText = view.findViewById(R.id.tv_wall_cat);
            wallView = view.findViewById(R.id.view_wall);
            rootLayout = view.findViewById(R.id.rootlayout);
            likeButton = view.findViewById(R.id.button_wall_fav);
            wallpaperImage = view.findViewById(R.id.my_image_view);
        }
    }

    /**
     * The container is the only view an ad bind touches; each network's ad view is added into it.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adContainer;

        private AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.rl_native_ad);
        }
    }

    /**
     * Its progress bar is shown or hidden on each bind according to loadingFinished.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb_footer);
        }
    }
}
