/*
 * Stores string values in the private "h5_game_prefs" preferences file; each call opens the file
 * through prefs, so callers hold no handle.
 */
package com.eltator.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The H5 shell's own preferences file.
 */
public class H5SPUtils {

    private static final String FILE_NAME = "h5_game_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String defaultValue) {
        // defaultValue is returned when the key is absent.
        return prefs(context).getString(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
