package com.eltator.stubs;

// Stand-in for the Boom upload server (the event upload that DefaultBoomAdapter posts to).
// It checks the posted form the way DefaultBoomAdapter signs it and records accepted uploads.

import com.landebex.boomhttp.utils.Md5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoomStandIn implements HttpHandler {
    public static final String PATH = "/boom/upload";
    static final String SIGN_KEY = "YOUR_BOOM_SIGN_KEY";

    private final List<JSONObject> uploads = new ArrayList<>();

    /** Accepted uploads: {package, time, boom_message (array)}. */
    public synchronized List<JSONObject> uploads() {
        return new ArrayList<>(uploads);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int code;
        String msg;
        if (form.getOrDefault("package", "").isEmpty() || form.getOrDefault("time", "").isEmpty()
                || !form.containsKey("boom_message") || !form.containsKey("sign")) {
            code = 2;
            msg = "missing package, time, boom_message or sign";
        } else if (!sign(form).equals(form.get("sign"))) {
            code = 1;
            msg = "bad sign";
        } else {
            try {
                JSONObject upload = new JSONObject();
                upload.put("package", form.get("package"));
                upload.put("time", form.get("time"));
                upload.put("boom_message", new JSONArray(form.get("boom_message")));
                synchronized (this) {
                    uploads.add(upload);
                }
                code = 0;
                msg = "ok";
            } catch (JSONException e) {
                code = 3;
                msg = "boom_message is not a JSON array";
            }
        }
        String answer = "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** As DefaultBoomAdapter: non-empty fields but sign/boom_message/data, by key, key=value&..., + key, MD5. */
    private static String sign(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            String key = field.getKey();
            if (!key.equals("sign") && !key.equals("boom_message") && !key.equals("data")
                    && !field.getValue().isEmpty()) {
                text.append(key).append("=").append(field.getValue()).append("&");
            }
        }
        return Md5Utils.getMD5(text.substring(0, text.length() - 1) + SIGN_KEY);
    }
}
