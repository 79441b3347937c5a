/*
 * Static registry with no removal. Duplicate registrations are kept, and each copy is notified.
 */
package com.eltator.gamesdk.lifecycle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the observers that FrameworkLifecycleProxy notifies.
 */
public class Lifecycle {
    static final List<FrameworkLifecycleObserver> observers = new ArrayList<>();

    public static void registerObservers(FrameworkLifecycleObserver... list) {
        observers.addAll(Arrays.asList(list));
    }
}
