/*
 * Routes every resource request of an X5 WebView through the shared cache interceptor, converting
 * between X5 and android.webkit request and response types. It also tells the given
 * WebViewLoadProcess when a real page, not the blank page, finishes loading.
 */
package com.eltator.x5webview;

import android.text.TextUtils;
import android.util.Log;

import com.eltator.gamesdk.webview.inter.WebViewLoadProcess;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class H5X5WebviewClient extends WebViewClient {
    private WebViewLoadProcess webViewLoadProcess;

    public H5X5WebviewClient(WebViewLoadProcess webViewLoadProcess) {
        this.webViewLoadProcess = webViewLoadProcess;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Log.i("eltator", "load finish");
        Log.i("eltator","webView.getUrl() is "+webView.getUrl());

        // These checks keep the about:blank page loaded by loadBlank from reporting a finished
        // load; an empty or null current URL is skipped as well, and a null callback is tolerated.
        if(!TextUtils.isEmpty(webView.getUrl())){
            if(!webView.getUrl().equals("about:blank")){
                if(webViewLoadProcess!=null){
                    webViewLoadProcess.onLoadFinish();
                }
            }
        }

        super.onPageFinished(webView, url);
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Converts the X5 request to the android.webkit form the cache library expects, then
        // converts its response back into the X5 type.
        WebResourceRequestAdapter adapterWebRequest = WebResourceRequestAdapter.adapter(request);
        android.webkit.WebResourceResponse response = WebViewCacheInterceptorInst.getInstance().interceptRequest(adapterWebRequest);

        return WebResourceResponseAdapter.adapter(response);
    }

    /**
     * This URL-only overload goes through the same interceptor with just the URL string.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        android.webkit.WebResourceResponse response = WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        return WebResourceResponseAdapter.adapter(response);
    }
}
