/*
 * Declares four pay requests, each taking a Context, its own params type, an extra HashMap and a
 * listener that receives the outcome. getPayChannel, getPayOrder, getPayExistsOrderPay and
 * getPayOrderResult report to PayChannelResultListener, PayOrderListener,
 * PayExistOrderResultListener and PayOrderResultListener, in that order.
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

import java.util.HashMap;

public interface TQFxSdkController {

    void getPayChannel(Context context, PayChannelParams params, HashMap<Object, Object> data, PayChannelResultListener listener);

    void getPayOrder(Context context, PayOrderParams params, HashMap<Object, Object> data, PayOrderListener listener);

    void getPayExistsOrderPay(Context context, PayExistsOrderParams params, HashMap<Object, Object> data, PayExistOrderResultListener listener);

    void getPayOrderResult(Context context, PayOrderResultParams params, HashMap<Object, Object> data, PayOrderResultListener listener);
}
