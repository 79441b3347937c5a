/*
 * Lets an X5 WebResourceRequest be passed where an android.webkit.WebResourceRequest is expected.
 * Every method forwards to the wrapped X5 request and returns its value as is; nothing is cached.
 */
package com.eltator.x5webview;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * Shows an X5 request as an android.webkit.WebResourceRequest.
 */
public class WebResourceRequestAdapter implements WebResourceRequest {

    private final com.tencent.smtt.export.external.interfaces.WebResourceRequest mRequest;

    /**
     * Instances come only from adapter, which does not check the request for null; a null request
     * fails only on the first forwarded call.
     */
    private WebResourceRequestAdapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        this.mRequest = request;
    }

    public static WebResourceRequestAdapter adapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        return new WebResourceRequestAdapter(request);
    }

    @Override
    public Uri getUrl() {
        return mRequest.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return mRequest.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return mRequest.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return mRequest.hasGesture();
    }

    @Override
    public String getMethod() {
        return mRequest.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        // The header map is returned as the X5 request gives it.
        return mRequest.getRequestHeaders();
    }
}
