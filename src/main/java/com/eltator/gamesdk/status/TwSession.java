package com.eltator.gamesdk.status;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * The login session (session id, uid, user name), in memory only. Null values until a login.
 */
public class TwSession {
    private String sessionId;
    private String uid;
    private String uname;

    public String getSessionid() {
        return sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public void setInfoBean(Context context, LoginInfoBean bean) {
        sessionId = bean.getSessionId();
        uid = String.valueOf(bean.getData().getUid());
        uname = bean.getData().getUname();
    }

    /**
     * Logout: forgets the session.
     */
    public void clear() {
        sessionId = uid = uname = null;
    }
}
