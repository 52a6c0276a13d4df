/*
 * Runs the whole app on the host: it starts the local API server on the port from the "port"
 * system property (0 when unset), points AppConfig.serverUrl at it and builds MainActivity under
 * Robolectric. After about six seconds of both real and looper time, it prints the toolbar title,
 * each bottom tab, the featured page count and the size of each Home row. It then renders the
 * window to a PNG and stops the server.
 */
package com.rstudio.jhopewallpaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vpapps.hdwallpaper.MainActivity;
import com.vpapps.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import apiserver.ApiServer;

/**
 * The start: the API stand-in on 127.0.0.1 and MainActivity under Robolectric (the host). Prints
 * what Home shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("port", 0));
        AppConfig.serverUrl = "http://127.0.0.1:" + server.port() + "/";
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and the first loads have already started.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home loads off the main thread; the wall type hint shows 2 s after it.
        for (int i = 0; i < 60; i++) {
            // Each pass sleeps for real so background requests can finish, then moves the paused
            // main looper on by the same 100 ms. Sixty passes cover about 6 s of both clocks.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.bottom_nav)).getMenu();
        for (int i = 0; i < tabs.size(); i++) {
            System.out.println("Tab: " + tabs.getItem(i).getTitle());
        }
        System.out.println("Featured: " + ((ViewPager) activity.findViewById(R.id.infinitViewPager)).getAdapter().getCount());
        int[] rows = {R.id.rv_home_latest, R.id.rv_home_popular, R.id.rv_home_recent};
        String[] names = {"Latest", "Popular", "Recent"};
        for (int i = 0; i < rows.length; i++) {
            RecyclerView row = activity.findViewById(rows[i]);
            // Each wallpaper row ends with its footer.
            System.out.println(names[i] + ": " + (row.getAdapter().getItemCount() - 1)
                    + (row.isShown() ? "" : " (hidden)"));
        }
        System.out.println("Categories: " + ((RecyclerView) activity.findViewById(R.id.rv_home_cat)).getAdapter().getItemCount());

        View screen = activity.getWindow().getDecorView();
        // The window follows the configured 411 by 891 dp screen at xxhdpi, a scale of 3, so the
        // bitmap is about 1233 by 2673 pixels. NATIVE graphics mode is what makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory is missing. PNG is lossless, so the
        // quality argument of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        server.stop();
    }
}
