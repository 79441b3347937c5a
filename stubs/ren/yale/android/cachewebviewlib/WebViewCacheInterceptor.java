// Stand-in for the CacheWebView library (ren.yale.android.cachewebviewlib), which is not on the
// package registry. It fetches GET requests through OkHttp with a disk Cache at the given path and
// size, so answers the HTTP cache rules allow are served from disk afterwards.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewCacheInterceptor implements WebViewRequestInterceptor {

    private static final String TAG = "CacheWebView";

    private final File mCacheFile;
    private final long mCacheSize;
    private final boolean mDebug;
    private final Cache mCache;
    private final OkHttpClient mClient;
    private String mUserAgent;

    WebViewCacheInterceptor(Builder builder) {
        mCacheFile = builder.mCacheFile;
        mCacheSize = builder.mCacheSize;
        mDebug = builder.mDebug;
        mCache = new Cache(mCacheFile, mCacheSize);
        mClient = new OkHttpClient.Builder()
                .cache(mCache)
                .connectTimeout(builder.mConnectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.mReadTimeout, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return fetch(request.getUrl().toString(), request.getRequestHeaders());
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        return fetch(url, null);
    }

    /**
     * Null (the web view loads it itself) for other schemes, failures and unsuccessful answers.
     */
    private WebResourceResponse fetch(String url, Map<String, String> headers) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        } else if (mUserAgent != null) {
            builder.header("User-Agent", mUserAgent);
        }
        try {
            Response response = mClient.newCall(builder.build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            if (mDebug) {
                Log.d(TAG, url + (response.networkResponse() == null ? " from cache" : " from network"));
            }
            Map<String, String> responseHeaders = new HashMap<>();
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            MediaType type = response.body().contentType();
            String mimeType = type == null ? "text/html" : type.type() + "/" + type.subtype();
            String encoding = type == null || type.charset() == null ? null : type.charset().name();
            String reason = TextUtils.isEmpty(response.message()) ? "OK" : response.message();
            return new WebResourceResponse(mimeType, encoding, response.code(), reason, responseHeaders,
                    response.body().byteStream());
        } catch (IOException e) {
            if (mDebug) {
                Log.d(TAG, url + " failed: " + e);
            }
            return null;
        }
    }

    @Override
    public File getCachePath() {
        return mCacheFile;
    }

    @Override
    public void clearCache() {
        try {
            mCache.evictAll();
        } catch (IOException e) {
            Log.e(TAG, "clearCache failed: " + e);
        }
    }

    /**
     * Keeps the user agent for requests that come without headers.
     */
    @Override
    public void loadUrl(String url, String userAgent) {
        // Only the user agent is kept here and the url is ignored, whereas the library also keeps
        // the url to send as the referer and origin of later requests.
        mUserAgent = userAgent;
    }

    public static class Builder {
        private File mCacheFile;
        private long mCacheSize;
        private long mConnectTimeout;
        private long mReadTimeout;
        private boolean mDebug;

        /**
         * The context is ignored in this stub, so the cache path stays null and the size and both
         * timeouts stay 0 until their setters are called; the library's builder starts from a
         * default cache folder under the app's cache directory and default size and timeouts.
         */
        public Builder(Context context) {
        }

        public Builder setCachePath(File file) {
            mCacheFile = file;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            mCacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeout) {
            mConnectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeout) {
            mReadTimeout = readTimeout;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }
    }
}
