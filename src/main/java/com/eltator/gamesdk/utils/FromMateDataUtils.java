package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.game.sdk.SdkConfigReader;

public class FromMateDataUtils {
    /**
     * The application meta-data value under key, or null.
     */
    public static Object getObjectFromMateData(Context context, String key) {
        return SdkConfigReader.getInstance().readMetaData(ContextHolder.orHeld(context)).get(key);
    }
}
