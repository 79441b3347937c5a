/*
 * Each nested interface pairs one typed success method with one failure method. LoginCallback
 * yields a LoginInfoBean, OnLoginConfirmCallback yields a GetTokenResult, and OnCommonCallback
 * yields a BaseDataV2 whose failure has no url.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * Callbacks of AccessRepository. Login failures carry the request's url and parameters for the
 * error report.
 */
public interface Contract {
    interface LoginCallback {
        void onLoginSuccess(LoginInfoBean loginInfoBean);

        void onLoginFail(int code, String msg, String url, String params, String requestId);
    }

    interface OnLoginConfirmCallback {
        void onLoginSuccess(GetTokenResult result);

        /**
         * Same argument order as LoginCallback.onLoginFail. logUrl receives the request url and
         * logMsg the request parameters, as AccessRepository passes them.
         */
        void onLoginFail(int retCode, String retData, String logUrl, String logMsg, String requestId);
    }

    interface OnCommonCallback {
        void onRequestSuccess(BaseDataV2 baseData);

        void onDataNotAvailable(int code, String msg, String requestId);
    }
}
