/*
 * Takes one purchase from order to pay screen. pay creates the order on the server behind a
 * loading dialog; choosePayType lets the user pick a type, saves the order with it, starts the
 * TwTianqiongPayHelper request or the Alipay client, and queues a result check on TwConnectSDK's
 * TwWorker. Failures before payment report code 11 through TWSDK, while Alipay outcomes report
 * their own codes on the main thread.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.eltator.alipay.TwMobileSecurePayer;
import com.eltator.alipay.callback.AlipayResultCallBack;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.connect.TwPayType;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.worker.TwWorker;
import com.eltator.tianqiong.TwTianqiongPayHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay flow: an order on the server, kept in the order DB, a chosen pay type, then TianQiong (QR or
 * pay page) or Alipay. TwWorker checks the order's result on the server afterwards.
 */
public class EltatorPay {
    /**
     * Parallel to TIANQIONG_NAMES: the chooser lists the names and the tapped index picks the
     * type, so both arrays must keep the same length and order.
     */
    private static final String[] TIANQIONG_TYPES = {TwPayType.TYPE_PAY_ALIPAY, TwPayType.TYPE_PAY_ALIPAY_QR,
            TwPayType.TYPE_PAY_WECHAT_WEB, TwPayType.TYPE_PAY_WECHAT_QR};
    private static final String[] TIANQIONG_NAMES = {"支付宝", "支付宝扫码", "微信支付", "微信扫码"};
    private static EltatorPay instance;

    private EltatorPay() {
    }

    public static EltatorPay getInstance() {
        if (instance == null) {
            instance = new EltatorPay();
        }
        return instance;
    }

    /**
     * TianQiong is set up only when the init data carries its app id.
     */
    public void init() {
        // Every link is null-checked, so a call made before the init data arrives sets nothing up.
        InitBean initBean = TwConnectSDK.getInstance().getInitBean();
        if (initBean != null && initBean.getData() != null && initBean.getData().getPayConfig() != null
                && !TextUtils.isEmpty(initBean.getData().getPayConfig().getTqAppId())) {
            // Uses the activity of the latest initSDK.
            TwTianqiongPayHelper.getInstance().init(TwConnectSDK.getInstance().getActivity());
        }
    }

    public void pay(final Activity activity, TWPayParams payParams) {
        // Dismissed in both order callbacks, on success and on failure.
        SDKPlugin.getInstance().showLoadingDialog(activity, "");
        PaymentRepository.provide().createOrder(payParams, new Contract.CreateOrderCallback() {
            @Override
            public void onOrderCreated(TWPayParams params) {
                // Continues with the params the callback returns, not payParams, so the order id
                // comes from them.
                SDKPlugin.getInstance().dismissLoadingDialog(activity);
                choosePayType(activity, params);
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                // No order is saved and no check is queued; code 11 is reported.
                SDKPlugin.getInstance().dismissLoadingDialog(activity);
                ToastUtils.toastShow(activity, msg);
                TWSDK.getInstance().onResult(11, msg);
            }
        });
    }

    /**
     * The order is kept for later checks once its pay type is chosen, so a re-check reports that type.
     */
    private void choosePayType(final Activity activity, final TWPayParams params) {
        // Read once when the chooser opens; the tap uses this value.
        final boolean tianQiong = TwPayType.isTianQionChannel();
        // Outside the TianQion channel there is one Alipay item, at index 0.
        final String[] types = tianQiong ? TIANQIONG_TYPES : new String[]{TwPayType.TYPE_PAY_ALIPAY};
        String[] names = tianQiong ? TIANQIONG_NAMES : new String[]{"支付宝"};
        new AlertDialog.Builder(activity)
                .setTitle("选择支付方式")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before toJson, so the saved order and the worker check carry the
                        // picked type, e.g. index 3 stores "wechat_qr".
                        params.setPaymentChannel(types[which]);
                        Order order = new Order();
                        order.setOrderId(params.getOrderID());
                        order.setIsReportFail(0);
                        order.setPayParams(JsonUtils.toJson(params));
                        // Saved before payment starts, so the stored order exists whatever the pay
                        // flow later does.
                        OrderDbUtils.getDefault().saveOrderInfo(activity, order);
                        if (tianQiong) {
                            payByTianQiong(activity, types[which], params);
                        } else {
                            // Alipay gets the whole order JSON, pay channel included, as its order
                            // info.
                            payByAlipay(activity, order.getPayParams());
                        }
                        // Queued right after payment starts, whatever its outcome; the order id's
                        // hashCode serves as the check's int id.
                        TwConnectSDK.getInstance().getTwWorker().checkOrderResult(params.getOrderID().hashCode(),
                                order.getPayParams(), TwWorker.LIMIT_CHECK_ORDER_UNIT_TIME);
                    }
                })
                .show();
    }

    private void payByTianQiong(final Activity activity, String type, TWPayParams params) {
        // The price travels as text, e.g. 600 becomes "600"; the pay URL is read from the init
        // data without null checks, so this path needs init data loaded.
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("money", String.valueOf(params.getPrice()));
        extraParams.put("web_pay_url", TwConnectSDK.getInstance().getInitBean().getData().getPayConfig().getWebPayUrl());
        TwTianqiongPayHelper.getInstance().reqPay(activity, type, params, extraParams, new IThirdPayResultListener() {
            @Override
            public void onPayFail(String msg) {
                ToastUtils.toastShow(activity, msg);
                // The same code 11 as a failed order creation.
                TWSDK.getInstance().onResult(11, msg);
            }

            @Override
            public void onPayResultData(String type, String url, Bitmap bitmap) {
                // A bitmap is shown as a QR code in a dialog; otherwise the url opens in
                // TwCommonWebActivity with directLoad set.
                if (bitmap != null) {
                    ImageView qrImageView = new ImageView(activity);
                    qrImageView.setImageBitmap(bitmap);
                    new AlertDialog.Builder(activity).setTitle("扫码支付").setView(qrImageView)
                            .setPositiveButton("关闭", null).show();
                } else {
                    activity.startActivity(new Intent(activity, TwCommonWebActivity.class)
                            .putExtra("directLoad", true).putExtra("url", url));
                }
            }
        });
    }

    /**
     * Alipay answers on its own thread; the result code goes to TWSDK on the main thread.
     */
    private void payByAlipay(Activity activity, String orderInfo) {
        // All three outcomes forward the payer's code and message unchanged.
        new TwMobileSecurePayer().pay(orderInfo, activity, new AlipayResultCallBack() {
            @Override
            public void paySuccess(int code, String result, String msg) {
                onResult(code, msg);
            }

            @Override
            public void payCancel(int code, String result, String msg) {
                onResult(code, msg);
            }

            @Override
            public void payFail(int code, String result, String msg) {
                onResult(code, msg);
            }
        });
    }

    private void onResult(final int code, final String msg) {
        // code and msg are final so the posted Runnable can read them later.
        TWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TWSDK.getInstance().onResult(code, msg);
            }
        });
    }
}
