/*
 * A request to the cashier path gets its HTML page before any check runs. Any other request body
 * must parse as a JSON object, and answer then checks tq_app_id and compares the sign header with
 * a sign computed from the nonce and timestamp headers. After those checks, answer either lists
 * the fixed channels, stores a new order under a TQ serial, or looks up a stored order for
 * exists-order-pay and order-result. An order counts as paid when markPaid named either its
 * tq_order_sn or its company_order_sn. Each failure, including a thrown exception, comes back as
 * HTTP 200 with ret 0.
 */
package com.eltator.stubs;

// Stand-in for the TianQiong pay server: the /client/pay/* calls TQSDKPayControllerImpl makes
// through Api. It checks each request's HmacSHA256 sign with the app's client secret and answers
// in the Resp shape the beans read. Orders stay unpaid unless a test's own call marks them paid
// (markPaid). The pay URL points at a plain cashier page served here.

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlator.fx.sdk.pay.api.Resp;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TianQiongPayStandIn implements HttpHandler {
    public static final String APP_ID = "tq_app_1";
    public static final String SECRET = "tq_secret_1";
    private static final String CASHIER = "/client/pay/cashier";
    /** pay_channel_id, type, show_name. */
    private static final String[][] CHANNELS = {{"1", "alipay", "支付宝"}, {"2", "alipay-qrcode", "支付宝扫码"},
            {"3", "wechat", "微信支付"}, {"4", "wechat-qrcode", "微信扫码"}};

    private final Gson gson = new Gson();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, String> paidTimes = new HashMap<>();

    /** Marks an order paid, by tq_order_sn or by the company (SDK) order number. */
    public synchronized void markPaid(String orderNo) {
        paidTimes.put(orderNo, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /** A field of the order request kept under tq_order_sn, null when there is none. */
    public synchronized String orderField(String orderSn, String key) {
        JsonObject order = orders.get(orderSn);
        return order == null ? null : text(order, key);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals(CASHIER)) {
            send(exchange, "text/html; charset=utf-8", cashier(exchange.getRequestURI().getQuery()));
            return;
        }
        Resp<Object> resp;
        try {
            resp = answer(exchange.getRequestHeaders(), path, body);
        } catch (Exception e) {
            resp = fail("bad request: " + e);
        }
        send(exchange, "application/json; charset=utf-8", gson.toJson(resp));
    }

    private synchronized Resp<Object> answer(Headers headers, String path, String body) throws Exception {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String appId = text(request, "tq_app_id");
        if (!APP_ID.equals(appId)) {
            return fail("unknown tq_app_id");
        }
        if (!sign(appId, headers.getFirst("nonce"), headers.getFirst("timestamp"), body).equals(headers.getFirst("sign"))) {
            return fail("sign error");
        }
        if (path.equals("/client/pay/channel")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] channel : CHANNELS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("pay_channel_id", Integer.parseInt(channel[0]));
                item.put("type", channel[1]);
                item.put("show_name", channel[2]);
                list.add(item);
            }
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("pay_channel_list", list);
            return ok(content);
        }
        if (path.equals("/client/pay/order")) {
            if (channelType(request) == null) {
                return fail("unknown pay_channel_id");
            }
            if (number(request, "money") <= 0) {
                return fail("money must be more than 0");
            }
            String orderSn = "TQ" + (100000 + orders.size() + 1);
            orders.put(orderSn, request);
            return ok(payContent(headers, orderSn, request));
        }
        String orderSn = text(request, "tq_order_sn");
        JsonObject order = orders.get(orderSn);
        if (order == null || !appId.equals(text(order, "tq_app_id"))) {
            return fail("order not found");
        }
        String paidTime = paidTime(orderSn, order);
        if (path.equals("/client/pay/exists-order-pay")) {
            return paidTime != null ? fail("order already paid") : ok(payContent(headers, orderSn, order));
        }
        if (path.equals("/client/pay/order-result")) {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("pay_status", paidTime != null ? 1 : 0);
            content.put("pay_time", paidTime);
            return ok(content);
        }
        return fail("unknown path " + path);
    }

    /** tq_order_sn, pay_url (the cashier page here, also the QR content) and pay_data. */
    private Map<String, Object> payContent(Headers headers, String orderSn, JsonObject order) {
        Map<String, Object> payData = new LinkedHashMap<>();
        payData.put("type", channelType(order));
        payData.put("money", number(order, "money"));
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("tq_order_sn", orderSn);
        content.put("pay_url", "http://" + headers.getFirst("Host") + CASHIER + "?tq_order_sn=" + orderSn);
        content.put("pay_data", payData);
        return content;
    }

    private synchronized String cashier(String query) {
        String orderSn = query != null && query.startsWith("tq_order_sn=") ? query.substring("tq_order_sn=".length()) : "";
        JsonObject order = orders.get(orderSn);
        if (order == null) {
            return "<html><body>order not found</body></html>";
        }
        return "<html><body>" + orderSn + " " + number(order, "money") / 100.0 + " "
                + (paidTime(orderSn, order) != null ? "paid" : "unpaid") + "</body></html>";
    }

    private String paidTime(String orderSn, JsonObject order) {
        String time = paidTimes.get(orderSn);
        return time != null ? time : paidTimes.get(String.valueOf(text(order, "company_order_sn")));
    }

    private static String channelType(JsonObject request) {
        for (String[] channel : CHANNELS) {
            if (Integer.parseInt(channel[0]) == number(request, "pay_channel_id")) {
                return channel[1];
            }
        }
        return null;
    }

    /** As AppUtil.sign: HmacSHA256 of body + tqAppId + timestamp + nonce with the secret, lower-case hex. */
    static String sign(String appId, String nonce, String timestamp, String body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((body + appId + timestamp + nonce).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int number(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static Resp<Object> ok(Object content) {
        return new Resp<Object>().setRet(1).setMsg("ok").setContent(content);
    }

    private static Resp<Object> fail(String msg) {
        return new Resp<Object>().setRet(0).setMsg(msg);
    }

    private static void send(HttpExchange exchange, String contentType, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
