/*
 * Holds one role report: event kind, server, user and role identity, level, currency amount,
 * creation time and VIP level. TwConnectSDK turns it into JSON with JsonUtils, so the field names
 * become the keys of the role report and of the stored string.
 */
package com.eltator.game.sdk;

/**
 * Role data the game page reports; kept as JSON for the common web page.
 */
public class TWUserExtraData {
    /**
     * dataType, eventType, additionalParameters, userID, moneyNum, roleCreateTime and vip have
     * setters only; their values leave the object through its JSON form.
     */
    private int dataType;
    private String eventType;
    private String additionalParameters;
    private String serverID;
    private String serverName;
    /**
     * An int, while TWPayParams holds its userId as a String.
     */
    private int userID;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String moneyNum;
    /**
     * Stored as given; nothing here converts its unit.
     */
    private long roleCreateTime;
    private int vip;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
