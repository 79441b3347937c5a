/*
 * Starts an Alipay payment on a new background thread and reports its outcome through
 * AlipayResultCallBack. pay() stores the activity, a PayTask and the callback in fields, but the
 * runnable works only from its captured parameters. It calls payV2 with the order string, wraps
 * the returned map in TwPayResult and picks a callback from the result status. pay() returns
 * before the payment finishes.
 */
package com.eltator.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.eltator.alipay.callback.AlipayResultCallBack;

import java.util.Map;

/**
 * 支付宝支付
 */
public class TwMobileSecurePayer {

    static String TAG = "MobileSecurePayer";
    String resultInfo;
    private PayTask alipay;
    private Activity mActivity;
    AlipayResultCallBack mAlipayResultCallBack;


    /**
     * 调用支付宝支付
     *
     * @param strOrderInfo
     * @param activity
     * @return true
     */
    public boolean pay(final String strOrderInfo, final Activity activity,final AlipayResultCallBack alipayResultCallBack) {
        mActivity = activity;
        alipay = new PayTask(mActivity);
        mAlipayResultCallBack = alipayResultCallBack;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Kept per attempt, like the callback it goes to: a later pay() on this payer replaces the fields.
                String resultInfo = null;
                try {
                    PayTask alipay = new PayTask(activity);
                    // payV2 blocks this thread until the payment flow ends, then returns the SDK's
                    // result map.
                    Map<String, String> result = alipay.payV2(strOrderInfo, true);
                    TwPayResult payResult = new TwPayResult(result);
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    String resultStatus = payResult.getResultStatus();
                    // For a status of "6001" this gives "<result>, resultStatus: 6001, memo:
                    // <memo>", built from the three TwPayResult values.
                    resultInfo = payResult.getResult()+", resultStatus: "+resultStatus+", memo: "+payResult.getMemo();
                    // TextUtils.equals accepts null, so a missing status matches neither "9000"
                    // nor "6001" and ends in payFail with code 11.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功，修改支付状态，通知页面更改

                        if (alipayResultCallBack != null) {
                            // Every callback runs on payThread, not the main thread, so any view
                            // updates it makes must be posted back to the UI thread.
                            alipayResultCallBack.paySuccess(10, resultInfo, "pay success");
                        }

                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // 用户取消支付
                            if (alipayResultCallBack != null) {
                                alipayResultCallBack.payCancel(33, resultInfo, "pay cancel");
                            }

                        } else {
                            // 其他情况均视为为支付失败
                            if (alipayResultCallBack != null) {
                                alipayResultCallBack.payFail(11, resultInfo, "pay fail");
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // resultInfo is set only after payV2 returns; before that the exception stands for it.
                    if (alipayResultCallBack != null) {
                        alipayResultCallBack.payFail(11, resultInfo != null ? resultInfo : e.toString(), e.getMessage());
                    }
                }
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // The true only means the thread was started; the payment result arrives later through the
        // callback.
        return true;

    }


}
