/*
 * One shared observer that relays both hooks to the list kept in Lifecycle. Callers hold this
 * single object while any number of registered observers respond.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Application;
import android.content.Context;

/**
 * Hands the application's lifecycle to every registered observer, in registration order.
 */
public class FrameworkLifecycleProxy implements FrameworkLifecycleObserver {
    private static final FrameworkLifecycleProxy instance = new FrameworkLifecycleProxy();

    public static FrameworkLifecycleProxy of() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Observers registered after the loop runs miss the event, and an exception from one
        // observer stops the ones after it.
        for (FrameworkLifecycleObserver observer : Lifecycle.observers) {
            observer.attachBaseContext(base);
        }
    }

    @Override
    public void onApp(Application application) {
        for (FrameworkLifecycleObserver observer : Lifecycle.observers) {
            observer.onApp(application);
        }
    }
}
