package com.eltator.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * An application proxy named in the ELTATOR_APPLICATION_PROXY_NAME meta-data.
 */
public interface TWApplicationListener {
    void onTwProxyAttachBaseContext(Context base);

    void onTwProxyCreate(Application application);

    void onTwProxyConfigurationChanged(Configuration newConfig);
}
