package com.eltator.gamesdk.utils;

import android.content.Context;

public class TwUtils {
    /**
     * The resource id of the given type and name in the app's package; 0 when there is none.
     */
    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
