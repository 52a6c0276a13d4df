package app.wallpaper.ui;

import android.os.Bundle;
import android.view.View;

/**
 * The recently viewed wallpapers: WallpaperFragment's position 3, loaded as soon as it is shown
 * over the pager.
 */
public class RecentFragment extends WallpaperFragment {

    public RecentFragment() {
        Bundle args = new Bundle();
        args.putInt("pos", 3);
        setArguments(args);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Not inside a pager, so nothing else calls setUserVisibleHint to start the first load.
        setUserVisibleHint(true);
    }
}
