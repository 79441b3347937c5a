package com.eltator.gamesdk.logreport;

import android.app.Application;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.JsonCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event reports to the server's log endpoint, and the media pay report whose failures are kept
 * in the order DB for a retry.
 */
public class LogReportUtils {
    private static LogReportUtils instance;

    public static synchronized LogReportUtils getDefault() {
        if (instance == null) {
            instance = new LogReportUtils();
        }
        return instance;
    }

    /**
     * Reports the app start.
     */
    public void initLogReport(Application application) {
        onReport("1000", json("package", application.getPackageName()));
    }

    public void onLoginResult(String uname, String uid) {
        onReport("1100", json("uname", uname, "uid", uid));
    }

    public void onRetainedReport(String uname, String uid) {
        onReport("1110", json("uname", uname, "uid", uid));
    }

    public void onLoginErrorReport(int type, int code, String msg, String url, String params) {
        onReport("1120", json("type", String.valueOf(type), "code", String.valueOf(code), "msg", msg, "url", url, "params", params));
    }

    public void onIntervalReport(String action) {
        onReport("1200", json("action", action));
    }

    /**
     * Posts {code, data} with the log common parameters; data may be null.
     */
    public void onReport(final String code, JSONObject data) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("data", data == null ? "" : data.toString());
        TwHttpUtils.getInstance().post("/sdk/log", params, true, new JsonCallBack() {
            @Override
            public void onResult(JSONObject json, String result) {
            }

            @Override
            public void onError(int errorCode, String msg, String requestId, TwHttpRequest httpRequest) {
                LogUtil.e("report " + code + " failed: " + errorCode + " " + msg);
            }
        });
    }

    /**
     * Reports a paid (or given-up) order to the media; a failed report of a paid order is kept for a retry.
     */
    public void onPayReport(final TWPayParams payParams, String payment, boolean success) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", payParams.getOrderID());
        params.put("payment", payment);
        params.put("pay_status", success ? "1" : "0");
        params.put("price", String.valueOf(payParams.getPrice()));
        params.put("product_id", payParams.getProductId());
        params.put("role_id", payParams.getRoleId());
        params.put("server_id", payParams.getServerId());
        TwHttpUtils.getInstance().post("/sdk/mediaPayReport", params, true, new JsonCallBack() {
            @Override
            public void onResult(JSONObject json, String result) {
                TWSDK.getInstance().removeMediaReportOrderInfoToDB(payParams.getOrderID());
            }

            @Override
            public void onError(int code, String msg, String requestId, TwHttpRequest httpRequest) {
                // The retry reports a paid order, so only a failed success report is kept.
                if (success) {
                    TWSDK.getInstance().addMediaReportOrderInfoToDBForFail(payParams);
                }
            }
        });
    }

    private static JSONObject json(String... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                object.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
