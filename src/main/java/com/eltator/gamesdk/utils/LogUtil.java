/*
 * Wraps android.util.Log with one default tag; the debug flag gates the d and i methods.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Debug and info lines are logged only for a debuggable app; errors always.
 */
public class LogUtil {
    private static final String TAG = "eltator";
    /**
     * True until init runs, so lines logged before init print even in a release build.
     */
    private static boolean debug = true;

    public static void init(Context context) {
        // The flag is set when the manifest marks the app debuggable, as debug builds do.
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
