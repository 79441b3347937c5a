/*
 * Request fields for querying an order's payment result: the app id and secret plus the order
 * number. There are only accessors; unset fields remain null, and nothing checks that the order
 * number is present.
 */
package com.lanlator.fx.sdk.pay.api.requst;

/**
 * 查询支付结果
 */
public class PayOrderResultParams {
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
