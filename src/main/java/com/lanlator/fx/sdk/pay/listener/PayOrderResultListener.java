/*
 * Outcome of getPayOrderResult: success brings the response string and a PayOrderResultBean,
 * failure a message.
 */
package com.lanlator.fx.sdk.pay.listener;

import com.lanlator.fx.sdk.pay.api.respon.PayOrderResultBean;
import com.lanlator.fx.sdk.pay.entity.FxResult;

public interface PayOrderResultListener {

    void onReqSuccess(FxResult fxResult, String resp, PayOrderResultBean bean);

    void onReqFailure(FxResult fxResult, String msg);
}
