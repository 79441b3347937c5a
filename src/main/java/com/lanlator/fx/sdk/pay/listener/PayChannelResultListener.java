/*
 * Outcome of getPayChannel: success brings the response string and a PayChannelBean, failure a
 * message.
 */
package com.lanlator.fx.sdk.pay.listener;

import com.lanlator.fx.sdk.pay.api.respon.PayChannelBean;
import com.lanlator.fx.sdk.pay.entity.FxResult;

public interface PayChannelResultListener {

    void onReqSuccess(FxResult fxResult, String resp, PayChannelBean bean);

    void onReqFailure(FxResult fxResult, String msg);
}
