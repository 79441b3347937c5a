package com.eltator.gamesdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwCommonWebActivityTest {
    /**
     * Port 9 on localhost; the shadow WebView only records URLs, so nothing is fetched from it.
     */
    private static final String SITE = "http://127.0.0.1:9/p";
    /**
     * A URL on this host gets close_btn=1 appended instead of the session wrapper.
     */
    private static final String CHAT = "http://livechat.gameportal.example/c";
    private TwCommonWebActivity activity;
    private WebView web;

    /**
     * Builds the activity with the url and directLoad extras and takes the WebView as the first
     * child of the blank-view container. It returns the last URL the activity loaded.
     */
    private String open(String url, boolean direct) {
        activity = Robolectric.buildActivity(TwCommonWebActivity.class, new Intent().putExtra("url", url).putExtra("directLoad", direct)).setup().get();
        web = (WebView) ((ViewGroup) activity.findViewById(TwUtils.addRInfo(activity, "id", "eltator_ll_blank_view"))).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    private void logIn() {
        // Stores session S1 for uid 5 and name u5, which the URL wrapper and getUserData read.
        TwBaseInfo.gSessionObj.setInfoBean(activity, JsonUtils.fromJson("{\"sessionId\":\"S1\",\"data\":{\"uid\":5,\"uname\":\"u5\"}}", LoginInfoBean.class));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionPrefixRules() {
        TwBaseInfo.gSessionObj.clear();
        // Logged out, the URL is loaded as given.
        assertEquals(SITE, open(SITE, false));
        logIn();
        String url = open(SITE, false);
        // Logged in and not direct, the target is wrapped in the login URL with phpsessid=S1,
        // userid=5 and a time, and placed last after &url=.
        assertTrue(url, url.startsWith("https://www.gameportal.example/api/hdlogin/sdk_android.php?phpsessid=S1&userid=5&time=") && url.endsWith("&url=" + SITE));
        assertEquals(SITE, open(SITE, true));
        // A URL containing 53kf, or one already carrying phpsessid, is loaded unchanged even when
        // logged in.
        assertEquals(SITE + "/53kf", open(SITE + "/53kf", false));
        assertEquals(SITE + "?phpsessid=x&time=1", open(SITE + "?phpsessid=x&time=1", false));
        // close_btn=1 is joined with "?" when the URL has no query and with "&" when it has one.
        assertEquals(CHAT + "?close_btn=1", open(CHAT, false));
        assertEquals(CHAT + "?a=1&close_btn=1", open(CHAT + "?a=1", false));
        ((TwCommonWebActivity.ImageListenerBridge) shadowOf(web).getJavascriptInterface("imagelistner")).closeActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageBridges() throws Exception {
        open(SITE, true);
        logIn();
        TwBaseInfo.gAppId = "A1";
        TwConnectSDK.getInstance().submitExtendData(activity, JsonUtils.fromJson("{\"serverID\":\"s1\",\"roleName\":\"hero\"}", TWUserExtraData.class));
        TwCommonWebActivity.SdkJsBridge sdk = (TwCommonWebActivity.SdkJsBridge) shadowOf(web).getJavascriptInterface("centerTwSDK");
        // getUserData merges the app id, the role data from submitExtendData and the session's id,
        // uid and name into one JSON string.
        assertEquals("{\"appid\":\"A1\",\"server_id\":\"s1\",\"role_name\":\"hero\",\"session_id\":\"S1\",\"user_id\":\"5\",\"user_name\":\"u5\"}",
                sdk.getUserData());
        assertTrue(sdk.getCommonParams().contains("\"os\":\"android\""));

        // A link opened from the page and a download both start an ACTION_VIEW intent for their
        // URL.
        sdk.startActivityUrl(SITE + "/a.apk");
        shadowOf(web).getDownloadListener().onDownloadStart(SITE + "/f.zip", "", "", "", 1);
        for (String file : new String[]{"/f.zip", "/a.apk"}) {
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + SITE + file, view.getAction() + view.getDataString());
        }
        assertFalse(web.getSettings().getAllowFileAccess() || web.getSettings().getAllowFileAccessFromFileURLs()
                || web.getSettings().getAllowUniversalAccessFromFileURLs());

        // A page of another host gets nothing from the bridges; a link that no app opens is dropped.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/x", null);
        sdk.startActivityUrl(SITE + "/b.apk");
        assertEquals("", sdk.getUserData() + sdk.getCommonParams());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(web).getWebViewClient().onPageStarted(web, SITE + "/q", null);
        // With activity checking on, Robolectric throws when an intent resolves to no activity, so
        // the market link must be dropped without the bridge failing; the user data afterwards
        // shows the bridge still answers.
        shadowOf(activity.getApplication()).checkActivities(true);
        sdk.startActivityUrl("market://details?id=x");
        assertTrue(sdk.getUserData().contains("\"session_id\":\"S1\""));

        assertFalse(activity.isFinishing());
        ((TwCommonWebActivity.SdkJsBridge) shadowOf(web).getJavascriptInterface("twAndMixedSDK")).switchUser();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(TwBaseInfo.gSessionObj.getUid());
        assertFalse("no role of the previous account", sdk.getUserData().contains("role_name"));
    }

    @Test
    public void fileChooserAndBackButton() {
        open(SITE, true);
        Uri[][] got = new Uri[2][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got[0] = v, null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://f/1")));
        assertEquals(Uri.parse("content://f/1"), got[0][0]);
        // got[1] is preset to a non-null value so that the null checked below proves the callback
        // was called with null on cancel.
        got[1] = got[0];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got[1] = v, null);
        activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertNull(got[1]);

        idle();
        View back = activity.findViewById(TwUtils.addRInfo(activity, "id", "eltator_iv_back"));
        float start = back.getTranslationY();
        touch(back, MotionEvent.ACTION_DOWN, 200);
        touch(back, MotionEvent.ACTION_MOVE, 250);
        touch(back, MotionEvent.ACTION_UP, 250);
        // A second drag starting at 250 and moving to 5000 leaves the net shift at 50 from the
        // first drag. A drag does not finish the activity, but a press and release at the same
        // point does once the looper runs.
        touch(back, MotionEvent.ACTION_DOWN, 250);
        touch(back, MotionEvent.ACTION_MOVE, 5000);
        assertEquals(start + 50, back.getTranslationY(), 0.01);
        assertFalse(activity.isFinishing());
        touch(back, MotionEvent.ACTION_DOWN, 10);
        touch(back, MotionEvent.ACTION_UP, 10);
        idle();
        assertTrue(activity.isFinishing());
    }

    private static void touch(View v, int action, float y) {
        // Each event is at x 10 with the given y and zero times, so only y changes between events.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }
}
