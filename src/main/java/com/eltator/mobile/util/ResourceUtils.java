package com.eltator.mobile.util;

import android.content.Context;

import com.eltator.gamesdk.utils.TwUtils;

public class ResourceUtils {

    /**
     * Resource id by type and name; 0 when there is none.
     */
    public static int addRInfo(Context context, String type, String name) {
        return TwUtils.addRInfo(context, type, name);
    }
}
