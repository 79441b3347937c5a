/*
 * Carries the login answer: the session id beside a data block with uid, user name and the
 * cancel-reset fields. Unlike most answers it has setters, so code can fill it by hand.
 * TwSession.setInfoBean copies sessionId, uid and uname out of it and needs data to be non-null.
 */
package com.eltator.gamesdk.net.model;

public class LoginInfoBean {
    private Data data;
    private String sessionId;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public static class Data {
        /**
         * Kept as an int; TwSession stores it as text, so uid 1024 becomes "1024".
         */
        private int uid;
        private String uname;
        private int cancelResetLogin;
        private String cancelResetMsg;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public int getCancelResetLogin() {
            return cancelResetLogin;
        }

        public void setCancelResetLogin(int cancelResetLogin) {
            this.cancelResetLogin = cancelResetLogin;
        }

        public String getCancelResetMsg() {
            return cancelResetMsg;
        }

        public void setCancelResetMsg(String cancelResetMsg) {
            this.cancelResetMsg = cancelResetMsg;
        }
    }
}
