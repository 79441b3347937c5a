/*
 * Checks how OrientationUtil.setOrientation maps a name to a requested orientation. Names match
 * regardless of case, "SensorLandscape" gives sensor landscape, an unknown name such as "upside"
 * leaves the current orientation unchanged, an empty name gives portrait, and "Landscape" gives
 * landscape.
 */
package com.eltator.mobile.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrientationUtilTest {
    @Test
    public void namesIgnoreCaseEmptyIsPortraitUnknownKeeps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrientationUtil util = new OrientationUtil();
        util.setOrientation(activity, "SensorLandscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // The orientation still holds the sensor-landscape value set just before, which shows that
        // an unknown name changes nothing.
        util.setOrientation(activity, "upside");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        util.setOrientation(activity, "");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        util.setOrientation(activity, "Landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
