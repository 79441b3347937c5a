package com.eltator.gamesdk.base;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly, so a request finishing after the view is gone does not keep it alive.
 */
public abstract class AbsViewModel<V> {
    protected WeakReference<V> view;

    public AbsViewModel(V view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * Whether the view can still take results.
     */
    public abstract boolean isActive();
}
