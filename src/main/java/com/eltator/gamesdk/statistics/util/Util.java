package com.eltator.gamesdk.statistics.util;

import android.content.Context;

import com.eltator.gamesdk.utils.SPUtils;

import java.util.UUID;

public class Util {
    private static final String KEY_DEVICE_ID = "device_uuid";

    /**
     * A random device id, made on first use and kept in the preferences.
     */
    public static String getDeviceParams(Context context) {
        String id = (String) SPUtils.get(context, KEY_DEVICE_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SPUtils.put(context, KEY_DEVICE_ID, id);
        }
        return id;
    }
}
