/*
 * Receives coded SDK results with messages, and login users with a forwarding flag.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.TwUser;

public interface TWSDKListener {
    void onResult(int code, String msg);

    void onAuthResult(TwUser user, boolean isAllowCallbackToCp);
}
