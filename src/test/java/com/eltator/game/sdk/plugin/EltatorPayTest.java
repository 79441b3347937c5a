/*
 * Robolectric tests of the game page's pay bridge against the local TestServer. Each test first
 * opens the game activity and accepts the dialog shown at start. It then waits for the channel
 * list log (code 1440) and sets an empty user. pay() calls the bridge the page would call, and
 * dialog() waits for a titled alert before a test clicks its items. The QR test also uses
 * TwWorkerTest's clock step and report count to follow the worker's order check until the paid
 * report.
 */
package com.eltator.game.sdk.plugin;

import static com.eltator.TestServer.await;
import static com.eltator.gamesdk.worker.TwWorkerTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltator.TestServer;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwPayType;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.webview.js.WebJs;
import com.eltator.gamesdk.worker.TwWorkerTest;
import com.eltator.mobile.activity.EltatorH5GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The page's twAnd.pay on the game page: order, pay chooser, TianQiong or Alipay, result to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class EltatorPayTest {
    private EltatorH5GameActivity game;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void setUp() throws Exception {
        // The static activity reference is cleared so the new activity is set up fresh instead of
        // reusing one from an earlier test.
        EltatorH5GameActivity.mActivity = null;
        // Logs posted before this setup are skipped, so the 1440 wait matches only a log from this
        // activity.
        int logs = TestServer.get().requests("/sdk/log").size();
        game = Robolectric.buildActivity(EltatorH5GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Init, then TianQiong's channel list (log 1440).
        await("channel list logged (1440)",
                () -> TestServer.get().requests("/sdk/log").stream().skip(logs).anyMatch(f -> "1440".equals(f.get("code"))));
        TWSDK.getInstance().setUser(new TwUser());
    }

    private void pay(String price) throws Exception {
        // Arguments are positional, and the third is the price; the tests pass "0" to reach the
        // amount error and "6" for a valid order.
        new WebJs(game).pay("1", "ext", price, "p1", "gem", "desc", "r1", "1", "role", "s1", "srv", "0");
    }

    private static AlertDialog dialog(String title) throws Exception {
        // Dialogs open asynchronously, so the latest alert is polled until its title matches, and
        // that dialog is returned.
        await("dialog " + title, () -> title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void wechatQrPayThenPaidOrderReachesGame() throws Exception {
        pay("6");
        // Item 3 is the QR payment; the saved order's paymentChannel of wechat_qr below confirms
        // which item was chosen.
        shadowOf(dialog("选择支付方式")).clickOnItem(3);
        ImageView qr = (ImageView) shadowOf(dialog("扫码支付")).getView();
        assertEquals(500, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        // The order is already stored in the local database as not yet paid while the QR code is
        // showing.
        Order kept = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(game);
        assertEquals("wechat_qr", new JSONObject(kept.getPayParams()).optString("paymentChannel"));
        String id = kept.getOrderId();
        TestServer.get().markOrderPaid(id);
        // Advancing the clock by one check interval lets the worker ask the server again, and it
        // now finds the order paid.
        TwWorkerTest.step();
        await("paid order reported",
                () -> count("/sdk/mediaPayReport", "order_id", id, "pay_status", "1", "payment", "wechat_qr") == 1);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // Once the paid report is sent, the order with flag 0 is gone from the database.
        assertNull(OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(game, id, 0));
    }

    @Test
    public void badPriceFailsAndAlipayCancelReachesGame() throws Exception {
        pay("0");
        await("toast 金额错误", () -> ShadowToast.showedToast("金额错误"));
        // Turning this static flag off leaves a single item in the chooser. The finally block
        // restores it because static state carries over into later tests.
        Field tianQiong = TwPayType.class.getDeclaredField("sTianQionChannel");
        tianQiong.setAccessible(true);
        tianQiong.set(null, false);
        try {
            pay("6");
            AlertDialog chooser = dialog("选择支付方式");
            assertEquals(1, shadowOf(chooser).getItems().length);
            shadowOf(chooser).clickOnItem(0);
            await("toast 支付取消", () -> ShadowToast.showedToast("支付取消"));
        } finally {
            tianQiong.set(null, true);
        }
    }
}
