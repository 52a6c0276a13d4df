package com.vpapps.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen wall type ("Portrait", "Landscape" or "Square") in the preferences.
 */
public class PrefsHelper {

    private SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getWallType() {
        // "Portrait" until a type is chosen.
        return prefs.getString("wall_type", "Portrait");
    }

    public void setWallType(String wallType) {
        // apply writes in the background and does not report failure.
        prefs.edit().putString("wall_type", wallType).apply();
    }
}
