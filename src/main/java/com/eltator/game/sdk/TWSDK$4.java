package com.eltator.game.sdk;

import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.status.TwBaseInfo;

class TWSDK$4 extends CommomCallBack {
    final TWSDK owner;

    TWSDK$4(TWSDK sdk) {
        this.owner = sdk;
    }

    @Override
    public void onFailure(int code, String message) {
    }

    @Override
    public void onSucceed(String result, String requestId, TwHttpRequest httpRequest) {
        // Results of 130 characters or more are ignored, leaving IPV6 unchanged.
        if (result.length() < 130) {
            TwBaseInfo.IPV6 = result;
        }

    }
}
