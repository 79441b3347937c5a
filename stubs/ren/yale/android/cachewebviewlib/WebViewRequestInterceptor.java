// Stand-in for the CacheWebView library (ren.yale.android.cachewebviewlib), which is not on the
// package registry. Only what this project calls is here.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;

public interface WebViewRequestInterceptor {

    WebResourceResponse interceptRequest(WebResourceRequest request);

    WebResourceResponse interceptRequest(String url);

    File getCachePath();

    void clearCache();

    void loadUrl(String url, String userAgent);
}
