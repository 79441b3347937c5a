/*
 * Posts each business request through TwHttpUtils and maps the answer onto a Contract callback.
 * Init, initBefore, verify-code, VIP and announcement requests use post with false as the third
 * argument and a JsonCallBack. init and initBefore hand the raw result string to onSuccess, the
 * code calls map it to BaseDataV2, and VIP and announcements map to their own beans. The IP
 * lookups use postOld with a CommomCallBack instead and trim the text answer. Requests with
 * nothing to add send null params.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.JsonCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Init data, IP lookups, verify codes, VIP info and announcements.
 */
public class BusinessRepository {
    private static BusinessRepository instance;

    /**
     * Synchronized, so concurrent first callers share one instance.
     */
    public static synchronized BusinessRepository provide() {
        if (instance == null) {
            instance = new BusinessRepository();
        }
        return instance;
    }

    /**
     * onSuccess gets the whole init JSON.
     */
    public void init(Contract.GetDataJsonCallBack callBack) {
        TwHttpUtils.getInstance().post("/sdk/init", null, false, jsonCallBack(callBack));
    }

    public void initBefore(Contract.GetDataJsonCallBack callBack) {
        TwHttpUtils.getInstance().post("/sdk/initBefore", null, false, jsonCallBack(callBack));
    }

    /**
     * The answer is the caller's IPv4 address as plain text.
     */
    public void loadIPV4(Contract.GetDataJsonCallBack callBack) {
        TwHttpUtils.getInstance().postOld("/sdk/ipv4", null, textCallBack(callBack));
    }

    public void loadIPV6(Contract.GetDataJsonCallBack callBack) {
        TwHttpUtils.getInstance().postOld("/sdk/ipv6", null, textCallBack(callBack));
    }

    public void sendVerifyCode(String phone, String type, String uname, Contract.GetDataCommonCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        // uname is sent only when given; a null uname leaves the key out rather than sending an
        // empty value.
        if (uname != null) {
            params.put("uname", uname);
        }
        TwHttpUtils.getInstance().post("/sdk/sendCode", params, false, commonCallBack(callBack));
    }

    /**
     * With phone null the server checks the code against the phone this session last sent to.
     */
    public void checkVerifyCode(String code, String type, String phone, Contract.GetDataCommonCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("type", type);
        if (phone != null) {
            params.put("phone", phone);
        }
        TwHttpUtils.getInstance().post("/sdk/checkCode", params, false, commonCallBack(callBack));
    }

    public void loadVipInfo(final Contract.GetVipInfoCallBack callBack) {
        TwHttpUtils.getInstance().post("/sdk/vipInfo", null, false, new JsonCallBack() {
            @Override
            public void onResult(JSONObject json, String result) {
                callBack.onVipInfoSuccess(JsonUtils.fromJson(result, VipInfoBean.class));
            }

            @Override
            public void onError(int code, String msg, String requestId, TwHttpRequest httpRequest) {
                callBack.onDataNotAvailable(code, msg, requestId);
            }
        });
    }

    public void loadAnnouncement(int page, int size, final Contract.GetAnnouncementListCallback callBack) {
        Map<String, String> params = new HashMap<>();
        // Page and size go out as decimal text: page 2, size 20 become "2" and "20".
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        TwHttpUtils.getInstance().post("/sdk/announcement", params, false, new JsonCallBack() {
            @Override
            public void onResult(JSONObject json, String result) {
                callBack.onAnnouncementListLoad(JsonUtils.fromJson(result, AnnouncementListBean.class));
            }

            @Override
            public void onError(int code, String msg, String requestId, TwHttpRequest httpRequest) {
                callBack.onDataNotAvailable(code, msg, requestId);
            }
        });
    }

    /**
     * Shared by init and initBefore. The caller gets the unparsed result string and parses it
     * itself.
     */
    private JsonCallBack jsonCallBack(final Contract.GetDataJsonCallBack callBack) {
        return new JsonCallBack() {
            @Override
            public void onResult(JSONObject json, String result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg, String requestId, TwHttpRequest httpRequest) {
                callBack.onDataNotAvailable(code, msg, requestId);
            }
        };
    }

    /**
     * Shared by both IP lookups. It reuses GetDataJsonCallBack although the answer is plain text,
     * not JSON.
     */
    private CommomCallBack textCallBack(final Contract.GetDataJsonCallBack callBack) {
        return new CommomCallBack() {
            @Override
            public void onSucceed(String result, String requestId, TwHttpRequest httpRequest) {
                // trim removes surrounding whitespace, such as a trailing newline, before the
                // address text reaches onSuccess.
                callBack.onSuccess(result.trim());
            }

            @Override
            public void onFailure(int code, String message) {
                // CommomCallBack failures carry no request id, so an empty string fills that
                // argument of onDataNotAvailable.
                callBack.onDataNotAvailable(code, message, "");
            }
        };
    }

    /**
     * Shared by sendVerifyCode and checkVerifyCode, both answered as a BaseDataV2.
     */
    private JsonCallBack commonCallBack(final Contract.GetDataCommonCallBack callBack) {
        return new JsonCallBack() {
            @Override
            public void onResult(JSONObject json, String result) {
                callBack.onSuccess(JsonUtils.fromJson(result, BaseDataV2.class));
            }

            @Override
            public void onError(int code, String msg, String requestId, TwHttpRequest httpRequest) {
                callBack.onDataNotAvailable(code, msg, requestId);
            }
        };
    }
}
