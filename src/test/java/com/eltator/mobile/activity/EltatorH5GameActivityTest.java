/*
 * Drives the H5 game activity under Robolectric against the shared TestServer. The flow covered is
 * agreement dialog, SDK init, login dialog, loading the signed in-game URL, then announcements,
 * the float view and a permission request. Other tests cover login error toasts, a second launch
 * finishing itself, the back-key exit dialog, and orientation, fullscreen and background handling.
 * Each test first resets the static activity reference, the SDK user, the session object and the
 * singleton's cached login dialog, then builds a fresh activity, so no shared state leaks between
 * tests. The helpers run in order: loginDialog accepts the agreement and waits for the login form,
 * then submit fills it and clicks.
 */
package com.eltator.mobile.activity;

import static com.eltator.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.eltator.TestServer;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EltatorH5GameActivityTest {
    private ActivityController<EltatorH5GameActivity> controller;
    private EltatorH5GameActivity activity;

    /**
     * Touches the shared TestServer once before any test; tests later read its request log and
     * base URL.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void reset() throws Exception {
        // A non-null mActivity makes a newly created instance finish itself, as the
        // second-instance test shows, so it must start null for the activity under test to run
        // normally.
        EltatorH5GameActivity.mActivity = null;
        TWSDK.getInstance().setUser(null);
        TwBaseInfo.gSessionObj.clear();
        // loginDialog is private on the EltatorUser singleton, so reflection is used to null it
        // and each test begins with no login dialog held from an earlier test.
        Field dialog = EltatorUser.class.getDeclaredField("loginDialog");
        dialog.setAccessible(true);
        dialog.set(EltatorUser.getInstance(), null);
        // setup() runs the whole create-to-visible lifecycle, so the agreement dialog is already
        // posted when a test begins.
        controller = Robolectric.buildActivity(EltatorH5GameActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The id is resolved by name through TwUtils.addRInfo and searched only inside the given
     * dialog, so null means that view is not in that dialog.
     */
    private View view(Dialog dialog, String id) {
        return dialog.findViewById(TwUtils.addRInfo(activity, "id", id));
    }

    /** Accepts the agreement and waits for init to open the login dialog. */
    private Dialog loginDialog() throws InterruptedException {
        // Idling the main looper first lets the posted agreement AlertDialog show before its
        // positive button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait checks for the account field, not just any dialog, because the latest dialog
        // stays the agreement until init opens the login form.
        await("login dialog", () -> ShadowDialog.getLatestDialog() != null
                && view(ShadowDialog.getLatestDialog(), "eltator_et_account") != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Both fields are set even when empty, because validation happens in the login click handler,
     * as the empty-account toast test relies on.
     */
    private void submit(Dialog dialog, String account, String password) {
        ((EditText) view(dialog, "eltator_et_account")).setText(account);
        ((EditText) view(dialog, "eltator_et_password")).setText(password);
        view(dialog, "eltator_btn_login").performClick();
    }

    @Test
    public void agreementInitLoginLoadsSignedGameUrl() throws Exception {
        // The server's request log is shared across tests, so this count is a baseline and the
        // later wait checks only for growth beyond it.
        int announcements = TestServer.get().requests("/sdk/announcement").size();
        Dialog login = loginDialog();
        // A successful init stores its response under INITLOGINDATA, so finding inGameConfig there
        // shows init finished before login.
        assertTrue(String.valueOf(SPUtils.get(activity, "INITLOGINDATA", "")).contains("inGameConfig"));
        // The nanoTime suffix gives an account name no earlier run has used on the shared server.
        String account = "t1_" + System.nanoTime();
        submit(login, account, "pw1");
        await("user kept", () -> TWSDK.getInstance().getUser() != null);
        TwUser user = TWSDK.getInstance().getUser();
        assertEquals(account, user.getUsername());
        assertFalse(login.isShowing());

        WebView web = activity.findViewById(TwUtils.addRInfo(activity, "id", "tw_game_webview"));
        String url = web.getUrl();
        assertTrue(url, url.startsWith(TestServer.get().getBaseUrl() + "/page/inGame?"));
        // The session id in the URL is the user's token, and a sign parameter must be present.
        assertTrue(url, url.contains("user_name=" + account) && url.contains("sessionid=" + user.getToken())
                && url.contains("sign="));
        // The ready page covers the game until the page finishes. Robolectric loads no page, so
        // onPageFinished is called directly to make the ready page hide and the WebView show.
        View ready = activity.findViewById(TwUtils.addRInfo(activity, "id", "tw_homepage_readypage"));
        assertEquals(View.VISIBLE, ready.getVisibility());
        web.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, ready.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // Announcements are requested after login, and the float view is found by its tag on the
        // content root.
        await("announcements asked", () -> TestServer.get().requests("/sdk/announcement").size() > announcements);
        assertNotNull(activity.findViewById(android.R.id.content).findViewWithTag("eltator_float_view"));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.READ_PHONE_STATE"));
    }

    @Test
    public void loginErrors() throws Exception {
        Dialog login = loginDialog();
        // An empty account gives a toast at once, with no wait, since no request is made.
        submit(login, "", "pw");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

        String account = "t1_" + System.nanoTime();
        // This first login with the right password leaves the account on the server; clearing the
        // user and calling login again reopens the dialog for the wrong-password try.
        submit(login, account, "right");
        await("first login", () -> TWSDK.getInstance().getUser() != null);
        TWSDK.getInstance().setUser(null);
        EltatorUser.getInstance().login(activity);
        submit(ShadowDialog.getLatestDialog(), account, "wrong");
        // A wrong password shows error code 2, keeps the dialog open and sets no user.
        await("wrong password", () -> "密码错误（错误码：2）".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(TWSDK.getInstance().getUser());

        // A stale bean carries a session id the server does not know; onLoginResult then verifies
        // it, which fails with code 4 and sets no user.
        LoginInfoBean stale = new LoginInfoBean();
        stale.setData(new LoginInfoBean.Data());
        stale.getData().setUname(account);
        stale.setSessionId("no-such-session");
        TwBaseInfo.gSessionObj.setInfoBean(activity, stale);
        TWSDK.getInstance().onLoginResult("{}", "eltator");
        await("failed verification", () -> "登录已失效（错误码：4）".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TWSDK.getInstance().getUser());
    }

    @Test
    public void secondInstanceFinishesAndLeavesTheFirstRunning() {
        shadowOf(Looper.getMainLooper()).idle();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Only create() runs on the second instance; it finishes at once while the first is still
        // in mActivity, and it shows no agreement dialog.
        ActivityController<EltatorH5GameActivity> second = Robolectric.buildActivity(EltatorH5GameActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.get().isFinishing());
        assertEquals("no agreement of its own", dialogs, ShadowDialog.getShownDialogs().size());
        second.destroy(); // the process, and with it the first page, stays
        assertTrue(EltatorH5GameActivity.mActivity == activity && !activity.isFinishing());
    }

    @Test
    public void backKeyAsksThenExitFinishes() throws Exception {
        // loginDialog is used to get past the agreement, so the back key reaches the activity and
        // not a dialog.
        loginDialog();
        // The exit dialog titled 退出游戏? appears on the back key. Its positive button closes it and
        // the game keeps running; its neutral button finishes the activity. A single ACTION_DOWN
        // is enough to open it again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏?", shadowOf(exit).getTitle());
        assertFalse(activity.isFinishing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orientationBackgroundsAndFullScreen() {
        // The page is portrait, fullscreen and has hidden navigation with sticky immersive mode.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                ui & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        // checkDeviceHasNavigationBar compares the real display height with the display metrics
        // height. Equal heights give false; a real height 100 px taller gives true.
        assertFalse(activity.checkDeviceHasNavigationBar());
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealHeight(
                activity.getResources().getDisplayMetrics().heightPixels + 100);
        assertTrue(activity.checkDeviceHasNavigationBar());

        View ready = activity.findViewById(TwUtils.addRInfo(activity, "id", "tw_homepage_readypage"));
        View web = activity.findViewById(TwUtils.addRInfo(activity, "id", "tw_game_webview"));
        // Rotating to landscape switches both the ready page and the WebView to h5background_land,
        // and rotating back to portrait restores h5background.
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertBackground("h5background_land", ready, web);
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertBackground("h5background", ready, web);
    }

    /** Only the orientation changes, which the manifest lets the page handle without being recreated. */
    private void rotate(int orientation) {
        // The current configuration is copied so only the orientation differs from it.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
    }

    private void assertBackground(String drawable, View... views) {
        // The backgrounds are compared by ConstantState identity. Drawables inflated from the same
        // resource are separate objects but share one constant state.
        Object expected = activity.getDrawable(TwUtils.addRInfo(activity, "drawable", drawable)).getConstantState();
        for (View v : views) {
            assertTrue(drawable, v.getBackground().getConstantState() == expected);
        }
    }
}
