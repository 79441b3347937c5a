/*
 * Sends every resource request from the WebView through the shared cache interceptor. It tells a
 * WebViewLoadProcess callback when a real page, not about:blank, has finished loading.
 */
package com.eltator.gamesdk.webview.webview;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.webview.inter.WebViewLoadProcess;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class TwWebViewClient extends WebViewClient {
  private WebViewLoadProcess mH5WebviewLoadCallback;


  public TwWebViewClient(WebViewLoadProcess callback) {
    this.mH5WebviewLoadCallback = callback;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    Log.i("eltator", "load finish");
    // Checks view.getUrl() rather than the url parameter; an empty current URL or about:blank does
    // not notify the callback.
    if (!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")) {
      Log.i("eltator", "url isn't blank");
      mH5WebviewLoadCallback.onLoadFinish();
    }
    super.onPageFinished(view, url);
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    // A null response from the interceptor lets the WebView fetch the resource from the network
    // itself.
    return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    // Older overload taking a string URL, which the WebView calls on API levels below 21.
    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
  }
}
