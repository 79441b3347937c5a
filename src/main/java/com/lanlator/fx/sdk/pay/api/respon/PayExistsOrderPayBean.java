/*
 * Gson-mapped payload of the existing-order payment response, with the same three JSON keys as
 * PayOrderBean. payData is declared as Object, so Gson fills it with whatever JSON shape arrives:
 * maps, lists, strings, booleans or Doubles for numbers. Callers must therefore inspect its
 * runtime type before casting.
 */
package com.lanlator.fx.sdk.pay.api.respon;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayExistsOrderPayBean implements Serializable {
    @SerializedName(value="pay_data")
    private Object payData;
    @SerializedName(value="pay_url")
    private String payUrl;
    @SerializedName(value="tq_order_sn")
    private String tqOrderSn;

    public void setTqOrderSn(String tqOrderSn) {
        this.tqOrderSn = tqOrderSn;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setPayData(Object payData) {
        this.payData = payData;
    }

    public Object getPayData() {
        return payData;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getTqOrderSn() {
        return tqOrderSn;
    }
}
