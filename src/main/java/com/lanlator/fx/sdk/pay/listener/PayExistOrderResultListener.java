/*
 * Outcome of getPayExistsOrderPay: success brings the response string and a PayExistsOrderPayBean,
 * failure a message.
 */
package com.lanlator.fx.sdk.pay.listener;

import com.lanlator.fx.sdk.pay.api.respon.PayExistsOrderPayBean;
import com.lanlator.fx.sdk.pay.entity.FxResult;

public interface PayExistOrderResultListener {

    void onReqSuccess(FxResult fxResult, String resp, PayExistsOrderPayBean bean);

    void onReqFailure(FxResult fxResult, String msg);
}
