package com.eltator.gamesdk.eventlistener;

import android.app.Application;
import android.content.Context;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * Loaded by name in TWSDK.onAppAttachBaseContext: fills the app's id, key and channel before any
 * request is sent, and keeps the context the start requests use.
 */
public class TwLifecycleListener implements FrameworkLifecycleObserver {

    @Override
    public void attachBaseContext(Context base) {
        TWSDKParams params = TWSDK.getInstance().getSDKParams();
        if (params != null) {
            TwBaseInfo.gAppId = params.getString("AppID");
            TwBaseInfo.gAppKey = params.getString("AppKey");
            TwBaseInfo.gChannelId = params.getString("Channel");
        }
        TwBaseInfo.gContext = base;
    }

    @Override
    public void onApp(Application application) {
        TwBaseInfo.gContext = application;
    }
}
