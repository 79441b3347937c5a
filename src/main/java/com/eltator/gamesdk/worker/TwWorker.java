/*
 * Background thread that polls the payment server for unconfirmed orders and reports the results.
 * The public checkOrderResult posts a delayed message whose what is the order ID's hash code.
 * handleMessage counts attempts per key in checkCounter and queries PaymentRepository, whose
 * callback either reports and deletes the stored order or re-posts the same message. Deleting an
 * order schedules the first remaining pay-failed order, so stored orders are handled one after
 * another. start() must run before any posting, because the Handler exists only once the looper is
 * prepared.
 */
package com.eltator.gamesdk.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class TwWorker extends HandlerThread implements Handler.Callback {

    private final int MSG_REMOVE_COUNTER = 1;
    private final int MSG_MEDIA_REPORT = 2;

    /**
     * Counts the attempts made so far for each order, keyed by the hash code as a string; the map
     * is created on this thread and read or written only in handleMessage.
     */
    private HashMap<String, AtomicInteger> checkCounter;
    /**
     * Stays null until onLooperPrepared runs, and every posting method silently drops its message
     * while it is null.
     */
    private Handler worker;

    public static final long LIMIT_CHECK_ORDER_UNIT_TIME = 5 * 1000L;
    private final int LIMIT_CHECK_ORDER_TIME = 5;
    private volatile boolean started = false;

    public TwWorker(String name) {
        super(name);
    }

    /**
     * count is the attempt number from handleMessage, 1 to 5, and the log prints it plus one. A
     * payload that fails either JSON parse ends the chain silently.
     */
    private void checkOrderResult(final String payParams, int count) {
        JSONObject json = null;
        try {
            json = new JSONObject(payParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) return;
        final TWPayParams twPayParams = JsonUtils.fromJson(payParams, TWPayParams.class);
        if (twPayParams == null) return;
        final String p = json.optString("paymentChannel");//支付渠道

        LogUtil.e("第" + (count + 1) + " 次失败查询, 订单id: " + twPayParams.getOrderID());
        PaymentRepository.provide()
                .query(twPayParams.getOrderID(), new Contract.QueryCallback() {

                    @Override
                    public void onResultLoaded(QueryOrderResultBean resultBean) {
                        // On success it toasts the server message, signals result 10 to the SDK,
                        // reports success, drops the counter and deletes the stored order.
                        if (resultBean.getData().isSuccess()) {
                            ToastUtils.toastShow(TWSDK.getInstance().getApplication(), resultBean.getErrorMessage());
                            TWSDK.getInstance().onResult(10, "pay success");

                            setCheckout(twPayParams, p, true);

                            removeCounter(twPayParams.getOrderID().hashCode());
                            delDbOrderInfo(twPayParams);
                        } else {
                            // Example: attempts 1 to 4 that fail re-post the same payload 5000 ms
                            // later under the same key; the fifth failure instead reports failure
                            // and deletes the order.
                            if (count == LIMIT_CHECK_ORDER_TIME) {
                                setCheckout(twPayParams, p, false);
                                delDbOrderInfo(twPayParams);
                            } else {
                                checkOrderResult(twPayParams.getOrderID().hashCode(), payParams, LIMIT_CHECK_ORDER_UNIT_TIME);
                            }
                        }
                    }

                    public void onDataNotAvailable(int errorCode, String desc) {
                        if (count == LIMIT_CHECK_ORDER_TIME) {
                            setCheckout(twPayParams, p, false);
                            delDbOrderInfo(twPayParams);
                        } else {
                            checkOrderResult(twPayParams.getOrderID().hashCode(), payParams, LIMIT_CHECK_ORDER_UNIT_TIME);
                        }
                    }
                });
    }

    /**
     * Cancels pending messages for this key, then removes its counter through the looper, which
     * keeps map access on the worker thread.
     */
    private void removeCounter(int key) {
        if (null != worker) {
            worker.removeMessages(key);
            Message msg = Message.obtain(worker);
            msg.what = MSG_REMOVE_COUNTER;
            msg.arg1 = key;
            msg.sendToTarget();
        }
    }

    /**
     * Posts a report message after delays ms, with the payload in obj and the key in arg1.
     */
    private void sendUpdateReportMessage(int key, String payParams, long delays) {
        if (null != worker) {
            worker.removeMessages(key);
            Message msg = Message.obtain(worker);
            msg.what = MSG_MEDIA_REPORT;
            msg.arg1 = key;
            msg.obj = payParams;
            worker.sendMessageDelayed(msg, delays);
        }
    }

    //上报媒体
    private void setCheckout(TWPayParams twPayParams, String payment, boolean isSuccess) {
        // A report is sent only when the SDK has a logged-in user; otherwise the result is just
        // logged and is not retried here.
        if (TWSDK.getInstance().getUser() != null) {
            LogReportUtils.getDefault().onPayReport(twPayParams, payment, isSuccess);
            LogUtil.e("setCheckout is " + isSuccess);
        } else {
            LogUtil.e("TWSDK.getInstance().getUser() == null not onPayReport");
        }
    }

    /**
     * Removing earlier messages for the key first keeps at most one pending poll per order, and
     * re-posting restarts the delay.
     */
    public void checkOrderResult(int key, String payParams, long delays) {
        if (null != worker) {
            worker.removeMessages(key);
            Message msg = Message.obtain(worker);
            msg.what = key;
            msg.obj = payParams;
            worker.sendMessageDelayed(msg, delays);
        }
    }

    //删除数据库订单表和触发查询下一个订单信息
    public void delDbOrderInfo(TWPayParams twPayParams) {
        // Deleting this order and then picking the first pay-failed row chains the polling: each
        // finished order starts the next order's first attempt 5000 ms later.
        LogUtil.e("OrderDbUtils---删除订单信息:" + twPayParams.getOrderID());
        OrderDbUtils.getDefault().delOrderInfo(TWSDK.getInstance().getApplication(), twPayParams.getOrderID());
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(TWSDK.getInstance().getApplication());
        if (order != null) {
            checkOrderResult(order.getOrderId().hashCode(), order.getPayParams(), LIMIT_CHECK_ORDER_UNIT_TIME);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REMOVE_COUNTER:
                checkCounter.remove(String.valueOf(msg.arg1));
                break;
            case MSG_MEDIA_REPORT:
                try {
                    // Any parse failure is caught and printed; this path only ever reports
                    // success.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String payment = jsonObject.optString("paymentChannel");
                    TWPayParams twPayParams = JsonUtils.fromJson(msg.obj.toString(), TWPayParams.class);
                    if (twPayParams != null) {
                        setCheckout(twPayParams, payment, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                if (msg.obj != null) {
                    String key = String.valueOf(msg.what);
                    String msgObj = msg.obj.toString();

                    // The first message for a key starts attempt 1 and later messages increment
                    // the counter, so a sixth arrival removes the counter instead of querying.
                    AtomicInteger counter = checkCounter.get(key);
                    if (null == counter) {
                        checkCounter.put(key, new AtomicInteger(1));
                        checkOrderResult(msgObj, 1);
                    } else {
                        int count = counter.incrementAndGet();
                        if (count > LIMIT_CHECK_ORDER_TIME) {
                            removeCounter(msg.what);
                        } else {
                            checkOrderResult(msgObj, counter.get());
                        }
                    }
                }
                break;
        }
        return true;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Runs on the new thread before its loop starts, so the Handler is bound to this thread's
     * looper.
     */
    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        if (null == worker)
            worker = new Handler(getLooper(), this);
        if (null == checkCounter)
            checkCounter = new HashMap<>();
    }

    /**
     * Exceptions such as a second start are swallowed. started is set once the thread starts,
     * possibly before worker exists.
     */
    @Override
    public synchronized void start() {
        try {
            super.start();
            started = true;
            LogUtil.e("TwWorker start");
        } catch (Exception ex) {
        }
    }

    /**
     * Both quit methods return false without stopping the looper, so the thread runs until the
     * process ends.
     */
    @Override
    public boolean quit() {
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    //查询数据库的订单信息，然后去做上报
    public void queryFailReportOrderInfo() {
        LogUtil.e("查询... (媒体失败订单)");
        // Only the first report-failed order is taken, and its report is posted after 5000 ms.
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(TwConnectSDK.getInstance().getActivity());
        if (order != null) {
            LogUtil.e("查到有媒体失败订单，发起上报");
            sendUpdateReportMessage(order.getOrderId().hashCode(), order.getPayParams(), LIMIT_CHECK_ORDER_UNIT_TIME);
        }
    }
}
