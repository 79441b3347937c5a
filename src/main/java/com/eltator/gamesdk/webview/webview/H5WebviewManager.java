package com.eltator.gamesdk.webview.webview;

import android.webkit.WebView;

import com.eltator.gamesdk.webview.inter.WebViewLoadProcess;

public class H5WebviewManager {

  public static void loadUrl(WebView webView, String url) {
    webView.loadUrl(url);
  }

  /**
   * A client that serves requests through the cache and reports finished pages.
   */
  public static TwWebViewClient getWebViewClient(WebView webView, WebViewLoadProcess callback) {
    return new TwWebViewClient(callback);
  }
}
