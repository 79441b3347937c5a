package com.eltator.gamesdk.utils;

import android.content.Context;

public class ScreenUtils {
    /**
     * OPPO devices declare their notch as a system feature.
     */
    public static boolean hasNotchInOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
