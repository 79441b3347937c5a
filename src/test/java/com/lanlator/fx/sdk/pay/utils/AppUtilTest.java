/*
 * Robolectric tests of AppUtil's static helpers: manifest meta-data lookup, random strings, HMAC
 * signing, small JSON builders, the local IP, per-request-type parameter checks, and dp-to-px
 * conversion. Each assertion pins one outcome seen from outside, including the order in which
 * checkParams reports missing fields.
 */
package com.lanlator.fx.sdk.pay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.lanlator.fx.sdk.pay.api.requst.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void metaData() {
        assertEquals("tq_app_1", AppUtil.getMetaData(app, "TQ_FX_APP_ID", "d"));
        // A missing key is expected to give null, not the "d" passed as the third argument.
        assertNull(AppUtil.getMetaData(app, "NO_SUCH_KEY", "d"));
        // Robolectric's mutable package info lets the test add a meta-data entry at run time.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("T4_ID", "id= 123 ");
        // From "id= 123 ", the expected result drops the text up to '=' and the surrounding
        // spaces.
        assertEquals("123", AppUtil.getMetaData(app, "T4_ID", "d"));
    }

    @Test
    public void randomSignAndJson() throws Exception {
        String a = AppUtil.generateRandomString(32);
        // The expected result is 32 letters or digits, with two calls differing; a length of 0
        // gives an empty string.
        assertTrue(a.matches("[A-Za-z0-9]{32}"));
        assertFalse(a.equals(AppUtil.generateRandomString(32)));
        assertEquals("", AppUtil.generateRandomString(0));
        // HmacSHA256(secret "s") of body + appId + timestamp + nonce
        assertEquals("09e487db683d89d6aab26f3de0f54e7de4decda7fbe2cc52428787334cb6ad47",
                AppUtil.sign("a1", "xY", "1700000000", "{}", "s"));
        assertEquals("m", AppUtil.json("m").getString("msg"));
        assertEquals("v", AppUtil.json("k", "v").getString("k"));
        String ip = AppUtil.getLocalIpAddress();
        // Either "0" or a dotted IPv4 address outside 127.x is accepted.
        assertTrue(ip, ip.equals("0") || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));
    }

    @Test
    public void checkParams() {
        String ok = "请求参数检测通过";
        // Each step sets the field the previous message named, so the asserts fix the order of the
        // checks; for an order, the user, role, product and server id fields are passed together
        // before server_name is reached.
        assertEquals("params不能为空", AppUtil.checkParams(null));
        PayChannelParams c = new PayChannelParams();
        assertEquals("tq_app_id不能为空", AppUtil.checkParams(c));
        c.setTqAppId("a");
        assertEquals("tq_client_secret不能为空", AppUtil.checkParams(c));
        c.setTqClientSecret("s");
        assertEquals(ok, AppUtil.checkParams(c));

        PayOrderParams o = new PayOrderParams();
        o.setTqAppId("a");
        o.setTqClientSecret("s");
        assertEquals("gameOrderSn不能为空", AppUtil.checkParams(o));
        o.setGameOrderSn("g");
        o.setUserId("u");
        o.setRoleId("r");
        o.setRoleName("n");
        o.setProductId("p");
        o.setProductName("pn");
        o.setServerId("s");
        assertEquals("server_name不能为空", AppUtil.checkParams(o));
        o.setServerName("sn");
        assertEquals("money不能为0", AppUtil.checkParams(o));
        // A money of -1 already passes the money check, so only 0 is rejected there.
        o.setMoney(-1);
        assertEquals("pay_channel_id不能为0", AppUtil.checkParams(o));
        o.setPayChannelId(1);
        assertEquals("company_order_sn不能为空", AppUtil.checkParams(o));
        o.setCompanyOrderSn("c");
        assertEquals(ok, AppUtil.checkParams(o));

        PayOrderResultParams q = new PayOrderResultParams();
        q.setTqAppId("a");
        q.setTqClientSecret("s");
        assertEquals("tq_order_sn不能为空", AppUtil.checkParams(q));
        PayExistsOrderParams e = new PayExistsOrderParams();
        e.setTqAppId("a");
        e.setTqClientSecret("s");
        e.setTqOrderSn("t");
        assertEquals(ok, AppUtil.checkParams(e));
        // An object that is not one of the params types is expected to pass.
        assertEquals(ok, AppUtil.checkParams("other"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dp2px() {
        // The xhdpi qualifier gives a density of 2.0, so 10 dp becomes 20 px.
        assertEquals(20f, AppUtil.dp2px(app, 10), 0.001f);
    }
}
