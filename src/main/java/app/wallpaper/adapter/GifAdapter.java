/*
 * Lays out GIF cells, ad banners and one trailing footer in a single list. Positions below
 * gifs.size() map straight to gifs, where a null entry marks an ad slot, and position gifs.size()
 * is the footer. An ad slot builds one banner AdView per cell view on its first bind and keeps it
 * in adViews until release destroys them. A GIF tap reports the holder's current adapter position
 * to the ItemClickListener, and getOriginalPosition maps that into a list without ad slots.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.rstudio.jhopewallpaper.R;
import com.vpapps.utils.AppConfig;
import com.vpapps.utils.AppUtils;

import app.wallpaper.listener.ItemClickListener;
import app.wallpaper.model.GifItem;

import java.util.ArrayList;

/**
 * GIF grid: null entries are ad slots, and a footer row after the last item shows progress until
 * showEnd.
 */
public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three values only need to differ, because getItemViewType and onCreateViewHolder compare
     * nothing else.
     */
    private static final int TYPE_GIF = 0, TYPE_AD = 1, TYPE_FOOTER = 1000;
    private Context context;
    private ArrayList<GifItem> gifs;
    private ItemClickListener clickListener;
    private AppUtils utils;
    /**
     * Chooses between the spinner and the end text in the footer; once set, nothing here clears
     * it.
     */
    private boolean endShown = false;
    private ArrayList<AdView> adViews = new ArrayList<>();

    public GifAdapter(Context context, ArrayList<GifItem> gifs, ItemClickListener clickListener) {
        this.context = context;
        this.gifs = gifs;
        this.clickListener = clickListener;
        utils = new AppUtils(context);
    }

    public boolean isAdItem(int position) {
        // The bounds check keeps the footer position from reaching gifs.get.
        return position < gifs.size() && gifs.get(position) == null;
    }

    public void showEnd() {
        endShown = true;
        // The footer sits at index gifs.size(), so this rebinds just that row.
        notifyItemChanged(gifs.size());
    }

    /**
     * Maps an adapter position, which counts ad slots, to the index of the same GIF in a list
     * without them.
     */
    public int getOriginalPosition(int position, ArrayList<GifItem> loadedItems) {
        // indexOf compares with equals, which GifItem doesn't override, so this finds the same
        // object. Example: gifs [g0, null, g1] and loadedItems [g0, g1] give 1 for position 2.
        return loadedItems.indexOf(gifs.get(position));
    }

    public void release() {
        for (AdView adView : adViews) {
            adView.destroy();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows it.
        return gifs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == gifs.size()) {
            return TYPE_FOOTER;
        }
        return isAdItem(position) ? TYPE_AD : TYPE_GIF;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (type == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_footer, parent, false)) {
            };
        } else if (type == TYPE_AD) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_ads, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_gif, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) {
            holder.itemView.findViewById(R.id.pb_footer).setVisibility(endShown ? View.GONE : View.VISIBLE);
            holder.itemView.findViewById(R.id.tv_footer_end).setVisibility(endShown ? View.VISIBLE : View.GONE);
        } else if (type == TYPE_AD) {
            RelativeLayout adContainer = holder.itemView.findViewById(R.id.rl_native_ad);
            // A recycled ad cell already holds its banner, so a new one is built and loaded only
            // the first time this cell view is bound.
            if (adContainer.getChildCount() == 0) {
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(AppConfig.admobBannerAdId);
                adView.loadAd(new AdRequest.Builder().d());
                adContainer.addView(adView);
                // Kept so that release can destroy it.
                adViews.add(adView);
            }
        } else {
            SimpleDraweeView gifImage = holder.itemView.findViewById(R.id.iv_gif);
            gifImage.setImageURI(Uri.parse(utils.getImageUrl(gifs.get(position).getImage(), "gif")));
            gifImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, because the position bound earlier can be stale after
                    // inserts; it may be NO_POSITION (-1) while the item is being removed.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
    }
}
