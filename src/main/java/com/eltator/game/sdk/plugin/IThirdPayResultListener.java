package com.eltator.game.sdk.plugin;

import android.graphics.Bitmap;

/**
 * Result of a third-party pay request: a QR bitmap or a pay page url, or a failure.
 */
public interface IThirdPayResultListener {
    void onPayFail(String msg);

    void onPayResultData(String type, String url, Bitmap bitmap);
}
