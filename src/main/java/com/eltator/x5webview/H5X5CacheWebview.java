/*
 * Extends the X5 WebView with a JavaScript bridge, cache-first settings and console logging. Page
 * events go through an H5X5WebviewClient, which reports finished loads to the WebViewLoadProcess
 * set by setCallback and answers resource requests from the cache interceptor. On versions before
 * Lollipop, loadwebUrl also hands the URL and user agent to that interceptor directly.
 */
package com.eltator.x5webview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.eltator.gamesdk.webview.inter.IWebview;
import com.eltator.gamesdk.webview.inter.WebViewLoadProcess;
import com.eltator.gamesdk.webview.js.WebJs;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class H5X5CacheWebview extends WebView implements IWebview {

    private WebViewLoadProcess mH5WebviewLoadCallback;
    /**
     * Must be an Activity, because initwebview casts it for the JavaScript bridge; any other
     * Context throws ClassCastException during construction.
     */
    private Context mContext;

    public H5X5CacheWebview(Context context) {
        super(context);
        Log.i("eltator", "H5X5CacheWebview webview");
        this.mContext = context;
        initwebview();
    }

    public H5X5CacheWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("eltator", "H5X5CacheWebview webview");
        this.mContext = context;
        initwebview();
    }

    /**
     * Runs during construction, before setCallback can be called, so the client installed here
     * holds a null callback and no finished load is reported until setCallback installs a new
     * client.
     */
    private void initwebview() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        //支持访问文件等多各类型原始数据
        getSettings().setAllowFileAccess(true);
        //支持缩放
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setLoadWithOverviewMode(true);
        //缓存支持

        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        // 优先使用缓存
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getSettings().setJavaScriptEnabled(true);

        // Exposes WebJs to page scripts under the global name twAnd; this relies on JavaScript
        // being enabled just above.
        addJavascriptInterface(new WebJs((Activity)mContext),"twAnd");

        setWebViewClient(new H5X5WebviewClient(mH5WebviewLoadCallback));

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("console", consoleMessage.message() + "," + consoleMessage.messageLevel());
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    @Override
    public void setCallback(WebViewLoadProcess callback) {
        this.mH5WebviewLoadCallback = callback;

        // A new client is needed because H5X5WebviewClient captures the callback in its
        // constructor; changing the field alone would not reach it.
        this.setWebViewClient(new H5X5WebviewClient(mH5WebviewLoadCallback));
    }

    @Override
    public void loadBlank() {
        Log.i("eltator", "gameUrl is loadBlank");
        this.loadUrl("about:blank");
    }


    @Override
    public void onDestroy() {
        // Only drops this object's references; the view itself is not destroyed here.
        mContext = null;
        mH5WebviewLoadCallback = null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    @Override
    public void loadwebUrl(String url) {
        // On Lollipop and later only loadUrl runs, and caching is left to the client's request
        // interception; older versions also pass the URL and the current user agent string to the
        // cache interceptor.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            loadUrl(url);
        }else{
            loadUrl(url);
            WebViewCacheInterceptorInst.getInstance().loadUrl(url, getSettings().getUserAgentString());
        }

    }


    @Override
    public H5X5CacheWebview setBasicUrl(String url) {
        return this;
    }

}
