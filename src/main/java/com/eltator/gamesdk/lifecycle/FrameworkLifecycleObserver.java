/*
 * Two application-level hooks: base context attachment and the Application object.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Application;
import android.content.Context;

public interface FrameworkLifecycleObserver {
    void attachBaseContext(Context base);

    void onApp(Application application);
}
