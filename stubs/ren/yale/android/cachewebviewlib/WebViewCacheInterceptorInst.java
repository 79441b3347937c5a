// Stand-in for the CacheWebView library (ren.yale.android.cachewebviewlib), which is not on the
// package registry. The shared instance; before init every call does nothing and returns null.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;

public class WebViewCacheInterceptorInst implements WebViewRequestInterceptor {

    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    private WebViewRequestInterceptor mInterceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mInterceptor = new WebViewCacheInterceptor(builder);
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return mInterceptor == null ? null : mInterceptor.interceptRequest(request);
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        return mInterceptor == null ? null : mInterceptor.interceptRequest(url);
    }

    @Override
    public File getCachePath() {
        return mInterceptor == null ? null : mInterceptor.getCachePath();
    }

    @Override
    public void clearCache() {
        if (mInterceptor != null) {
            mInterceptor.clearCache();
        }
    }

    @Override
    public void loadUrl(String url, String userAgent) {
        if (mInterceptor != null) {
            mInterceptor.loadUrl(url, userAgent);
        }
    }
}
