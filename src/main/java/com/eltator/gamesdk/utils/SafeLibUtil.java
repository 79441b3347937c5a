package com.eltator.gamesdk.utils;

import android.content.Context;

import java.net.NetworkInterface;

public class SafeLibUtil {
    /**
     * Resumes a Cocos2d-x engine when the game ships one; otherwise does nothing.
     */
    public static void resumeCocos2dx(Context context) {
        try {
            Class.forName("org.cocos2dx.lib.Cocos2dxHelper").getMethod("onResume").invoke(null);
        } catch (Exception e) {
            // no Cocos2d-x engine
        }
    }

    /**
     * The Wi-Fi interface's hardware address as "aa:bb:..."; "" when it cannot be read.
     */
    public static String getMacAddress(Context context) {
        try {
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder builder = new StringBuilder();
            for (byte b : mac) {
                builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
