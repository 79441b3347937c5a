/*
 * Receives an Alipay payment's outcome as success, cancel or failure, each with a code, result
 * text and message.
 */
package com.eltator.alipay.callback;

public interface AlipayResultCallBack {

    void paySuccess(int code, String resultInfo, String msg);

    void payCancel(int code, String resultInfo, String msg);

    void payFail(int code, String resultInfo, String msg);
}
