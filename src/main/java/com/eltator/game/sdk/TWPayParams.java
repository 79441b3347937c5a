/*
 * Carries one purchase order: price and count, the buyer's user, server and role, the product, the
 * order id, the notify URL and the pay channel. EltatorPay serialises the whole object into the
 * saved order, so every field, even one without a getter, becomes a JSON key named after the
 * field.
 */
package com.eltator.game.sdk;

/**
 * An order from the game page; kept as JSON (Gson field names) for the order checks.
 */
public class TWPayParams {
    /**
     * An int; EltatorPay sends it to TwTianqiongPayHelper as the text of the "money" extra, e.g.
     * 600 becomes "600".
     */
    private int price;
    private int buyNum;
    private String userId;
    private String serverId;
    private String serverName;
    private String extension;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    /**
     * An int here, while TWUserExtraData keeps roleLevel as a String.
     */
    private int roleLevel;
    private String roleName;
    /**
     * A String here, while TWUserExtraData keeps vip as an int.
     */
    private String vip;
    /**
     * EltatorPay reads it after the order is created to key the saved Order and, through its
     * hashCode, the worker's order check, so it must be non-null by then.
     */
    private String orderID;
    private String payNotifyUrl;
    /**
     * Set to the type picked in the pay chooser just before the params are serialised, e.g.
     * "wechat_qr".
     */
    private String paymentChannel;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }
}
