/*
 * Builds order requests from a TWPayParams or an order id and posts them through TwHttpUtils.
 * createOrder reads the order id and pay notify url from the response's data object and writes
 * them back into the caller's params before onOrderCreated. query maps the whole answer to a
 * QueryOrderResultBean. Failures reach the callback with code and message only, and the request id
 * is dropped.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.http.JsonCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Orders on the SDK server: creating one and asking whether it is paid.
 */
public class PaymentRepository {
    private static PaymentRepository instance;

    public static synchronized PaymentRepository provide() {
        if (instance == null) {
            instance = new PaymentRepository();
        }
        return instance;
    }

    /**
     * Sets the server's order id and pay notify url on payParams itself.
     */
    public void createOrder(final TWPayParams payParams, final Contract.CreateOrderCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Numeric fields are sent as their String.valueOf text. The other fields are sent as the
        // params return them, null included, since HashMap accepts null values.
        params.put("price", String.valueOf(payParams.getPrice()));
        params.put("buy_num", String.valueOf(payParams.getBuyNum()));
        params.put("product_id", payParams.getProductId());
        params.put("product_name", payParams.getProductName());
        params.put("role_id", payParams.getRoleId());
        params.put("role_name", payParams.getRoleName());
        params.put("server_id", payParams.getServerId());
        params.put("server_name", payParams.getServerName());
        params.put("extension", payParams.getExtension());
        TwHttpUtils.getInstance().post("/sdk/createOrder", params, false, new JsonCallBack() {
            @Override
            public void onResult(JSONObject json, String result) {
                JSONObject data = json.optJSONObject("data");
                // A success answer without a data object becomes a failure with code -1, so
                // onOrderCreated is reached only when data is present.
                if (data == null) {
                    callback.onDataNotAvailable(-1, "no order data");
                    return;
                }
                // optString yields an empty string for a missing key, so orderID or payNotifyUrl
                // can be empty without any error.
                payParams.setOrderID(data.optString("orderID"));
                payParams.setPayNotifyUrl(data.optString("payNotifyUrl"));
                // The caller's own object is passed back, already changed, not a copy.
                callback.onOrderCreated(payParams);
            }

            @Override
            public void onError(int code, String msg, String requestId, TwHttpRequest httpRequest) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    public void query(String orderId, final Contract.QueryCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        TwHttpUtils.getInstance().post("/sdk/queryOrder", params, false, new JsonCallBack() {
            @Override
            public void onResult(JSONObject json, String result) {
                callback.onResultLoaded(JsonUtils.fromJson(result, QueryOrderResultBean.class));
            }

            @Override
            public void onError(int code, String msg, String requestId, TwHttpRequest httpRequest) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }
}
