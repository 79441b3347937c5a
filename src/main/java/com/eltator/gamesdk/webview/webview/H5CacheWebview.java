/*
 * A WebView set up for the game page. Both constructors run the same setup, which turns on
 * JavaScript, DOM storage, databases and cache-first loading and exposes a WebJs bridge to the
 * page as twAnd. Loading and the WebViewClient come from H5WebviewManager. setCallback must be
 * called to install the client that reports load completion.
 */
package com.eltator.gamesdk.webview.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.webview.inter.IWebview;
import com.eltator.gamesdk.webview.inter.WebViewLoadProcess;
import com.eltator.gamesdk.webview.js.WebJs;

public class H5CacheWebview extends WebView implements IWebview {

  private Context mContext;

  private WebViewLoadProcess mH5WebviewLoadCallback;

  /**
   * 构造方法，初始化webview并添加JS
   */
  public H5CacheWebview(Context context) {
    super(context);
    Log.i("eltator", "H5CacheWebview webview");
    mContext = context;
    // The context must be an Activity, because initwebview casts it when it builds the WebJs
    // bridge.
    initwebview();
  }

  public H5CacheWebview(Context context, AttributeSet attrs) {
    super(context, attrs);
    Log.i("eltator", "H5CacheWebview webview");
    mContext = context;
    initwebview();
  }

  private H5CacheWebview initwebview() {

    //开启硬件加速
    setLayerType(LAYER_TYPE_HARDWARE, null);

    this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    this.getSettings().setDomStorageEnabled(true);
    this.getSettings().setAllowFileAccess(true);
    // 设置可以支持缩放
    this.getSettings().setSupportZoom(true);
    // 设置出现缩放工具
    this.getSettings().setBuiltInZoomControls(true);

    //自适应屏幕
    this.getSettings().setLoadWithOverviewMode(true);

    this.getSettings().setAppCacheEnabled(true);
    this.getSettings().setDatabaseEnabled(true);
    // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the network
    // only on a cache miss.
    this.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

    getSettings().setJavaScriptEnabled(true);
    // The page calls these methods as twAnd.methodName(...); a context that is not an Activity
    // makes this cast throw ClassCastException.
    addJavascriptInterface(new WebJs((Activity) mContext), "twAnd");
    this.setWebChromeClient(new WebChromeClient() {
      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtil.e("onConsoleMessage:" + consoleMessage.sourceId() + "," + consoleMessage.messageLevel() + "," + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
      }
    });
    return this;
  }

  /**
   * 空载
   */
  @Override
  public void loadBlank() {
    Log.i("eltator", "gameUrl is loadBlank");
    // TwWebViewClient.onPageFinished skips about:blank, so loading it never fires onLoadFinish.
    loadUrl("about:blank");
  }

  @Override
  public void loadwebUrl(String url) {
    H5WebviewManager.loadUrl(H5CacheWebview.this, url);
  }

  @Override
  public void onDestroy() {
    // Only drops the held references; WebView.destroy is not called here.
    mContext = null;
    mH5WebviewLoadCallback = null;
  }

  @Override
  public void setBackgroundResource(int resid) {
    super.setBackgroundResource(resid);
  }

  @Override
  public H5CacheWebview setBasicUrl(String url) {
    // The url argument is ignored; returns this for chaining.
    return this;
  }

  /**
   * 设置加载回调并绑定WebViewClient
   *
   * @param callback
   */
  @Override
  public void setCallback(WebViewLoadProcess callback) {
    this.mH5WebviewLoadCallback = callback;
    this.setWebViewClient(H5WebviewManager.getWebViewClient(H5CacheWebview.this, callback));
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
  }

}
