/*
 * Request fields for paying an order that already exists: the app id and secret used by the other
 * request types, plus the order number. There are only accessors; unset fields remain null, and no
 * field is checked for presence or format.
 */
package com.lanlator.fx.sdk.pay.api.requst;

/**
 * 已有订单支付的请求参数
 */
public class PayExistsOrderParams {
    /**
     * app_id
     */
    private String tqAppId;
    /**
     * app_secret
     */
    private String tqClientSecret;
    /**订单号*/
    private String tqOrderSn;
    public void setTqClientSecret(String tqClientSecret) {
        this.tqClientSecret = tqClientSecret;
    }
    public void setTqAppId(String tqAppId) {
        this.tqAppId = tqAppId;
    }

    public void setTqOrderSn(String tqOrderSn) {
        this.tqOrderSn = tqOrderSn;
    }

    public String getTqAppId() {
        return tqAppId;
    }

    public String getTqClientSecret() {
        return tqClientSecret;
    }

    public String getTqOrderSn() {
        return tqOrderSn;
    }
}
