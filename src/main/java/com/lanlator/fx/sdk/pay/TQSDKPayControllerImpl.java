/*
 * Sends signed JSON requests to the pay backend for four tasks: listing pay channels, creating an
 * order, paying an existing order and querying an order's result. Each method reports the outcome
 * to a listener supplied by the caller. Every method takes the same path: it builds a HashMap
 * body, picks the app id and client secret from the params object or, when those are empty, from
 * the TQSDK singleton, and merges the caller's extras. It then serializes the body to JSON, signs
 * it with a fresh nonce and millisecond timestamp, and enqueues the call on the shared Api
 * instance. Calls return at once, and results arrive later through an EntityCallback, where ret
 * equal to 1 means success.
 */
package com.lanlator.fx.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.lanlator.fx.sdk.pay.api.Api;
import com.lanlator.fx.sdk.pay.api.EntityCallback;
import com.lanlator.fx.sdk.pay.api.Resp;
import com.lanlator.fx.sdk.pay.api.requst.PayChannelParams;
import com.lanlator.fx.sdk.pay.api.requst.PayExistsOrderParams;
import com.lanlator.fx.sdk.pay.api.requst.PayOrderParams;
import com.lanlator.fx.sdk.pay.api.requst.PayOrderResultParams;
import com.lanlator.fx.sdk.pay.api.respon.PayChannelBean;
import com.lanlator.fx.sdk.pay.api.respon.PayExistsOrderPayBean;
import com.lanlator.fx.sdk.pay.api.respon.PayOrderBean;
import com.lanlator.fx.sdk.pay.api.respon.PayOrderResultBean;
import com.lanlator.fx.sdk.pay.entity.FxResult;
import com.lanlator.fx.sdk.pay.listener.PayChannelResultListener;
import com.lanlator.fx.sdk.pay.listener.PayExistOrderResultListener;
import com.lanlator.fx.sdk.pay.listener.PayOrderListener;
import com.lanlator.fx.sdk.pay.listener.PayOrderResultListener;
import com.lanlator.fx.sdk.pay.utils.AppUtil;
import com.lanlator.fx.sdk.pay.utils.LogUtils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * The only state is the Api client made when the instance is built; each request creates its own
 * body map, nonce and timestamp, so requests share nothing else.
 */
public class TQSDKPayControllerImpl implements TQFxSdkController {
    private static final String TAG = TQSDKPayControllerImpl.class.getSimpleName();

    /**
     * Built from Api.getHostUrl() when this controller is constructed, so the host in effect at
     * that moment is used by all four requests of this instance.
     */
    private final Api defaultApi = Api.create(Api.getHostUrl());
    /**
     * Requests the pay channel list; the body holds only the app id plus whatever the caller
     * passes in mdata.
     */
    @Override
    public void getPayChannel(Context mContext, PayChannelParams mparams, HashMap<Object, Object> mdata, PayChannelResultListener payChannelResultListener) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the app
        // id configured on the TQSDK singleton.
        if (!TextUtils.isEmpty(mparams.getTqAppId())) {
            params.put("tq_app_id", mparams.getTqAppId());
        } else {
            params.put("tq_app_id", TQSDK.getInstance().getTqAppId());
        }

        // Extras are merged after tq_app_id, so a tq_app_id key in mdata replaces the one chosen
        // above and is what gets signed and sent.
        if (mdata != null) {
            params.putAll(mdata);
        }
        // The secret feeds only the signature and is never put into the body map.
        String clientSecret;
        if (!TextUtils.isEmpty(mparams.getTqClientSecret())) {
            clientSecret = mparams.getTqClientSecret();
        } else {
            clientSecret = TQSDK.getInstance().getTqClientSecret();
        }
        // Nonce and timestamp are made fresh for every call and passed both to the signer and to
        // the Api method, so the receiver gets the same values the signature was computed over.
        String nonce = AppUtil.generateRandomString(32);

        String timestamp = String.valueOf(System.currentTimeMillis());

        // The same json string is both signed and wrapped as the body, so the signature covers
        // exactly the bytes that are sent; changing one without the other would make them
        // disagree.
        String json = AppUtil.toJson(params);
        String sign = AppUtil.sign(mparams.getTqAppId(), nonce, timestamp, json,
                clientSecret);

        // Passed as its own argument to the Api method in addition to the body's media type; both
        // hold the same value.
        String contentType = "application/json; charset=utf-8";

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        LogUtils.d(TAG, "getPayChannel == json = "+json);
        // enqueue returns immediately; the listener is called later from exactly one of the two
        // callback methods below.
        defaultApi.payChannel(nonce, timestamp, sign, contentType, requestBody).enqueue(new EntityCallback<Resp<PayChannelBean>>() {
            @Override
            public void onReqSuccess(Call<Resp<PayChannelBean>> call, Resp<PayChannelBean> resp) throws Exception {
                LogUtils.i(TAG, "getPayChannel == onReqSuccess =" + AppUtil.toJson(resp));
                // Only ret 1 counts as success, which passes both the whole response as JSON and
                // its typed content. Any other ret, for example 0, reaches onReqFailure with the
                // full response serialized, so the caller can still read what the server returned.
                if (resp.getRet() == 1) {
                    payChannelResultListener.onReqSuccess(FxResult.SUCCESS,AppUtil.toJson(resp),resp.getContent());
                }else{
                    payChannelResultListener.onReqFailure(FxResult.FAILURE, AppUtil.toJson(resp));
                }
            }

            @Override
            public void onReqFailure(Call<Resp<PayChannelBean>> call, Throwable t) throws Exception {
                // Covers failures where no Resp was delivered; Throwable.getMessage can be null,
                // and that null is passed on to the listener unchanged.
                LogUtils.i(TAG, "getPayChannel == onReqFailure =" + t.getMessage());
                payChannelResultListener.onReqFailure(FxResult.FAILURE, t.getMessage());
            }
        });
    }

    /**
     * Creates a payment order. The required order fields are always sent, optional ones only when
     * set, and caller extras are applied last.
     */
    @Override
    public void getPayOrder(Context mContext, PayOrderParams mparams, HashMap<Object, Object> mdata, PayOrderListener payOrderListener) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        if (!TextUtils.isEmpty(mparams.getTqAppId())) {
            params.put("tq_app_id", mparams.getTqAppId());
        } else {
            params.put("tq_app_id", TQSDK.getInstance().getTqAppId());
        }
        String clientSecret;
        if (!TextUtils.isEmpty(mparams.getTqClientSecret())) {
            clientSecret = mparams.getTqClientSecret();
        } else {
            clientSecret = TQSDK.getInstance().getTqClientSecret();
        }
        // Required fields are put even when a getter returns null; whether such an entry appears
        // in the JSON depends on AppUtil.toJson.
        params.put("game_order_sn", mparams.getGameOrderSn());
        params.put("user_id", mparams.getUserId());
        params.put("role_id", mparams.getRoleId());
        params.put("role_name", mparams.getRoleName());
        params.put("product_id", mparams.getProductId());
        params.put("product_name", mparams.getProductName());
        params.put("server_id", mparams.getServerId());
        params.put("server_name", mparams.getServerName());
        params.put("money", mparams.getMoney());
        params.put("pay_channel_id", mparams.getPayChannelId());
        params.put("company_order_sn", mparams.getCompanyOrderSn());
        // 可选的接口字段
        if (mparams.getCompanyNotifyUrl() != null) {
            params.put("company_notify_url", mparams.getCompanyNotifyUrl());
        }
        if (mparams.getIp() != null) {
            params.put("ip", mparams.getIp());
        }
        if (mparams.getExtra() != null) {
            params.put("extra", mparams.getExtra());
        }
        // os is always present: "android" when the params leave it null or empty, otherwise the
        // given value.
        params.put("os", TextUtils.isEmpty(mparams.getOs()) ? "android" : mparams.getOs());
        // Zero means unset here: an expiry of 0 leaves the key out, while any nonzero millisecond
        // value is sent as is.
        if (mparams.getExpireTimestampMillis() != 0) {
            params.put("expire_timestamp_millis", mparams.getExpireTimestampMillis());
        }
        if (mparams.getSyncNotifyUrl() != null) {
            params.put("sync_notify_url", mparams.getSyncNotifyUrl());
        }
        if (mparams.getCancelUrl() != null) {
            params.put("cancel_url", mparams.getCancelUrl());
        }
        // Follows the same zero-as-unset rule as the expiry, so 0 omits use_company_order and any
        // other value is sent.
        if (mparams.getUseCompanyOrder() != 0) {
            params.put("use_company_order", mparams.getUseCompanyOrder());
        }
        // Merged after every field above, so a key in mdata such as money or os replaces the value
        // built from mparams.
        if (mdata != null) {
            params.putAll(mdata);
        }
        String nonce = AppUtil.generateRandomString(32);

        String timestamp = String.valueOf(System.currentTimeMillis());

        String json = AppUtil.toJson(params);
        String sign = AppUtil.sign(mparams.getTqAppId(), nonce, timestamp, json,
                clientSecret);

        String contentType = "application/json; charset=utf-8";

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        LogUtils.d(TAG, "getPayOrder == json = "+json);
        defaultApi.payOrder(nonce, timestamp, sign, contentType, requestBody).enqueue(new EntityCallback<Resp<PayOrderBean>>() {
            @Override
            public void onReqSuccess(Call<Resp<PayOrderBean>> call, Resp<PayOrderBean> resp) throws Exception {
                LogUtils.i(TAG, "getPayOrder == onReqSuccess =" + AppUtil.toJson(resp));
                if (resp.getRet() == 1) {
                    payOrderListener.onReqSuccess(FxResult.SUCCESS,AppUtil.toJson(resp),resp.getContent());
                }else{
                    payOrderListener.onReqFailure(FxResult.FAILURE, AppUtil.toJson(resp));
                }
            }

            @Override
            public void onReqFailure(Call<Resp<PayOrderBean>> call, Throwable t) throws Exception {
                LogUtils.i(TAG, "getPayOrder == onReqFailure =" + t.getMessage());
                payOrderListener.onReqFailure(FxResult.FAILURE, t.getMessage());
            }
        });

    }

    /**
     * Requests payment for an order that already exists, identified by tq_order_sn; the response
     * arrives as PayExistsOrderPayBean.
     */
    @Override
    public void getPayExistsOrderPay(Context mContext, PayExistsOrderParams mparams, HashMap<Object, Object> mdata, PayExistOrderResultListener payExistsOrderPayListener) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        if (!TextUtils.isEmpty(mparams.getTqAppId())) {
            params.put("tq_app_id", mparams.getTqAppId());
        } else {
            params.put("tq_app_id", TQSDK.getInstance().getTqAppId());
        }
        String clientSecret;
        if (!TextUtils.isEmpty(mparams.getTqClientSecret())) {
            clientSecret = mparams.getTqClientSecret();
        } else {
            clientSecret = TQSDK.getInstance().getTqClientSecret();
        }

        // Put before the extras, so an mdata entry named tq_order_sn would replace it.
        params.put("tq_order_sn", mparams.getTqOrderSn());


        if (mdata != null) {
            params.putAll(mdata);
        }

        String nonce = AppUtil.generateRandomString(32);
        String timestamp = String.valueOf(System.currentTimeMillis());

        String json = AppUtil.toJson(params);
        String sign = AppUtil.sign(mparams.getTqAppId(), nonce, timestamp, json,
                clientSecret);

        String contentType = "application/json; charset=utf-8";

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        LogUtils.d(TAG, "getPayExistsOrderPay == json = "+json);
        defaultApi.payExistsOrderPay(nonce, timestamp, sign, contentType, requestBody).enqueue(new EntityCallback<Resp<PayExistsOrderPayBean>>() {
            @Override
            public void onReqSuccess(Call<Resp<PayExistsOrderPayBean>> call, Resp<PayExistsOrderPayBean> resp) throws Exception {
                LogUtils.i(TAG, "getPayExistsOrderPay == onReqSuccess =" + AppUtil.toJson(resp));
                // Uses the same ret rule as the other requests: 1 delivers the typed content, and
                // anything else hands the serialized response to onReqFailure.
                if (resp.getRet() == 1) {
                    payExistsOrderPayListener.onReqSuccess(FxResult.SUCCESS,AppUtil.toJson(resp),resp.getContent());
                }else{
                    payExistsOrderPayListener.onReqFailure(FxResult.FAILURE, AppUtil.toJson(resp));
                }
            }

            @Override
            public void onReqFailure(Call<Resp<PayExistsOrderPayBean>> call, Throwable t) throws Exception {
                LogUtils.i(TAG, "getPayExistsOrderPay == onReqFailure =" + t.getMessage());
                payExistsOrderPayListener.onReqFailure(FxResult.FAILURE, t.getMessage());
            }
        });
    }

    /**
     * Queries the result of an order by tq_order_sn. Its body has the same shape as the
     * existing-order request, but it goes to payOrderResult and returns PayOrderResultBean.
     */
    @Override
    public void getPayOrderResult(Context mContext, PayOrderResultParams mparams, HashMap<Object, Object> mdata, PayOrderResultListener payOrderResultListener) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        if (!TextUtils.isEmpty(mparams.getTqAppId())) {
            params.put("tq_app_id", mparams.getTqAppId());
        } else {
            params.put("tq_app_id", TQSDK.getInstance().getTqAppId());
        }

        String clientSecret;
        if (!TextUtils.isEmpty(mparams.getTqClientSecret())) {
            clientSecret = mparams.getTqClientSecret();
        } else {
            clientSecret = TQSDK.getInstance().getTqClientSecret();
        }
        params.put("tq_order_sn", mparams.getTqOrderSn());

        // Extras come last here as well, overriding tq_app_id or tq_order_sn if mdata contains
        // those keys.
        if (mdata != null) {
            params.putAll(mdata);
        }

        String nonce = AppUtil.generateRandomString(32);
        String timestamp = String.valueOf(System.currentTimeMillis());

        String json = AppUtil.toJson(params);
        String sign = AppUtil.sign(mparams.getTqAppId(), nonce, timestamp, json,
                clientSecret);

        String contentType = "application/json; charset=utf-8";

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        LogUtils.d(TAG, "getPayOrderResult == json = "+json);
        defaultApi.payOrderResult(nonce, timestamp, sign, contentType, requestBody).enqueue(new EntityCallback<Resp<PayOrderResultBean>>() {
            @Override
            public void onReqSuccess(Call<Resp<PayOrderResultBean>> call, Resp<PayOrderResultBean> resp) throws Exception {
                LogUtils.i(TAG, "getPayOrderResult == onReqSuccess =" + AppUtil.toJson(resp));
                // A ret of 1 only means the query itself succeeded; the order's actual state is
                // inside the PayOrderResultBean content passed to the listener.
                if (resp.getRet() == 1) {
                    payOrderResultListener.onReqSuccess(FxResult.SUCCESS,AppUtil.toJson(resp),resp.getContent());
                }else{
                    payOrderResultListener.onReqFailure(FxResult.FAILURE, AppUtil.toJson(resp));
                }
            }

            @Override
            public void onReqFailure(Call<Resp<PayOrderResultBean>> call, Throwable t) throws Exception {
                LogUtils.i(TAG, "getPayOrderResult == onReqFailure =" + t.getMessage());
                payOrderResultListener.onReqFailure(FxResult.FAILURE, t.getMessage());
            }
        });

    }
}
