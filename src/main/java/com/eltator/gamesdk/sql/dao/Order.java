package com.eltator.gamesdk.sql.dao;

/**
 * A kept order: isReportFail 0 for a pay still to check, 1 for a media report to retry; payParams
 * is the TWPayParams JSON.
 */
public class Order {
    private String orderId;
    private int isReportFail;
    private String payParams;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getIsReportFail() {
        return isReportFail;
    }

    public void setIsReportFail(int isReportFail) {
        this.isReportFail = isReportFail;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }
}
