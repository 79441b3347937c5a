/*
 * TwConnectSDK's listener routes result codes 1 and 2 to onInitResult, 8 to onLogoutResult, and
 * 10, 11 and 33 to onPayResult.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

/**
 * The game's callback for SDK results.
 */
public interface TwSDKCallBack {
    void onInitResult(int code);

    void onLogoutResult(int code);

    void onDeleteAccountResult(boolean state);

    void onLoginResult(TwUser user);

    void onPayResult(int code);

    void onExtension(ExtensionBean extensionBean);

    void onExitResult(boolean isExit);
}
