/*
 * Reads ids and version data for request parameters. Site and agent ids come from two sources: the
 * application meta-data through FromMateDataUtils, and the SDK config held by TWSDK. Each reader
 * turns a missing value into "". Version values come from the package manager for this app, with a
 * null context falling back to the held application context.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.gamesdk.statistics.util.Util;

/**
 * Site and agent ids (meta-data and assets config keys SITE_ID and AGENT_ID; "" when absent) and
 * the app's version.
 */
public class CommonFunctionUtils {

    public static String getSiteId(Context context) {
        return fromMetaData(context, "SITE_ID");
    }

    public static String getAgentId(Context context) {
        return fromMetaData(context, "AGENT_ID");
    }

    public static String getAssetsSiteId(Context context) {
        return fromAssets(context, "SITE_ID");
    }

    public static String getAssetsAgentId(Context context) {
        return fromAssets(context, "AGENT_ID");
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // Empty when the package lookup fails or the app has no versionName.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getDeviceParams(Context context) {
        return Util.getDeviceParams(context);
    }

    private static String fromMetaData(Context context, String key) {
        Object value = FromMateDataUtils.getObjectFromMateData(context, key);
        // A numeric meta-data value such as 1001 becomes "1001" through String.valueOf.
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * From the config TWSDK read at attach, so the file isn't read again for every request.
     */
    private static String fromAssets(Context context, String key) {
        TWSDKParams params = TWSDK.getInstance().getSDKParams();
        String value = params == null ? null : params.getString(key);
        // Trimmed, so " 1001 " in the config gives "1001"; null params or a missing key give "".
        return value == null ? "" : value.trim();
    }

    private static PackageInfo packageInfo(Context context) {
        Context ctx = ContextHolder.orHeld(context);
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
