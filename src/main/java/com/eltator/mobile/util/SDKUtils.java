package com.eltator.mobile.util;

import android.content.Context;

import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.utils.JsonUtils;

/**
 * Keeps the logged-in user as JSON under "game_usr_info".
 */
public class SDKUtils {

    private static final String KEY_USR = "game_usr_info";

    public static void saveUsrToCache(Context context, TwUser user) {
        H5SPUtils.put(context, KEY_USR, JsonUtils.toJson(user));
    }

    /**
     * Returns null when no user is stored.
     */
    public static TwUser loadUsrFromCache(Context context) {
        String json = H5SPUtils.get(context, KEY_USR, null);
        return json == null ? null : JsonUtils.fromJson(json, TwUser.class);
    }
}
