/*
 * Maps a case-insensitive orientation name (sensor, landscape, portrait, sensorportrait,
 * sensorlandscape) to the matching requested screen orientation, with portrait when the name is
 * null or empty.
 */
package com.eltator.mobile.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

public class OrientationUtil {
    /**
     * 设置屏幕方向，未指定时为竖屏
     */
    public void setOrientation(Activity activity, String orientation) {
        if (!TextUtils.isEmpty(orientation)) {
            // Lowercasing lets values such as "Landscape" match.
            String or = orientation.toLowerCase();
            // A non-empty name outside the five listed leaves the activity's orientation
            // unchanged.
            if (or.equals("sensor")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (or.equals("landscape")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (or.equals("portrait")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if(or.equals("sensorportrait")){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else if(or.equals("sensorlandscape")){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
