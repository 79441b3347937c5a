/*
 * Outcome of getPayOrder: success brings the response string and a PayOrderBean, failure a
 * message.
 */
package com.lanlator.fx.sdk.pay.listener;

import com.lanlator.fx.sdk.pay.api.respon.PayOrderBean;
import com.lanlator.fx.sdk.pay.entity.FxResult;

public interface PayOrderListener {

    void onReqSuccess(FxResult fxResult, String resp, PayOrderBean bean);

    void onReqFailure(FxResult fxResult, String msg);
}
