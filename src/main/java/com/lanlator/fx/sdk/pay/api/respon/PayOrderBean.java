/*
 * Gson-mapped payload returned when an order is created: untyped payment data, a payment URL and
 * the order number under tq_order_sn, each bound by @SerializedName.
 */
package com.lanlator.fx.sdk.pay.api.respon;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayOrderBean implements Serializable {

    /**
     * Object-typed, so a JSON number inside pay_data arrives as a Double and a nested object as a
     * map; cast only after checking the runtime type.
     */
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
