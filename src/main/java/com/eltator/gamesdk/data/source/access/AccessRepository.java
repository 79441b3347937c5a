/*
 * Builds form parameters for each account request and posts them through TwHttpUtils to a fixed
 * SDK path, passing false as the third argument every time. Each answer becomes a typed bean
 * through JsonUtils, built from the raw result text rather than the parsed JSONObject, and goes to
 * the caller's Contract callback. login and loadLoginInfoData share one adapter that yields a
 * LoginInfoBean. loginConfirm and loginChannelConfirm share one that yields a GetTokenResult, and
 * accountUpgrade builds its own. The only state is the lazily created singleton.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.http.JsonCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Account requests: login, login verification, login info and account upgrade.
 */
public class AccessRepository {
    private static AccessRepository instance;

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized AccessRepository provide() {
        if (instance == null) {
            instance = new AccessRepository();
        }
        return instance;
    }

    /**
     * Signs in with account and password; the answer carries the new session.
     */
    public void login(String account, String password, Contract.LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        TwHttpUtils.getInstance().post("/sdk/login", params, false, loginCallBack(callback));
    }

    /**
     * Refreshes the login info of the user holding accessToken.
     */
    public void loadLoginInfoData(String accessToken, Contract.LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", accessToken);
        TwHttpUtils.getInstance().post("/sdk/loginInfo", params, false, loginCallBack(callback));
    }

    /**
     * Verifies the own platform's session and gets the user with a token.
     */
    public void loginConfirm(String uname, String sessionId, Contract.OnLoginConfirmCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", uname);
        params.put("session_id", sessionId);
        TwHttpUtils.getInstance().post("/sdk/loginConfirm", params, false, confirmCallBack(callback));
    }

    /**
     * Verifies a channel login (openid and access token) and gets the user with a token.
     */
    public void loginChannelConfirm(String openid, String accessToken, String result, Contract.OnLoginConfirmCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openid);
        params.put("access_token", accessToken);
        // The channel's raw login result is sent unchanged as the extension field.
        params.put("extension", result);
        TwHttpUtils.getInstance().post("/sdk/channelLoginConfirm", params, false, confirmCallBack(callback));
    }

    public void accountUpgrade(String mobile, String account, String userName, String password, final Contract.OnCommonCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("account", account);
        params.put("user_name", userName);
        params.put("password", password);
        TwHttpUtils.getInstance().post("/sdk/accountUpgrade", params, false, new JsonCallBack() {
            @Override
            public void onResult(JSONObject json, String result) {
                // An upgrade failure passes only code, message and request id, with no url or
                // parameters, unlike the login adapters.
                callback.onRequestSuccess(JsonUtils.fromJson(result, BaseDataV2.class));
            }

            @Override
            public void onError(int code, String msg, String requestId, TwHttpRequest httpRequest) {
                callback.onDataNotAvailable(code, msg, requestId);
            }
        });
    }

    /**
     * Shared by login and loadLoginInfoData, so both report success and failure in the same shape.
     */
    private JsonCallBack loginCallBack(final Contract.LoginCallback callback) {
        return new JsonCallBack() {
            @Override
            public void onResult(JSONObject json, String result) {
                callback.onLoginSuccess(JsonUtils.fromJson(result, LoginInfoBean.class));
            }

            @Override
            public void onError(int code, String msg, String requestId, TwHttpRequest httpRequest) {
                // httpRequest is dereferenced here, so TwHttpUtils has to supply it on every error
                // for the failure to reach callback.
                callback.onLoginFail(code, msg, httpRequest.getUrl(), httpRequest.getParams(), requestId);
            }
        };
    }

    /**
     * Shared by both confirm calls. The success bean is a GetTokenResult rather than a
     * LoginInfoBean.
     */
    private JsonCallBack confirmCallBack(final Contract.OnLoginConfirmCallback callback) {
        return new JsonCallBack() {
            @Override
            public void onResult(JSONObject json, String result) {
                callback.onLoginSuccess(JsonUtils.fromJson(result, GetTokenResult.class));
            }

            @Override
            public void onError(int code, String msg, String requestId, TwHttpRequest httpRequest) {
                callback.onLoginFail(code, msg, httpRequest.getUrl(), httpRequest.getParams(), requestId);
            }
        };
    }
}
