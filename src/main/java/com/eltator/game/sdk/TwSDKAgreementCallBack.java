/*
 * A single notice that the user agreement was accepted; declining has no method.
 */
package com.eltator.game.sdk;

public interface TwSDKAgreementCallBack {
    void onAccept();
}
