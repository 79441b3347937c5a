package com.eltator.gamesdk.status;

import android.content.Context;

/**
 * SDK-wide values: app and channel ids from the developer config, device ids, the current
 * activity and the login session.
 */
public class TwBaseInfo {
    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static String gOAId;
    public static String gDes;
    public static String gRuntimeEnvironment;
    public static String mediaSdkVersion;
    public static String IPV4;
    public static String IPV6;
    public static Context gContext;
    public static final TwSession gSessionObj = new TwSession();
}
