package com.eltator.gamesdk.net.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's {"code":0,"msg":"...","data":{...}} answer: code 0 goes to onResult; any other
 * code, an unreadable answer or a failed request goes to onError.
 */
public abstract class JsonCallBack extends CommomCallBack {
    @Override
    public void onSucceed(String result, String requestId, TwHttpRequest httpRequest) {
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            onError(-1, "bad answer: " + result, requestId, httpRequest);
            return;
        }
        int code = json.optInt("code", -1);
        if (code == 0) {
            onResult(json, result);
        } else {
            onError(code, json.optString("msg"), requestId, httpRequest);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        onError(code, message, "", request);
    }

    public abstract void onResult(JSONObject json, String result);

    public abstract void onError(int code, String msg, String requestId, TwHttpRequest httpRequest);
}
