/*
 * Routes Android logging through one static switch that starts false, so nothing is written until
 * setDebugLogModel(true) is called. Every message uses the tag "TQ-FX-SDK".
 */
package com.lanlator.fx.sdk.pay.utils;

import android.util.Log;

public class LogUtils {

    /**
     * setDebugLogModel is the only method that changes this value, and all callers share it.
     */
    private static boolean DEBUG_VERSION = false;
    private static final String LOG_TAG = "TQ-FX-SDK";

    private LogUtils() {

    }

    public static void setDebugLogModel(boolean isDebugLog) {
        DEBUG_VERSION = isDebugLog;
    }

    public static void i(Object msg) {
        if (DEBUG_VERSION) {
            Log.i(LOG_TAG, String.valueOf(msg));
        }
    }

    /**
     * The tagged overloads write "msgTag >>>>>> msg"; each i, d, w, e pair differs only in log
     * priority.
     */
    public static void i(String msgTag, Object msg) {
        if (DEBUG_VERSION) {
            Log.i(LOG_TAG, msgTag + " >>>>>> " + msg);
        }
    }

    public static void d(Object msg) {
        if (DEBUG_VERSION) {
            Log.d(LOG_TAG, String.valueOf(msg));
        }
    }

    public static void d(String msgTag, Object msg) {
        if (DEBUG_VERSION) {
            Log.d(LOG_TAG, msgTag + " >>>>>> " + msg);
        }
    }

    public static void w(Object msg) {
        if (DEBUG_VERSION) {
            Log.w(LOG_TAG, String.valueOf(msg));
        }
    }

    public static void w(String msgTag, Object msg) {
        if (DEBUG_VERSION) {
            Log.w(LOG_TAG, msgTag + " >>>>>> " + msg);
        }
    }

    public static void e(Object msg) {
        if (DEBUG_VERSION) {
            Log.e(LOG_TAG, String.valueOf(msg));
        }
    }

    public static void e(String msgTag, Object msg) {
        if (DEBUG_VERSION) {
            Log.e(LOG_TAG, msgTag + " >>>>>> " + msg);
        }
    }


}
