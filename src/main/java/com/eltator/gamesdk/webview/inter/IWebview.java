package com.eltator.gamesdk.webview.inter;

/**
 * The game page's web view, system or X5.
 */
public interface IWebview {

    void loadBlank();

    void loadwebUrl(String url);

    void onDestroy();

    void setBackgroundResource(int resid);

    IWebview setBasicUrl(String url);

    void setCallback(WebViewLoadProcess callback);

    void setVisibility(int visibility);
}
