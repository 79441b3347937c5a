package com.eltator.gamesdk.status;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * The login session (session id, uid, user name), kept in the preferences so it survives a
 * restart. Null values until a login.
 */
public class TwSession {
    private static final String KEY_SESSION_ID = "tw_session_id";
    private static final String KEY_UID = "tw_session_uid";
    private static final String KEY_UNAME = "tw_session_uname";
    private String sessionId;
    private String uid;
    private String uname;

    public String getSessionid() {
        load();
        return sessionId;
    }

    public String getUid() {
        load();
        return uid;
    }

    public String getUname() {
        load();
        return uname;
    }

    public void setInfoBean(Context context, LoginInfoBean bean) {
        sessionId = bean.getSessionId();
        uid = String.valueOf(bean.getData().getUid());
        uname = bean.getData().getUname();
        SPUtils.put(context, KEY_SESSION_ID, sessionId);
        SPUtils.put(context, KEY_UID, uid);
        SPUtils.put(context, KEY_UNAME, uname);
    }

    /**
     * Logout: forgets the session here and in the preferences.
     */
    public void clear() {
        sessionId = uid = uname = null;
        Context context = ContextHolder.getContext();
        if (context != null) {
            SPUtils.remove(context, KEY_SESSION_ID);
            SPUtils.remove(context, KEY_UID);
            SPUtils.remove(context, KEY_UNAME);
        }
    }

    /**
     * Restores a stored session the first time it is asked for after a restart.
     */
    private void load() {
        Context context = ContextHolder.getContext();
        if (sessionId == null && context != null && SPUtils.contains(context, KEY_SESSION_ID)) {
            sessionId = (String) SPUtils.get(context, KEY_SESSION_ID, "");
            uid = (String) SPUtils.get(context, KEY_UID, "");
            uname = (String) SPUtils.get(context, KEY_UNAME, "");
        }
    }
}
