/*
 * Keeps three SQLite tables: wallpapers keyed by id and list name, so one wallpaper can sit in
 * several lists, plus categories and gifs keyed by id. Writers replace a row on a key conflict,
 * and saveCategories swaps the whole category table in one transaction. Readers build Wallpaper,
 * Category and GifItem objects from cursors, and both wallpaper reads share one filter builder for
 * list, type and colour ids.
 */
package com.vpapps.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.wallpaper.model.Category;
import app.wallpaper.model.GifItem;
import app.wallpaper.model.Wallpaper;

import java.util.ArrayList;

/**
 * The offline cache: wallpapers by list ("featured", "latest", "recent"), categories and saved GIFs.
 * A wallpaper's colour ids are stored as ",1,3," so that each id matches with one LIKE pattern.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * This column order fixes the cursor indexes that queryWallpapers reads, 0 for id through 8
     * for date; list and saved are not read back.
     */
    private static final String[] WALLPAPER_COLUMNS = {"id", "image", "cat_id", "cat_name", "type", "colors",
            "views", "rate", "date"};

    public DatabaseHelper(Context context) {
        // Version 1 of the file wallpapers.db; onCreate runs the first time the database is
        // opened.
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key is the pair (id, list), so one wallpaper may sit in featured, latest and recent
        // at once, but only once in each list.
        db.execSQL("CREATE TABLE wallpapers (id TEXT, list TEXT, image TEXT, cat_id TEXT, cat_name TEXT, type TEXT,"
                + " colors TEXT, views INTEGER, rate REAL, date TEXT, saved INTEGER, PRIMARY KEY (id, list))");
        db.execSQL("CREATE TABLE categories (id TEXT PRIMARY KEY, name TEXT, image TEXT)");
        db.execSQL("CREATE TABLE gifs (id TEXT PRIMARY KEY, image TEXT, views INTEGER, rate REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Opens the database, creating the tables on first use.
     */
    public void prepareDatabase() {
        getWritableDatabase();
    }

    /**
     * The ids of the 10 most recently viewed wallpapers, newest first, as get_home's id field.
     */
    public String getFilter(String type, String colorIds) {
        StringBuilder ids = new StringBuilder();
        for (Wallpaper w : getRecent(type, colorIds, "10")) {
            // Ids are joined with commas and no spaces: recent ids 7, 4 and 9 give "7,4,9".
            ids.append(ids.length() == 0 ? "" : ",").append(w.getId());
        }
        return ids.toString();
    }

    public ArrayList<Wallpaper> getRecent(String type, String colorIds, String limit) {
        // saved holds the time of the last save, so viewing a wallpaper again moves it to the
        // front; rowid breaks ties within the same millisecond.
        return queryWallpapers("recent", "saved DESC, rowid DESC", type, colorIds, limit);
    }

    /**
     * sort "" = newest first, "views" or "rate" = highest first; equal ones keep the order they were
     * saved in.
     */
    public ArrayList<Wallpaper> getWallpapers(String list, String sort, String type, String colorIds) {
        // Any sort value other than "views" or "rate" falls back to date order.
        String order = sort.equals("views") ? "views DESC" : sort.equals("rate") ? "rate DESC" : "date DESC";
        return queryWallpapers(list, order + ", rowid", type, colorIds, null);
    }

    /**
     * One list, of the given type unless it is "", having any of the colour ids unless they are "".
     */
    private ArrayList<Wallpaper> queryWallpapers(String list, String order, String type, String colorIds,
                                                 String limit) {
        StringBuilder where = new StringBuilder("list = ?");
        ArrayList<String> args = new ArrayList<>();
        args.add(list);
        // An empty type adds no type condition.
        if (!type.isEmpty()) {
            where.append(" AND type = ?");
            args.add(type);
        }
        StringBuilder colors = new StringBuilder();
        // Blank entries and spaces around ids are skipped, so " 2, ,5" gives two patterns.
        for (String id : colorIds.split(",")) {
            if (!id.trim().isEmpty()) {
                colors.append(colors.length() == 0 ? "" : " OR ").append("colors LIKE ?");
                // Each id is wrapped in commas, so "%,3,%" matches ",1,3," but not ",13,"; the
                // stored form's outer commas let the first and last id match the same way.
                args.add("%," + id.trim() + ",%");
            }
        }
        // The colour patterns are grouped in parentheses so that their ORs don't loosen the list
        // and type conditions.
        if (colors.length() > 0) {
            where.append(" AND (").append(colors).append(")");
        }
        ArrayList<Wallpaper> wallpapers = new ArrayList<>();
        // A null limit returns every matching row.
        Cursor c = getReadableDatabase().query("wallpapers", WALLPAPER_COLUMNS, where.toString(),
                args.toArray(new String[0]), null, null, order, limit);
        while (c.moveToNext()) {
            // The commas added by saveWallpaper are stripped, so ",1,3," is returned as "1,3".
            String stored = c.getString(5);
            wallpapers.add(new Wallpaper(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), stored.substring(1, stored.length() - 1), c.getInt(6), c.getFloat(7),
                    c.getString(8), false));
        }
        c.close();
        return wallpapers;
    }

    /**
     * Inserts or replaces the wallpaper in that list; saved is now, which orders the "recent" list.
     */
    public void saveWallpaper(Wallpaper w, String list) {
        ContentValues values = new ContentValues();
        values.put("id", w.getId());
        values.put("list", list);
        values.put("image", w.getImage());
        values.put("cat_id", w.getCatId());
        values.put("cat_name", w.getCategoryName());
        values.put("type", w.getType());
        // Spaces are removed before wrapping, so "1, 3" is stored as ",1,3,", the form the LIKE
        // patterns in queryWallpapers expect.
        values.put("colors", "," + w.getColors().replace(" ", "") + ",");
        values.put("views", w.getViews());
        values.put("rate", w.getRate());
        values.put("date", w.getDate());
        values.put("saved", System.currentTimeMillis());
        // SQLite's REPLACE deletes the old row with the same id and list and inserts this one,
        // which gets a new rowid.
        getWritableDatabase().insertWithOnConflict("wallpapers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearWallpapers(String list) {
        // Only the given list is emptied; the same wallpaper stays in any other list.
        getWritableDatabase().delete("wallpapers", "list = ?", new String[]{list});
    }

    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        // rowid order returns the categories in the order saveCategories inserted them.
        Cursor c = getReadableDatabase().query("categories", new String[]{"id", "name", "image"},
                null, null, null, null, "rowid");
        while (c.moveToNext()) {
            categories.add(new Category(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return categories;
    }

    public void saveCategories(ArrayList<Category> categories) {
        SQLiteDatabase db = getWritableDatabase();
        // If any insert throws, endTransaction runs without setTransactionSuccessful and rolls
        // back, so the previous categories stay.
        db.beginTransaction();
        try {
            db.delete("categories", null, null);
            for (Category category : categories) {
                ContentValues values = new ContentValues();
                values.put("id", category.getId());
                values.put("name", category.getName());
                values.put("image", category.getImage());
                // A duplicate id in the list keeps only its last entry.
                db.insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The saved GIFs, the last saved first.
     */
    public ArrayList<GifItem> getSavedGifs() {
        ArrayList<GifItem> gifs = new ArrayList<>();
        // Saving a GIF again replaces its row with a new rowid, which moves it to the front of
        // this order.
        Cursor c = getReadableDatabase().query("gifs", new String[]{"id", "image", "views", "rate"},
                null, null, null, null, "rowid DESC");
        while (c.moveToNext()) {
            gifs.add(new GifItem(c.getString(0), c.getString(1), c.getInt(2), c.getFloat(3)));
        }
        c.close();
        return gifs;
    }

    public void saveGif(GifItem gif) {
        ContentValues values = new ContentValues();
        values.put("id", gif.getId());
        values.put("image", gif.getImage());
        values.put("views", gif.getViews());
        values.put("rate", gif.getRate());
        getWritableDatabase().insertWithOnConflict("gifs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
