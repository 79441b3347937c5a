package com.eltator.mobile.util;

import android.content.Context;

import com.eltator.gamesdk.utils.FromMateDataUtils;

/**
 * Reads application meta-data from the manifest.
 */
public class MateDataUtils {

    /**
     * Returns the meta-data value as a String, or null when it is missing.
     */
    public static String getStringFromMateData(Context context, String key) {
        Object value = FromMateDataUtils.getObjectFromMateData(context, key);
        return value == null ? null : String.valueOf(value);
    }
}
