package com.eltator.x5webview;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Turns an android.webkit.WebResourceResponse into an X5 one.
 */
public class WebResourceResponseAdapter {

    /**
     * Returns null for null, so the X5 view loads the resource itself.
     */
    public static WebResourceResponse adapter(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }
}
