/*
 * Sets up the shared WebView cache interceptor once: cached resources go to a gameCache folder in
 * the app's external files directory, with a size cap, 20-second connect and read timeouts and
 * debug logging, and the resulting cache path is logged.
 */
package com.eltator.gamesdk.webview.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebViewCacheUtils {

    private static final String TAG = "eltator." + WebViewCacheUtils.class.getSimpleName();

    public static void init(Context context) {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(context);
        // The 10L forces long arithmetic, because 10*1024*1024*1024 = 10737418240 is beyond int's
        // 2147483647 and int math would overflow; the cap is 10 GiB.
        builder.setCachePath(new File(context.getExternalFilesDir(null), "gameCache"))
                .setCacheSize(10L * 1024 * 1024 * 1024)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20)
                .setDebug(true);
        WebViewCacheInterceptorInst.getInstance().init(builder);
        Log.i(TAG, "WebViewCacheInterceptorInst初始化完成->" + WebViewCacheInterceptorInst.getInstance().getCachePath().toString());
    }
}
