/*
 * Robolectric tests of the page's twAnd bridge on the game activity. start() resets the static
 * activity and login dialog, stores the agreement choice and opens the game; it then takes the
 * WebView and the bridge registered on it. The tests cover switchUser, which blanks the page and
 * brings back the login dialog, and extensionAction with open_url, set_clipboard and close_wb.
 * They also check user info reports and pay with numbers that are not ints, the cache size and
 * removal, and ad callbacks evaluated into the page.
 */
package com.eltator.gamesdk.webview.js;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.eltator.TestServer;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.webview.cache.WebViewCacheUtils;
import com.eltator.mobile.activity.EltatorH5GameActivity;
import com.eltator.mobile.util.ResourceUtils;
import com.eltator.x5webview.H5X5CacheWebview;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

@RunWith(RobolectricTestRunner.class)
public class WebJsTest {
    private static final String U = "http://127.0.0.1:9/a";
    private EltatorH5GameActivity game;
    private WebView page;
    private WebJs js;

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private H5X5CacheWebview start(boolean agreed) throws Exception {
        EltatorH5GameActivity.mActivity = null;
        // The login dialog is held on the singleton; nulling it lets each start show a new one
        // instead of keeping an earlier test's dialog.
        Field login = EltatorUser.class.getDeclaredField("loginDialog");
        login.setAccessible(true);
        login.set(EltatorUser.getInstance(), null);
        // The stored agreement choice decides what the activity shows first; the extension test
        // runs with it set to false.
        SPUtils.put(TWSDK.getInstance().getApplication(), "eltator_agreement_accepted", agreed);
        game = Robolectric.buildActivity(EltatorH5GameActivity.class).setup().get();
        H5X5CacheWebview x5 = game.findViewById(ResourceUtils.addRInfo(game, "id", "tw_game_webview"));
        page = (WebView) x5.getView();
        js = (WebJs) shadowOf(page).getJavascriptInterface("twAnd");
        return x5;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog loginDialog() throws InterruptedException {
        TestServer.await("login dialog shown", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog counts as the login dialog only if it is showing and contains the account
            // input field.
            return d != null && d.isShowing() && d.findViewById(ResourceUtils.addRInfo(d.getContext(), "id", "eltator_et_account")) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void switchUserBlanksPageAndLogsInAgain() throws Exception {
        H5X5CacheWebview x5 = start(true);
        Dialog first = loginDialog();
        first.dismiss();
        View ready = game.findViewById(ResourceUtils.addRInfo(game, "id", "tw_homepage_readypage"));
        x5.loadwebUrl(U);
        // onPageFinished is called by hand because the shadow WebView does not load pages; this
        // hides the ready view.
        shadowOf(page).getWebViewClient().onPageFinished(page, U);
        assertEquals(View.GONE, ready.getVisibility());

        js.switchUser();
        idle();
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, ready.getVisibility());
        Dialog again = loginDialog();
        // A new dialog instance shows that switchUser opened the login again rather than reusing
        // the dismissed one.
        assertTrue(again != null && again != first);
    }

    private Intent open(int type, String url) {
        // Sends an open_url action and returns the next started intent, or null when nothing was
        // started.
        js.extensionAction("{\"action\":\"open_url\",\"data\":{\"type\":" + type + ",\"url\":\"" + url + "\"}}");
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void extensionsReportCacheAds() throws Exception {
        start(false);
        Intent i = open(1, U);
        // Type 1 opens the common web activity with directLoad false, type 2 opens it with
        // directLoad true, and type 3 starts ACTION_VIEW. Type 0 or an empty URL starts nothing.
        assertEquals(TwCommonWebActivity.class.getName() + U + false, i.getComponent().getClassName() + i.getStringExtra("url") + i.getBooleanExtra("directLoad", false));
        assertTrue(open(2, U).getBooleanExtra("directLoad", false));
        i = open(3, U);
        assertEquals(Intent.ACTION_VIEW + U, i.getAction() + i.getDataString());
        assertTrue(open(0, U) == null && open(1, "") == null);

        js.extensionAction("{\"action\":\"set_clipboard\",\"data\":{\"text\":\"gift-42\"}}");
        assertEquals("gift-42", game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(game.isFinishing());

        js.reportUserInfo("{\"dataType\":\"3\",\"userId\":\"7\",\"role_create_time\":\"1700000000\"}");
        String kept = TwConnectSDK.getInstance().getUserExtraDataString();
        // String values from the page are stored as numbers: dataType "3" becomes 3, userId "7"
        // becomes userID 7, and role_create_time becomes roleCreateTime.
        assertTrue(kept, kept.contains("\"dataType\":3,") && kept.contains("\"userID\":7,") && kept.contains("\"roleCreateTime\":1700000000,"));
        // Numbers that are not ints drop the report or the pay, without a crash.
        js.reportUserInfo("{\"userId\":\"99999999999\"}");
        assertEquals(kept, TwConnectSDK.getInstance().getUserExtraDataString());
        js.pay("1", "", "6", "p1", "gem", "", "r1", "Lv9", "hero", "s1", "S1", "0");

        WebViewCacheUtils.init(game);
        // 10L << 30 is 10 × 1,073,741,824 = 10,737,418,240 bytes, ten GiB.
        assertEquals(10L << 30, js.getCacheSize());
        // Reading a page through the interceptor writes files into the cache directory, so
        // removeCache has something to delete.
        WebViewCacheInterceptorInst.getInstance().interceptRequest(TestServer.get().getBaseUrl() + "/page/p").getData().readAllBytes();
        File dir = WebViewCacheInterceptorInst.getInstance().getCachePath();
        int files = dir.list().length;
        js.removeCache("{\"strInfo\":2}");
        assertTrue(dir.list().length < files);

        js.adAction("{\"callback\":\"onAd\",\"slot\":\"s9\"}");
        idle();
        String call = shadowOf(page).getLastEvaluatedJavascript();
        // adAction posts to the main looper a call to the page function named in callback, passing
        // a JSON object that contains the slot.
        assertTrue(call, call.startsWith("onAd({") && call.contains("s9"));
        js.extensionAction("{\"action\":\"close_wb\"}");
        assertTrue(game.isFinishing());
    }
}
