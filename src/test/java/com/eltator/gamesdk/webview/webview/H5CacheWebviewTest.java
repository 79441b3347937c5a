/*
 * Robolectric test of the caching WebView. The cache is set up under the app's external files in
 * gameCache, and the view registers the twAnd bridge. The finished callback fires for loaded game
 * URLs but not for the blank page, and requests to the test server are served through the cache
 * interceptor.
 */
package com.eltator.gamesdk.webview.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.eltator.TestServer;
import com.eltator.gamesdk.webview.cache.WebViewCacheUtils;
import com.eltator.gamesdk.webview.js.WebJs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

@RunWith(RobolectricTestRunner.class)
public class H5CacheWebviewTest {
    @Test
    public void loadsThroughCacheAndReportsFinishedPages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewCacheUtils.init(activity);
        assertEquals(new File(activity.getExternalFilesDir(null), "gameCache"), WebViewCacheInterceptorInst.getInstance().getCachePath());
        H5CacheWebview view = new H5CacheWebview(activity);
        assertTrue(shadowOf(view).getJavascriptInterface("twAnd") instanceof WebJs);
        int[] finished = {0};
        view.setCallback(() -> finished[0]++);
        WebViewClient client = shadowOf(view).getWebViewClient();

        view.loadBlank();
        // The blank page is loaded by loadBlank, and its finish must not count as a game page.
        client.onPageFinished(view, "about:blank");
        assertEquals(0, finished[0]);
        String url = TestServer.get().getBaseUrl() + "/page/game?v=1";
        view.loadwebUrl(url);
        client.onPageFinished(view, url);
        assertEquals(1, finished[0]);

        // The interceptor fetches the page from the test server, whose response body contains the
        // request path.
        WebResourceResponse page = client.shouldInterceptRequest(view, url);
        assertTrue(new String(page.getData().readAllBytes(), "UTF-8").contains("/page/game"));
    }
}
