/*
 * Returns constant values, the name "1.0.0" and the code 100.
 */
package com.eltator.gamesdk;

/**
 * The SDK's own version.
 */
public class TwVersion {
    public static String getVersionName() {
        return "1.0.0";
    }

    public static int getVersionCode() {
        return 100;
    }
}
