/*
 * Single entry object for the game: agreement, init, logout and extra-data calls go to
 * TwConnectSDK, login goes to EltatorUser, payment goes to EltatorPay, and each Activity lifecycle
 * callback goes unchanged to TWSDK. initSDK is the only call that keeps state here. It stores the
 * game's callback, which exit later uses to report the exit result, so exit has no effect until
 * initSDK has run. The instance is created lazily on the first getInstance call.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;

/**
 * The calls a game makes into the SDK. Lifecycle calls go on to TWSDK.
 */
public class TwAPI {
    /**
     * Created on the first getInstance call without any locking, then kept for the life of the
     * process.
     */
    private static TwAPI instance;
    /**
     * Set only by initSDK. It is null until then, and each later initSDK call replaces it.
     */
    private TwSDKCallBack twSDKCallBack;

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private TwAPI() {
    }

    public static TwAPI getInstance() {
        if (instance == null) {
            instance = new TwAPI();
        }
        return instance;
    }

    public void showAgreement(Activity activity, TwSDKAgreementCallBack callBack) {
        TwConnectSDK.getInstance().showAgreement(activity, callBack);
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack callBack) {
        // Stored before forwarding, so exit can answer through the same callback the game gave at
        // init.
        this.twSDKCallBack = callBack;
        TwConnectSDK.getInstance().initSDK(activity, savedInstanceState, callBack);
    }

    public void login(Activity activity) {
        EltatorUser.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        TwConnectSDK.getInstance().logout(activity);
    }

    public void payV2(Activity activity, TWPayParams payParams) {
        EltatorPay.getInstance().pay(activity, payParams);
    }

    public void submitExtendData(Activity activity, TWUserExtraData data) {
        TwConnectSDK.getInstance().submitExtendData(activity, data);
    }

    /**
     * The game shows its own exit dialog.
     */
    public void exit(Activity activity) {
        // Before initSDK there is no callback, so the call returns without reporting any result.
        if (twSDKCallBack != null) {
            twSDKCallBack.onExitResult(true);
        }
    }

    /**
     * This and each method after it forwards its arguments to TWSDK and keeps no state in this
     * class.
     */
    public void onResume() {
        TWSDK.getInstance().onResume();
    }

    public void onPause() {
        TWSDK.getInstance().onPause();
    }

    public void onStart() {
        TWSDK.getInstance().onStart();
    }

    public void onStop() {
        TWSDK.getInstance().onStop();
    }

    public void onRestart() {
        TWSDK.getInstance().onRestart();
    }

    public void onDestroy() {
        TWSDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        TWSDK.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TWSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        TWSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        TWSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        TWSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
