/*
 * Builds the signed in-game URL for a logged-in user. getUrl reads the stored init JSON to pick
 * the base URL, with a default portal address when none is stored, and joins app, user, device and
 * network values into one query string. String2Map splits that string into a map, appendSign adds
 * an MD5 sign computed over the sorted non-empty pairs plus the app key, and appendParams writes
 * the map back after the base URL.
 */
package com.eltator.mobile.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SystemUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UrlUtil {
    /**
     * 将参数字符串转换为Map
     */
    public static Map<String,String> String2Map(String urlparams){
        // IdentityHashMap compares keys by reference, so keys split from repeated text stay
        // distinct entries; lookups work in appendParams because it reuses the same key objects
        // from keySet.
        Map<String,String> paramMap = new IdentityHashMap<String, String>();
        String[] pairs = urlparams.split("&");
        for (String pair:pairs){
            String[] keyValue = pair.split("=");
            // Only pairs that split into exactly two parts are kept: "user_name=" splits to one
            // part because trailing empty strings are dropped, and "a=b=c" to three, so both are
            // left out.
            if (keyValue.length==2){
                paramMap.put(keyValue[0],keyValue[1]);
            }
        }
        return paramMap;
    }
    /**
     * 拼接参数
     */
    private static String appendParams(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            // Keys follow the map's own iteration order, not the sorted order used for the sign;
            // values are UTF-8 URL-encoded while keys are appended as they are.
            for (String key : params.keySet()) {
                try {
                    builder.append(key)
                            .append("=")
                            .append(TextUtils.isEmpty(params.get(key)) ? ""
                                    : URLEncoder.encode(params.get(key), "utf-8"))
                            .append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Removes the trailing '&' before appending to the URL, which already ends in '?'.
        url += builder.deleteCharAt(builder.length() - 1).toString();
        return url;
    }
    /**
     * 拼接sign参数
     */
    private static Map<String, String> appendSign(Map<String, String> params) {
        // 对参数按key值的ASCII进行排序(a-z)
        List<Map.Entry<String, String>> entryList = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        // String.compareTo orders keys by UTF-16 code unit, so uppercase letters sort before
        // lowercase ones.
        Collections.sort(entryList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                return lhs.getKey().compareTo(rhs.getKey());
            }
        });
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < entryList.size(); i++) {
            // 生成签名的时候去除空值
            if (!TextUtils.isEmpty(entryList.get(i).getValue())) {
                // An entry prints as key=value, so with a=1, b empty and c=x the string becomes
                // a=1&c=x; values here are not URL-encoded.
                strBuilder.append(entryList.get(i)).append("&");
            }
        }
        // The last '&' is replaced by the app key, and the lowercase MD5 of the result becomes the
        // sign, which is added after hashing and so is not part of its own input.
        strBuilder.deleteCharAt(strBuilder.length() - 1).append(TwBaseInfo.gAppKey);

        params.put("sign", MD5.getNativeMD5String(strBuilder.toString()).toLowerCase());
        return params;
    }
    /**
     * 获取登录之后的url
     */
    public static String getUrl(Context context, TwUser user){
        String system_model = "";
        // The stored init data is JSON; an empty stored value makes Gson return null, which keeps
        // the default game URL below.
        String initData = String.valueOf(SPUtils.get(context, "INITLOGINDATA", ""));
        InitBean initBean = new Gson().fromJson(initData, InitBean.class);
        // request_id hashes the app key, the current time and a random number below 65535, so each
        // built URL carries its own id.
        String baseUrlParam = "appid=" + SdkInfoReflect.getAppId() + "&user_name=" + user.getUsername() + "&user_id=" +
                user.getUserID() + "&sessionid=" + user.getToken() + "&version=" + SdkInfoReflect.getVersionCode() + CommonFunctionUtils.getVersion(context) +
                "&kdVersion=" + SdkInfoReflect.getVersionName() + "&os=android&imei=" + CommonFunctionUtils.getDeviceParams(context) + "&devicebrand=" + SystemUtil.getDeviceBrand() +
                "&system_version=" + SystemUtil.getSystemVersion() + "&mnos=" + SystemUtil.getNetwordType(context) + "&agent_id=" + CommonFunctionUtils.getAgentId(context)
                + "&site_id=" + CommonFunctionUtils.getSiteId(context) + "&request_id=" + MD5.getMD5String(TwBaseInfo.gAppKey + System.currentTimeMillis() + new Random().nextInt(65535));
        String gameUrl = "https://www.gameportal.example" + "/api/h5/inGame.php?";
        if (initBean != null && initBean.getData() != null && initBean.getData().getInGameConfig() != null) {
            // A URL from the stored in-game config replaces the default, and the added '?' lets
            // appendParams append the query directly.
            gameUrl = initBean.getData().getInGameConfig().getUrl() + "?";
        }
        try {
            // Only the model string is URL-encoded before splitting; on an encoding error it stays
            // empty and "model=" is then dropped by String2Map.
            system_model = URLEncoder.encode(SystemUtil.getSystemModel(), "utf-8");
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.i("eltator", "gameUrl编码异常");
        }
        String modelParam = "&model=" + system_model;
        // The joined parameter string is parsed into a map and signed, and the result is appended
        // to the base URL.
        Map<String,String> paramMap = UrlUtil.appendSign(UrlUtil.String2Map(baseUrlParam + modelParam));
        gameUrl = UrlUtil.appendParams(gameUrl, paramMap);

        return gameUrl;
    }
}
