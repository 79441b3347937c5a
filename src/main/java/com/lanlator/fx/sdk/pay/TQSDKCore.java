/*
 * Base for the SDK facade. Each of the four pay operations logs its params as JSON under this
 * class's tag and forwards every argument unchanged to a TQSDKPayControllerImpl created with this
 * object. TQSDK overrides these methods to add credential and context defaults before calling
 * them, so this layer does no validation or defaulting of its own.
 */
package com.lanlator.fx.sdk.pay;

import android.content.Context;

import com.lanlator.fx.sdk.pay.api.requst.PayChannelParams;
import com.lanlator.fx.sdk.pay.api.requst.PayExistsOrderParams;
import com.lanlator.fx.sdk.pay.api.requst.PayOrderParams;
import com.lanlator.fx.sdk.pay.api.requst.PayOrderResultParams;
import com.lanlator.fx.sdk.pay.listener.PayChannelResultListener;
import com.lanlator.fx.sdk.pay.listener.PayExistOrderResultListener;
import com.lanlator.fx.sdk.pay.listener.PayOrderListener;
import com.lanlator.fx.sdk.pay.listener.PayOrderResultListener;
import com.lanlator.fx.sdk.pay.utils.AppUtil;
import com.lanlator.fx.sdk.pay.utils.LogUtils;

import java.util.HashMap;

public abstract class TQSDKCore {
    private static final String TAG = TQSDKCore.class.getSimpleName();
    /**
     * Created once per TQSDKCore object and never replaced, so all calls through one SDK object
     * share one controller.
     */
    private final TQFxSdkController instance = new TQSDKPayControllerImpl();

    public void getPayChannel(Context context, PayChannelParams payChannelParams, HashMap<Object, Object> otherMap, PayChannelResultListener resultListener) {
        LogUtils.d(TAG, "getPayChannel == " + AppUtil.toJson(payChannelParams));
        instance.getPayChannel(context, payChannelParams, otherMap, resultListener);
    }

    public void getPayOrder(Context context, PayOrderParams payOrderParams, HashMap<Object, Object> data, PayOrderListener payOrderListener) {
        LogUtils.d(TAG, "getPayOrder == " + AppUtil.toJson(payOrderParams));
        instance.getPayOrder(context, payOrderParams, data, payOrderListener);
    }

    public void getPayExistsOrderPay(Context context, PayExistsOrderParams payExistsOrderParams, HashMap<Object, Object> data, PayExistOrderResultListener payExistOrderResultListener) {
        LogUtils.d(TAG, "getPayExistsOrderPay == " + AppUtil.toJson(payExistsOrderParams));
        instance.getPayExistsOrderPay(context, payExistsOrderParams, data, payExistOrderResultListener);
    }

    /**
     * The map argument is forwarded to the controller as its third argument, as in the other
     * methods.
     */
    public void getPayOrderResult(Context context, PayOrderResultParams payOrderResultParams, HashMap<Object, Object> resultListener, PayOrderResultListener payOrderResultListener) {
        LogUtils.d(TAG, "getPayOrderResult == " + AppUtil.toJson(payOrderResultParams));
        instance.getPayOrderResult(context, payOrderResultParams, resultListener, payOrderResultListener);
    }
}
