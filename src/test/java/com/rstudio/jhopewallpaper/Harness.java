/*
 * Gives each test a new local server and fixed AppConfig values, and stops the server afterwards.
 * The helpers move two clocks together: real time lets background requests finish, and the paused
 * main looper's time runs the work they post back.
 */
package com.rstudio.jhopewallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.vpapps.hdwallpaper.MainActivity;
import com.vpapps.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import app.wallpaper.model.User;

/** Runs each test against a fresh API stand-in on 127.0.0.1, with AppConfig at its defaults. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    /**
     * Replaced in every startServer. A test may stop it early, and stopServer then stops it again.
     */
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        AppConfig.serverUrl = "http://127.0.0.1:" + server.port() + "/";
        AppConfig.isLogged = false;
        AppConfig.session = new User("");
        AppConfig.portraitEnabled = AppConfig.landscapeEnabled = AppConfig.squareEnabled = AppConfig.colorsEnabled = true;
        AppConfig.isPhone = AppConfig.isTablet = AppConfig.isTv = AppConfig.isBannerAd = false;
        AppConfig.adsForLatest = AppConfig.adsForPopular = AppConfig.adsForRated = false;
        AppConfig.isAdmobNativeAd = AppConfig.isFBNativeAd = AppConfig.isStartAppNativeAd = false;
        AppConfig.colorList.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets background requests finish and the main looper's clock move on by about that many milliseconds. */
    protected static void idle(long milliseconds) {
        // Works in steps of 50 ms: idle(120) runs three steps, about 150 ms, and idle(0) returns
        // at once.
        for (long elapsed = 0; elapsed < milliseconds; elapsed += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // idleFor runs each main looper task that falls due as its clock moves on.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Polls for at most 100 rounds of 50 ms, about 5 s, before the final check fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 300 ms lets the first requests go out and their replies post back.
        idle(300);
        return activity;
    }

    protected static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity manager reports the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    protected static Intent nextStarted() {
        // Each call takes the next started intent off the application's queue, or null when none
        // is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
