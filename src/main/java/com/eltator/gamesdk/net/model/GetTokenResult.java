package com.eltator.gamesdk.net.model;

/**
 * The login verification answer: the verified user, the request id and the session id.
 */
public class GetTokenResult {
    private Data data;
    private String requestId;
    private String sessionId;

    public Data getData() {
        return data;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public static class Data {
        private TwUser userInfo;

        public TwUser getUserInfo() {
            return userInfo;
        }
    }
}
