/*
 * Forwards a page's ad request to the ad network and calls the JS function named in the request's
 * "callback" field with the network's answer. The answer goes to the web view stored by init, so
 * init must run before any answer can reach the page.
 */
package com.eltator.gamesdk.webview.js;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.stubs.AdNetworkStandIn;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * Page ad requests (twAnd.adAction). The request JSON names the page's JS function in "callback";
 * the ad network's answer is handed to it.
 */
public class ADBridge {
    private static ADBridge instance;
    private static WebView sWebView;

    public static void init(Activity activity, WebView webView) {
        sWebView = webView;
    }

    public static ADBridge getInstance() {
        if (instance == null) {
            instance = new ADBridge();
        }
        return instance;
    }

    public void requestAd(Activity activity, String json) {
        final String callback;
        try {
            callback = new JSONObject(json).optString("callback");
        } catch (Exception e) {
            LogUtil.e("ADBridge bad request: " + json);
            return;
        }
        final String result = AdNetworkStandIn.requestAd(json);
        // The ad is still requested when there is no callback, view or activity; its answer is
        // then discarded.
        if (TextUtils.isEmpty(callback) || sWebView == null || activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: callback "onAd" and result {"id":1} run onAd({"id":1}); the result is
                // pasted in as raw script text.
                sWebView.evaluateJavascript(callback + "(" + result + ")", null);
            }
        });
    }
}
