package com.eltator.x5webview;

/**
 * Results of X5Init.init.
 */
public interface X5InitListener {

    void onInitSuccess();

    /**
     * The X5 core did not load; the system web view is used instead.
     */
    void onInitFail();

    void onX5CoreInstalled();
}
