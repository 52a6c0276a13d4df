package com.vpapps.hdwallpaper;

import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rstudio.jhopewallpaper.R;
import com.vpapps.utils.AppConfig;

/**
 * Pages through AppConfig.gifList as the wallpaper details do; each GIF shown is kept as a saved
 * GIF.
 */
public class GIFsDetailsActivity extends WallPaperDetailsActivity {

    @Override
    int count() {
        // Must match the list that bind and keep index into.
        return AppConfig.gifList.size();
    }

    @Override
    void bind(View page, int position) {
        ((SimpleDraweeView) page.findViewById(R.id.iv_details)).setImageURI(
                Uri.parse(utils.getImageUrl(AppConfig.gifList.get(position).getImage(), "gif")));
    }

    @Override
    void keep(int position) {
        // db and utils come from WallPaperDetailsActivity, which calls this for each page shown.
        db.saveGif(AppConfig.gifList.get(position));
    }
}
