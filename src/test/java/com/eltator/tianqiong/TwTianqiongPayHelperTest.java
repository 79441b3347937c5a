/*
 * Tests which pay channel TwTianqiongPayHelper.reqPay uses for each pay type. The pay helper sends
 * one order and waits for the listener's first answer. On success it then finds the server log
 * entry carrying that order id and reads its nested pay_data, and it returns a single string that
 * the test matches. Results build up in one list, so each call reads only the entry added after
 * its own starting size.
 */
package com.eltator.tianqiong;

import static com.eltator.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.eltator.TestServer;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.connect.TwPayType;
import com.eltator.game.sdk.plugin.IThirdPayResultListener;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TwTianqiongPayHelperTest {
    /**
     * Each listener answer is appended here, either "fail msg" or "url width" with width 0 for a
     * null bitmap.
     */
    private final List<String> results = new ArrayList<>();
    private final TwTianqiongPayHelper helper = TwTianqiongPayHelper.getInstance();

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Pays order id with type; answers "fail msg" or "url bitmapWidth", and the pay_data the order got. */
    private String pay(String id, String type, String money) throws Exception {
        // The price is 6. Unless a money extra is given, pay_data's money comes out as 600, one
        // hundred times the price.
        TWPayParams params = new TWPayParams();
        params.setOrderID(id);
        params.setPrice(6);
        Map<String, String> extra = new HashMap<>();
        // web_pay_url is the prefix that wechat web pay puts before the URL-encoded cashier
        // address.
        extra.put("web_pay_url", "http://w/?url=");
        if (money != null) extra.put("money", money);
        int n = results.size();
        helper.reqPay(RuntimeEnvironment.getApplication(), type, params, extra, new IThirdPayResultListener() {
            public void onPayFail(String msg) {
                results.add("fail " + msg);
            }

            public void onPayResultData(String t, String url, Bitmap bitmap) {
                results.add(url + " " + (bitmap == null ? 0 : bitmap.getWidth()));
            }
        });
        await("pay " + id + " answered", () -> results.size() > n);
        String result = results.get(n);
        if (result.startsWith("fail")) return result;
        // The log entry is waited for separately, since it can arrive after the listener answers.
        // Its data field is a JSON string whose own data field is a further JSON string that holds
        // content.pay_data.
        await("pay " + id + " logged", () -> TestServer.get().requests("/sdk/log").stream().anyMatch(f -> f.get("data").contains(id)));
        String log = TestServer.get().requests("/sdk/log").stream().filter(f -> f.get("data").contains(id))
                .findFirst().get().get("data");
        JSONObject payData = new JSONObject(new JSONObject(log).getString("data")).getJSONObject("content")
                .getJSONObject("pay_data");
        return result + " " + payData.getString("type") + " " + payData.getInt("money");
    }

    @Test
    public void payNeedsChannelListThenTypesMapToChannels() throws Exception {
        // The channel list is nulled by reflection so the first payment runs with no list and
        // fails with the empty-channel message.
        Field channels = TwTianqiongPayHelper.class.getDeclaredField("mPayChannelBean");
        channels.setAccessible(true);
        channels.set(helper, null);
        assertEquals("fail （天穹）支付渠道为空", pay("T0", TwPayType.TYPE_PAY_ALIPAY, null));
        // init loads the channel list in the background, so the test polls the private field until
        // it is set.
        helper.init(RuntimeEnvironment.getApplication());
        await("channel list loaded", () -> {
            try {
                return channels.get(helper) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(TwPayType.isTianQionChannel());

        // Web and app payments answer with this cashier address followed by a numeric order
        // suffix, and no bitmap.
        String cashier = TestServer.get().getBaseUrl() + "/client/pay/cashier?tq_order_sn=TQ";
        long t = System.nanoTime();
        assertTrue(pay("A" + t, TwPayType.TYPE_PAY_ALIPAY, null).matches("\\Q" + cashier + "\\E\\d+ 0 alipay 600"));
        // A money extra of "4.99" overrides the price and is sent as 499.
        assertTrue(pay("B" + t, TwPayType.TYPE_PAY_ALIPAY_WEB, "4.99").matches("\\Q" + cashier + "\\E\\d+ 0 alipay 499"));
        // The QR types answer with an empty URL and a 500-pixel-wide bitmap.
        assertEquals(" 500 alipay-qrcode 600", pay("C" + t, TwPayType.TYPE_PAY_ALIPAY_QR, null));
        assertTrue(pay("D" + t, TwPayType.TYPE_PAY_WECHAT_WEB, null)
                .matches("\\Qhttp://w/?url=" + URLEncoder.encode(cashier) + "\\E\\d+ 0 wechat 600"));
        assertEquals(" 500 wechat-qrcode 600", pay("E" + t, TwPayType.TYPE_PAY_WECHAT_QR, null));
        // An unknown type such as paypal fails, and the message names the unknown pay_channel_id.
        assertTrue(pay("F" + t, "paypal", null).startsWith("fail (天穹)"));
        assertTrue(results.get(results.size() - 1).contains("unknown pay_channel_id"));
    }
}
