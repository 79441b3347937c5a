/*
 * Robolectric tests of the order-check worker and of stored failed pay reports, run against the
 * local TestServer. setUp initialises the SDK with a no-op callback and an empty user. Orders are
 * stored with keep(), and step() moves the clock one check interval so the worker's delayed
 * messages run. count() then reads what reached the server. EltatorPayTest reuses count() and
 * step().
 */
package com.eltator.gamesdk.worker;

import static com.eltator.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.eltator.TestServer;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.utils.JsonUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TwWorkerTest {
    private Activity activity;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // The no-op proxy returns null for every call, so the callback methods the SDK calls here
        // must return objects or void.
        TwAPI.getInstance().initSDK(activity, null, (TwSDKCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TwSDKCallBack.class}, (p, m, a) -> null));
        TWSDK.getInstance().setUser(new TwUser());
    }

    /** Forms posted to path that hold every key/value pair given. */
    public static long count(String path, String... pairs) {
        // pairs alternate key and value, and a form matches when every pair is equal. count(path,
        // "a", "1", "b", "2") counts forms with a=1 and b=2, and no pairs counts every form; an
        // odd count of pairs throws ArrayIndexOutOfBoundsException.
        return TestServer.get().requests(path).stream().filter(f -> {
            for (int i = 0; i < pairs.length; i += 2) {
                if (!pairs[i + 1].equals(f.get(pairs[i]))) return false;
            }
            return true;
        }).count();
    }

    private TWPayParams keep(String orderId, int flag) {
        // Stores an alipay order of price 6 under orderId, with flag as its isReportFail value: 0
        // for an order awaiting checks and 1 for a failed report kept for retry.
        TWPayParams params = new TWPayParams();
        params.setPrice(6);
        params.setOrderID(orderId);
        params.setPaymentChannel("alipay");
        Order order = new Order();
        order.setOrderId(orderId);
        order.setIsReportFail(flag);
        order.setPayParams(JsonUtils.toJson(params));
        OrderDbUtils.getDefault().saveOrderInfo(activity, order);
        return params;
    }

    /** The worker has a message waiting (the next check or report). */
    static boolean scheduled() {
        // A zero next scheduled time means the worker's looper holds no pending message.
        return !shadowOf(TwConnectSDK.getInstance().getTwWorker().getLooper()).getNextScheduledTaskTime().isZero();
    }

    public static void step() {
        // Advances the Robolectric clock by one check unit, so a delayed worker message comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TwWorker.LIMIT_CHECK_ORDER_UNIT_TIME));
    }

    @Test
    public void unpaidOrderIsCheckedFiveTimesThenReportedFailedAndNextKeptOrderChecked() throws Exception {
        TWPayParams params = new TWPayParams();
        params.setPrice(6);
        PaymentRepository.provide().createOrder(params, new Contract.CreateOrderCallback() {
            public void onOrderCreated(TWPayParams p) {
            }

            public void onDataNotAvailable(int code, String msg) {
            }
        });
        await("order created", () -> params.getOrderID() != null);
        String id = params.getOrderID();
        keep(id, 0);
        String next = "NEXT" + System.nanoTime();
        keep(next, 0);
        params.setPaymentChannel("alipay");
        // The message id is the order id's hash and the first check waits 5000 ms. The server
        // reports the order unpaid, so each step causes exactly one more queryOrder post.
        TwConnectSDK.getInstance().getTwWorker().checkOrderResult(id.hashCode(), JsonUtils.toJson(params), 5000);
        for (int i = 1; i <= 5; i++) {
            step();
            final int n = i;
            await("check " + n + " asked" + (n == 5 ? "" : ", next scheduled"),
                    () -> count("/sdk/queryOrder", "order_id", id) == n && (n == 5 || scheduled()));
        }
        // After the fifth unpaid answer, the worker reports the pay as failed (pay_status 0) and
        // removes the order from the database.
        await("failed pay reported", () -> count("/sdk/mediaPayReport", "order_id", id, "pay_status", "0") == 1);
        assertNull(OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(activity, id, 0));
        await("next kept order scheduled", TwWorkerTest::scheduled);
        step();
        await("next kept order checked", () -> count("/sdk/queryOrder", "order_id", next) == 1);
        // The short wait gives a late sixth check time to appear, so the count of exactly 5 shows
        // checking stopped.
        Thread.sleep(200);
        assertEquals(5, count("/sdk/queryOrder", "order_id", id));
    }

    @Test
    public void failedMediaReportIsKeptOnceAndRetried() throws Exception {
        String id = "REP" + System.nanoTime(), unpaid = "UNP" + System.nanoTime();
        TWPayParams params = keep(id, 0);
        TWPayParams unpaidParams = keep(unpaid, 0);
        String host = System.getProperty("sdk.api.host");
        // Port 9 on localhost refuses connections, so both reports fail; the finally block
        // restores the host for later tests.
        System.setProperty("sdk.api.host", "http://127.0.0.1:9"); // refused: both reports fail
        try {
            LogReportUtils.getDefault().onPayReport(unpaidParams, "alipay", false);
            LogReportUtils.getDefault().onPayReport(params, "alipay", true);
            await("failed paid report kept", () -> OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(activity, id, 1) != null);
        } finally {
            System.setProperty("sdk.api.host", host);
        }
        // Adding the same failed report again does not make a second row, and the query below
        // counts exactly one.
        TWSDK.getInstance().addMediaReportOrderInfoToDBForFail(params);
        try (SQLiteDatabase db = activity.openOrCreateDatabase("eltator_order.db", 0, null)) {
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "tw_order", "orderId=? AND isReportFail=1", new String[]{id}));
        }
        step();
        await("kept report retried and cleared", () -> count("/sdk/mediaPayReport", "order_id", id, "pay_status", "1") > 0
                && OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(activity, id, 1) == null);
        // Only the flag-1 row is cleared by the retry; the flag-0 order row from keep() is left.
        assertNotNull(OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(activity, id, 0));
        assertNull("an unpaid order's failed report is not kept", OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(activity, unpaid, 1));
    }
}
