/*
 * Robolectric tests of the TQSDK singleton against the local TestServer. Before each test,
 * init(app, callback) must report success at once and keep the app id and secret equal to
 * TianQiongPayStandIn's constants. The tests then chain pay-channel listing, order creation,
 * paying an existing order and result queries, feeding each order number into the next call. Each
 * call gets a fresh R, because R records only one answer and await() returns as soon as done is
 * set. The sdk instance is shared, so the id and secret kept by init carry over between calls and
 * tests.
 */
package com.lanlator.fx.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eltator.TestServer;
import com.eltator.stubs.TianQiongPayStandIn;
import com.lanlator.fx.sdk.pay.api.EntityCallback;
import com.lanlator.fx.sdk.pay.api.Resp;
import com.lanlator.fx.sdk.pay.api.requst.*;
import com.lanlator.fx.sdk.pay.api.respon.*;
import com.lanlator.fx.sdk.pay.entity.FxResult;
import com.lanlator.fx.sdk.pay.listener.*;
import com.lanlator.fx.sdk.pay.utils.AppUtil;
import com.torritor.diy.retrofit.gson.converter.RespJsonSyntaxException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class TQSDKTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final TQSDK sdk = TQSDK.getInstance();

    interface Plain {
        /**
         * Declares a bare POST to /sdk/ipv4 typed as a JSON Resp, so the last test can see how a
         * body that is not JSON gets reported.
         */
        @POST("/sdk/ipv4")
        Call<Resp<Object>> ip();
    }

    /** Records the one answer of any TQSDK call. */
    static class R implements InitCallback, PayChannelResultListener, PayOrderListener,
            PayExistOrderResultListener, PayOrderResultListener {
        /**
         * Callbacks may set done on another thread while await() polls on the test thread;
         * volatile makes the write visible there. Because bean and fail are written before done,
         * they are visible once done is seen true.
         */
        volatile boolean done;
        Object bean;
        String fail;

        void ok(Object b) { bean = b; done = true; }
        /**
         * Init success is recorded as the string "init", which initFromMetaData asserts.
         */
        public void onSuccess(Object o) { ok("init"); }
        /**
         * The code is prefixed to the message, so code -1 yields a string starting "-1", as
         * initErrorsAndWrongSecret expects.
         */
        public void onFailure(int code, String msg) { fail = code + msg; done = true; }
        public void onReqSuccess(FxResult r, String resp, PayChannelBean b) { ok(b); }
        public void onReqSuccess(FxResult r, String resp, PayOrderBean b) { ok(b); }
        public void onReqSuccess(FxResult r, String resp, PayExistsOrderPayBean b) { ok(b); }
        public void onReqSuccess(FxResult r, String resp, PayOrderResultBean b) { ok(b); }
        public void onReqFailure(FxResult r, String msg) { fail = msg; done = true; }

        R await() throws InterruptedException {
            TestServer.await("TQSDK answered", () -> done);
            return this;
        }
    }

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void initFromMetaData() {
        R r = new R();
        sdk.init(app, r);
        // Asserted without await(), so init must call its callback before returning.
        assertEquals("init", r.bean);
        assertEquals(TianQiongPayStandIn.APP_ID, sdk.getTqAppId());
        assertEquals(TianQiongPayStandIn.SECRET, sdk.getTqClientSecret());
    }

    @Test
    public void payOrderThenQueryAndPayExisting() throws Exception {
        R r = new R();
        sdk.getPayChannel(app, new PayChannelParams(), null, r);
        // The channel list is expected to hold 4 entries.
        assertEquals(4, ((PayChannelBean) r.await().bean).getPayChannelList().size());

        PayOrderParams p = new PayOrderParams();
        p.setGameOrderSn("g1");
        p.setCompanyOrderSn("c-t4-1");
        p.setMoney(600);
        p.setPayChannelId(4);
        p.setOs("ios");
        // Expiry is 600000 ms (10 minutes) ahead; the server is then expected to have stored it,
        // along with os, under the new order's number.
        long expiry = System.currentTimeMillis() + 600_000L;
        p.setExpireTimestampMillis(expiry);
        sdk.getPayOrder(app, p, null, r = new R());
        PayOrderBean order = (PayOrderBean) r.await().bean;
        // The pay URL is expected to embed the TianQiong order number.
        assertTrue(order.getPayUrl().contains(order.getTqOrderSn()));
        assertEquals("ios " + expiry, TestServer.get().tianQiong().orderField(order.getTqOrderSn(), "os") + " "
                + TestServer.get().tianQiong().orderField(order.getTqOrderSn(), "expire_timestamp_millis"));

        PayExistsOrderParams e = new PayExistsOrderParams();
        e.setTqOrderSn(order.getTqOrderSn());
        sdk.getPayExistsOrderPay(app, e, null, r = new R());
        assertEquals(order.getTqOrderSn(), ((PayExistsOrderPayBean) r.await().bean).getTqOrderSn());

        PayOrderResultParams q = new PayOrderResultParams();
        q.setTqOrderSn(order.getTqOrderSn());
        sdk.getPayOrderResult(app, q, null, r = new R());
        // A fresh order is expected to report pay status 0.
        assertEquals(0, (int) ((PayOrderResultBean) r.await().bean).getPayStatus());

        // Marked paid by the company order number c-t4-1, while the query that follows goes by the
        // TianQiong order number, so both numbers must name the same order.
        TestServer.get().tianQiong().markPaid("c-t4-1");
        sdk.getPayOrderResult(app, q, null, r = new R());
        assertEquals(1, (int) ((PayOrderResultBean) r.await().bean).getPayStatus());
        // ret != 1: the whole answer is the failure message
        sdk.getPayExistsOrderPay(app, e, null, r = new R());
        assertTrue(r.await().fail.contains("\"ret\":0") && r.fail.contains("order already paid"));
    }

    @Test
    public void initErrorsAndWrongSecret() throws Exception {
        R r = new R();
        sdk.init(app, "", "s", r);
        // The failed init must leave the secret kept by the earlier successful init in place, as
        // the next assert checks.
        assertEquals("-1请检查传入参数，参数不能为空", r.fail);
        assertEquals(TianQiongPayStandIn.SECRET, sdk.getTqClientSecret());

        // Init with a wrong secret is not awaited; the channel request that follows is signed with
        // it and must fail with "sign error".
        sdk.init(app, TianQiongPayStandIn.APP_ID, "wrong", r = new R());
        PayChannelParams p = new PayChannelParams();
        sdk.getPayChannel(app, p, null, r = new R());
        assertTrue(r.await().fail.contains("sign error"));
        // explicit params win over the kept ones
        sdk.init(app, r = new R());
        // The re-init above restored the right kept secret, so only these params carry the wrong
        // one.
        p.setTqClientSecret("wrong");
        sdk.getPayChannel(app, p, null, r = new R());
        assertTrue(r.await().fail.contains("sign error"));
    }

    @Test
    public void nonJsonAnswerReachesFailure() throws Exception {
        R r = new R();
        Throwable[] got = new Throwable[1];
        // The call is asynchronous; the callback forwards its outcome into r so that r.await() can
        // wait for it.
        AppUtil.makeRetrofit(TestServer.get().getBaseUrl()).create(Plain.class).ip()
                .enqueue(new EntityCallback<Resp<Object>>() {
                    public void onReqSuccess(Call<Resp<Object>> call, Resp<Object> resp) { r.ok(resp); }
                    public void onReqFailure(Call<Resp<Object>> call, Throwable t) { got[0] = t; r.onReqFailure(null, t.getMessage()); }
                });
        r.await();
        assertTrue(got[0] instanceof RespJsonSyntaxException);
        // The exception is expected to keep the raw body, the caller's loopback address, which is
        // not JSON.
        assertEquals("127.0.0.1", ((RespJsonSyntaxException) got[0]).getResponseBody());
    }
}
