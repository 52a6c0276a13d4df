package com.vpapps.utils;

import app.wallpaper.model.Banner;
import app.wallpaper.model.ColorItem;
import app.wallpaper.model.GifItem;
import app.wallpaper.model.User;
import app.wallpaper.model.Wallpaper;

import java.util.ArrayList;

/**
 * App-wide settings and the lists the screens share. Plain defaults: all wall types and colours on,
 * every ad off.
 */
public class AppConfig {

    // The API server; tests and the start set the port they started.
    public static String serverUrl = "http://127.0.0.1:8080/";

    /**
     * The search screens read this when they open, so it must be set before they start.
     */
    public static String searchQuery = "";
    /**
     * A user with an empty id until someone logs in.
     */
    public static User session = new User("");
    public static boolean isLogged = false;
    public static boolean homeLoaded = false;

    public static boolean portraitEnabled = true, landscapeEnabled = true, squareEnabled = true;
    public static boolean colorsEnabled = true;

    public static ArrayList<ColorItem> colorList = new ArrayList<>();
    public static ArrayList<Banner> banners = new ArrayList<>();
    /**
     * The list WallPaperDetailsActivity pages through. Whoever opens it fills this first.
     */
    public static ArrayList<Wallpaper> detailWallpapers = new ArrayList<>();
    /**
     * The list the GIF details screen reads; SearchGIFActivity refills it before opening.
     */
    public static ArrayList<GifItem> gifList = new ArrayList<>();

    // Device class, which picks the wallpaper ad interval (columns) below.
    public static boolean isPhone = false, isTablet = false, isTv = false;
    public static int phoneColumns = 9, tabletColumns = 12, tvColumns = 12;

    // GIF list ads and their intervals.
    public static boolean adsForLatest = false, adsForPopular = false, adsForRated = false;
    public static int latestAdInterval = 12, popularAdInterval = 12, ratedAdInterval = 12;

    public static boolean isAdmobNativeAd = false, isFBNativeAd = false, isStartAppNativeAd = false;
    public static String admobNativeAdId = "", fbNativeAdId = "";
    public static boolean isBannerAd = false;
    public static String admobBannerAdId = "";
}
