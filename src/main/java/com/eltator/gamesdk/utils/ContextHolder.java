package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * Holds the application context set by TWSDK.onAppCreate.
 */
public class ContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The given context, or the held one when it is null (e.g. before an activity is known).
     */
    public static Context orHeld(Context ctx) {
        return ctx != null ? ctx : context;
    }
}
