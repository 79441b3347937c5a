/*
 * Exposes the app id and the SDK version code and name as strings, read from TwBaseInfo and
 * TwVersion.
 */
package com.eltator.mobile.util;

import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * SDK values the game URL carries.
 */
public class SdkInfoReflect {

    public static String getAppId() {
        return TwBaseInfo.gAppId;
    }

    public static String getVersionCode() {
        return String.valueOf(TwVersion.getVersionCode());
    }

    public static String getVersionName() {
        return TwVersion.getVersionName();
    }
}
