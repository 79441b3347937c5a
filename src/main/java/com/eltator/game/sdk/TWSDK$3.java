package com.eltator.game.sdk;

import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.status.TwBaseInfo;

class TWSDK$3 extends CommomCallBack {
    final TWSDK owner;

    TWSDK$3(TWSDK sdk) {
        this.owner = sdk;
    }

    @Override
    public void onFailure(int code, String message) {
    }

    @Override
    public void onSucceed(String result, String requestId, TwHttpRequest httpRequest) {
        if (result.length() < 16) {
            TwBaseInfo.IPV4 = result;
        }

    }
}
