/*
 * Callbacks for the account screen: a loading toggle, a failure with code, message and request id,
 * loaded VIP info and a destroyed check; AccountCallback reports info updates.
 */
package com.eltator.ui;

import com.eltator.gamesdk.net.model.VipInfoBean;

/**
 * The view AccountViewModel reports to.
 */
public interface AccountView {
    void setLoadingIndicator(boolean active);

    void onRequestFail(int code, String msg, String requestId);

    void onVipInfoLoaded(VipInfoBean vipInfoBean);

    boolean isDestroyed();

    interface AccountCallback {
        void onInfoUpdated();
    }
}
