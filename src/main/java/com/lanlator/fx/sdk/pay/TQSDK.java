/*
 * Singleton entry point for the pay SDK. init stores the application context weakly, along with an
 * app id and client secret taken from manifest meta-data or passed in, and reports the result to
 * an InitCallback. The four request methods copy those stored credentials into any request params
 * that lack them, log the params, and hand the call to the TQSDKCore base, preferring the stored
 * context over the one passed in. Calling init first is what makes these defaults available;
 * without it, each params object must carry its own credentials.
 */
package com.lanlator.fx.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.lanlator.fx.sdk.pay.api.requst.PayChannelParams;
import com.lanlator.fx.sdk.pay.api.requst.PayExistsOrderParams;
import com.lanlator.fx.sdk.pay.api.requst.PayOrderParams;
import com.lanlator.fx.sdk.pay.api.requst.PayOrderResultParams;
import com.lanlator.fx.sdk.pay.listener.InitCallback;
import com.lanlator.fx.sdk.pay.listener.PayChannelResultListener;
import com.lanlator.fx.sdk.pay.listener.PayExistOrderResultListener;
import com.lanlator.fx.sdk.pay.listener.PayOrderListener;
import com.lanlator.fx.sdk.pay.listener.PayOrderResultListener;
import com.lanlator.fx.sdk.pay.utils.AppUtil;
import com.lanlator.fx.sdk.pay.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TQSDK extends TQSDKCore {
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile TQSDK INSTANCE;

    private static final String TAG = TQSDK.class.getSimpleName();
    /**
     * Holds only the application context, and weakly, so keeping the SDK alive does not pin that
     * context.
     */
    private WeakReference<Context> mContextRef;
    private String mTqAppId, mTqClientSecret;

    private TQSDK() {
        LogUtils.d(TAG, "new TQSDK");
    }


    /**
     * SDK 初始化
     */
    public void init(Context context, InitCallback initCallback) {
        // Reads both values from manifest meta-data, defaulting to an empty string, and stores
        // them with the context before delegating. If the check in the four-argument init then
        // fails, these fields stay set.
        Context mApplicationContext = context.getApplicationContext();
        this.mContextRef = new WeakReference<>(mApplicationContext);
        //获取appId 和 sk
        mTqAppId = AppUtil.getMetaData(mApplicationContext, "TQ_FX_APP_ID", "");
        mTqClientSecret = AppUtil.getMetaData(mApplicationContext, "TQ_FX_CLIENT_SECRET", "");
        init(context, mTqAppId, mTqClientSecret, initCallback);
    }

    /**
     * SDK 初始化
     */
    public void init(Context context, String tqAppId, String tqClientSecret, InitCallback initCallback) {
        // A null context or callback, or an empty id or secret, ends here with code -1 and stores
        // nothing. With a null callback the failure is not reported at all.
        if(null == context
                ||null == initCallback
                ||TextUtils.isEmpty(tqAppId)
                ||TextUtils.isEmpty(tqClientSecret)){
            if (initCallback != null) {
                initCallback.onFailure(-1,"请检查传入参数，参数不能为空");
            }
            return;
        }

        // Replaces any context stored by an earlier init call.
        Context mApplicationContext = context.getApplicationContext();
        this.mContextRef = new WeakReference<>(mApplicationContext);
        //获取appId 和 sk
        if (TextUtils.isEmpty(tqAppId)) {
            mTqAppId = AppUtil.getMetaData(mApplicationContext, "TQ_FX_APP_ID", "");
        }else{
            mTqAppId = tqAppId;
        }

        if (TextUtils.isEmpty(tqClientSecret)) {
            mTqClientSecret = AppUtil.getMetaData(mApplicationContext, "TQ_FX_CLIENT_SECRET", "");
        }else{
            mTqClientSecret = tqClientSecret;
        }

        // When both values are missing, only the app id error is reported; on success onSuccess
        // receives null.
        if (TextUtils.isEmpty(mTqAppId) || TextUtils.isEmpty(mTqClientSecret)) {
            //获取appId 和 sk 为空 onFailure
            if (TextUtils.isEmpty(mTqAppId)) {
                initCallback.onFailure(-1,"tqAppId不能为空");
            } else if (TextUtils.isEmpty(mTqClientSecret)) {
                initCallback.onFailure(-1,"tqClientSecret不能为空");
            }
        } else {
            //回调成功
            initCallback.onSuccess(null);
        }
    }

    /**
     * 获取 TQSDK 单例
     */
    public static TQSDK getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (INSTANCE == null) {
            synchronized (TQSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TQSDK();
                }
            }
        }
        return INSTANCE;
    }

    //是否开启Debug调试模式，上生产的时候请关闭
    public void setDebugLogModel(boolean debugLog) {
        // Sets static state in LogUtils, so the setting applies process-wide rather than to this
        // instance.
        LogUtils.setDebugLogModel(debugLog);
    }

    @Override
    public void getPayChannel(Context context, PayChannelParams payChannelParams, HashMap<Object, Object> data, PayChannelResultListener resultListener) {
        // Fills in the app id and secret only when the params lack them and init stored a value.
        // Values supplied by the caller win, and the params object is changed in place.
        if (TextUtils.isEmpty(payChannelParams.getTqAppId()) && !TextUtils.isEmpty(mTqAppId)) {
            payChannelParams.setTqAppId(mTqAppId);
        }
        if (TextUtils.isEmpty(payChannelParams.getTqClientSecret()) && !TextUtils.isEmpty(mTqClientSecret)) {
            payChannelParams.setTqClientSecret(mTqClientSecret);
        }
        // The checkParams result is only logged, at error level; it does not stop the request.
        LogUtils.e(AppUtil.checkParams(payChannelParams));
        LogUtils.d(TAG, "getPayChannel == " + AppUtil.toJson(payChannelParams));
        // Uses the stored application context when there is one. It falls back to the argument
        // before init, or once the weak reference has been cleared.
        super.getPayChannel(getContext() != null ? getContext() : context, payChannelParams, data, resultListener);
    }

    @Override
    public void getPayOrder(Context context, PayOrderParams payOrderParams, HashMap<Object, Object> data, PayOrderListener resultListener) {
        // Same defaulting as getPayChannel, applied to order creation params.
        if (TextUtils.isEmpty(payOrderParams.getTqAppId()) && !TextUtils.isEmpty(mTqAppId)) {
            payOrderParams.setTqAppId(mTqAppId);
        }
        if (TextUtils.isEmpty(payOrderParams.getTqClientSecret()) && !TextUtils.isEmpty(mTqClientSecret)) {
            payOrderParams.setTqClientSecret(mTqClientSecret);
        }
        LogUtils.e(AppUtil.checkParams(payOrderParams));
        LogUtils.d(TAG, "getPayOrder == " + AppUtil.toJson(payOrderParams));
        super.getPayOrder(getContext() != null ? getContext() : context, payOrderParams, data, resultListener);
    }

    @Override
    public void getPayExistsOrderPay(Context context, PayExistsOrderParams payExistsOrderParams, HashMap<Object, Object> data, PayExistOrderResultListener resultListener) {
        // Same defaulting, applied to paying an existing order.
        if (TextUtils.isEmpty(payExistsOrderParams.getTqAppId()) && !TextUtils.isEmpty(mTqAppId)) {
            payExistsOrderParams.setTqAppId(mTqAppId);
        }
        if (TextUtils.isEmpty(payExistsOrderParams.getTqClientSecret()) && !TextUtils.isEmpty(mTqClientSecret)) {
            payExistsOrderParams.setTqClientSecret(mTqClientSecret);
        }
        LogUtils.e(AppUtil.checkParams(payExistsOrderParams));
        LogUtils.d(TAG, "getPayExistsOrderPay == " + AppUtil.toJson(payExistsOrderParams));
        super.getPayExistsOrderPay(getContext() != null ? getContext() : context, payExistsOrderParams, data, resultListener);
    }

    @Override
    public void getPayOrderResult(Context context, PayOrderResultParams payOrderResultParams, HashMap<Object, Object> mod, PayOrderResultListener resultListener) {
        // Same defaulting for the order result query; the map is passed through untouched.
        if (TextUtils.isEmpty(payOrderResultParams.getTqAppId()) && !TextUtils.isEmpty(mTqAppId)) {
            payOrderResultParams.setTqAppId(mTqAppId);
        }
        if (TextUtils.isEmpty(payOrderResultParams.getTqClientSecret()) && !TextUtils.isEmpty(mTqClientSecret)) {
            payOrderResultParams.setTqClientSecret(mTqClientSecret);
        }
        LogUtils.e(AppUtil.checkParams(payOrderResultParams));
        LogUtils.d(TAG, "getPayOrderResult == " + AppUtil.toJson(payOrderResultParams));
        super.getPayOrderResult(getContext() != null ? getContext() : context, payOrderResultParams, mod, resultListener);
    }

    public Context getContext() {
        // Null before any init has stored a context, or after the referenced context has been
        // collected.
        return mContextRef != null ? mContextRef.get() : null;
    }

    /**
     * Returns whatever init stored last: null before init, and possibly empty if the one-argument
     * init found no meta-data.
     */
    public String getTqAppId() {
        return mTqAppId;
    }

    public String getTqClientSecret() {
        return mTqClientSecret;
    }
}
