/*
 * Gson-mapped payload of the order-result query: a pay status code and the pay time kept as the
 * raw JSON string, without parsing.
 */
package com.lanlator.fx.sdk.pay.api.respon;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayOrderResultBean implements Serializable {
    /**
     * Boxed Integer, so it is null if pay_status is absent; this class defines no meaning for its
     * values.
     */
    @SerializedName(value="pay_status")
    private Integer payStatus;
    @SerializedName(value="pay_time")
    private String payTime;

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public String getPayTime() {
        return payTime;
    }
}
