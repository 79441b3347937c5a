/*
 * Callbacks for account upgrade: a loading toggle, a failure with code, message and request id, a
 * success for sending a code, checking it and upgrading, and a destroyed check.
 */
package com.eltator.ui;

import com.eltator.gamesdk.net.model.BaseDataV2;

/**
 * The view AccountUpgradeViewModel reports to.
 */
public interface AccountUpgradeView {
    void setLoadingIndicator(boolean active);

    void onRequestFail(int code, String msg, String requestId);

    void onSendCodeSuccess(BaseDataV2 baseData);

    void onCheckCodeSuccess(BaseDataV2 baseData);

    void onUpgradeSuccess(BaseDataV2 baseData);

    boolean isDestroyed();
}
