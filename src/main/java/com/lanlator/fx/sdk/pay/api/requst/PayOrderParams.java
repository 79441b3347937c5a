/*
 * Mutable holder for creating a payment order: caller credentials, game-side order and player
 * details, amount and channel, optional third-party order data, and redirect URLs. Each field has
 * a plain setter and getter with no validation or conversion, so the getters return exactly what a
 * caller set. Nothing here enforces which fields are required or how they relate.
 */
package com.lanlator.fx.sdk.pay.api.requst;

/**
 * Request fields for creating an order. String fields stay null and number fields stay 0 until set,
 * so an unset money, payChannelId or useCompanyOrder is sent as 0.
 */
public class PayOrderParams {
    /**
     * app_id
     */
    private String tqAppId;
    /**
     * app_secret
     */
    private String tqClientSecret;
    /**
     * 游戏订单号
     */
    private String gameOrderSn;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 角色id
     */
    private String roleId;

    /**角色名称*/
    private String roleName;

    /**商品id*/
    private String productId;

    /**商品名称*/
    private String productName;

    /**区服id*/
    private String serverId;

    /**区服名称*/
    private String serverName;

    /**
     * 下单金额
     */
    private int money;

    /**
     * 游戏扩展参数
     */
    private String extra;

    /**
     * 客户端操作系统类型
     */
    private String os;

    /**
     * 客户端ip
     */
    private String ip;

    /**
     * 支付渠道ID
     */
    private int payChannelId;

    /**
     * 第三方订单号
     */
    private String companyOrderSn;

    /**
     * 第三方回调地址
     */
    private String companyNotifyUrl;

    /**
     * 订单过期时间，时间戳，毫秒
     */
    private long expireTimestampMillis;

    /**
     * 支付成功后前端跳转地址
     */
    private String syncNotifyUrl;

    /**
     * 支付取消后前端跳转地址
     */
    private String cancelUrl;

    /**
     * 是否使用第三方订单号
     */
    private int useCompanyOrder;



    /**
     * Setters return void, unlike those in Resp, so the calls cannot be chained.
     */
    public void setTqClientSecret(String tqClientSecret) {
        this.tqClientSecret = tqClientSecret;
    }

    /**
     * Stored as given; no URL format check happens here, and the same holds for syncNotifyUrl and
     * companyNotifyUrl.
     */
    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public void setSyncNotifyUrl(String syncNotifyUrl) {
        this.syncNotifyUrl = syncNotifyUrl;
    }

    /**
     * Milliseconds since the epoch. For example, an order valid for 30 minutes from now is
     * System.currentTimeMillis() + 30 * 60 * 1000, which needs the long type and would overflow an
     * int.
     */
    public void setExpireTimestampMillis(long expireTimestampMillis) {
        this.expireTimestampMillis = expireTimestampMillis;
    }

    public void setCompanyNotifyUrl(String companyNotifyUrl) {
        this.companyNotifyUrl = companyNotifyUrl;
    }

    /**
     * Nothing ties companyOrderSn or companyNotifyUrl to useCompanyOrder, so setting one without
     * the others goes undetected.
     */
    public void setCompanyOrderSn(String companyOrderSn) {
        this.companyOrderSn = companyOrderSn;
    }

    /**
     * Takes a primitive int, while PayChannelListDTO exposes pay_channel_id as a boxed Integer;
     * passing a null id from that list here throws a NullPointerException on unboxing.
     */
    public void setPayChannelId(int payChannelId) {
        this.payChannelId = payChannelId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * No unit conversion or range check is applied; whatever unit the caller uses is passed
     * through, and negative amounts are accepted.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGameOrderSn(String gameOrderSn) {
        this.gameOrderSn = gameOrderSn;
    }

    public void setTqAppId(String tqAppId) {
        this.tqAppId = tqAppId;
    }

    /**
     * An int rather than a boolean; this class defines no mapping of its values, so callers must
     * supply the values the receiving side expects.
     */
    public void setUseCompanyOrder(int useCompanyOrder) {
        this.useCompanyOrder = useCompanyOrder;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public String getCompanyNotifyUrl() {
        return companyNotifyUrl;
    }

    public String getCompanyOrderSn() {
        return companyOrderSn;
    }

    public long getExpireTimestampMillis() {
        return expireTimestampMillis;
    }

    public String getExtra() {
        return extra;
    }

    public String getGameOrderSn() {
        return gameOrderSn;
    }

    public String getIp() {
        return ip;
    }

    public int getMoney() {
        return money;
    }

    public String getOs() {
        return os;
    }

    public int getPayChannelId() {
        return payChannelId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSyncNotifyUrl() {
        return syncNotifyUrl;
    }

    public String getTqAppId() {
        return tqAppId;
    }

    public String getTqClientSecret() {
        return tqClientSecret;
    }


    public int getUseCompanyOrder() {
        return useCompanyOrder;
    }

    public String getUserId() {
        return userId;
    }

}
