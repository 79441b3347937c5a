/*
 * Holds a verified user from the login verification answer. Only userID, extension and suc have
 * setters; the other fields are read as filled from the answer. The snake_case fields keep the
 * spelling of their JSON keys.
 */
package com.eltator.gamesdk.net.model;

public class TwUser {
    private int userID;
    private String username;
    private String token;
    private String sdkUserID;
    private String extension;
    /**
     * False until set, since a boolean field defaults to false.
     */
    private boolean suc;
    private int cancel_reset_login;
    private String cancel_reset_msg;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public int getCancel_reset_login() {
        return cancel_reset_login;
    }

    public String getCancel_reset_msg() {
        return cancel_reset_msg;
    }
}
