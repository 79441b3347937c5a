/*
 * The handler decodes each url-encoded body into a form map. Paths under /page/ go to page, and
 * every other path goes to answer, which records the form under its path and then switches on the
 * path. Logins chain together: login and loginInfo issue a session id, and loginConfirm and
 * channelLoginConfirm trade a session for a token that a later loginInfo accepts. Phone checks run
 * in order through sendCode, checkCode and then accountUpgrade. A null answer becomes a 404 reply
 * and a thrown exception becomes a 500 reply. The test hooks and answer synchronize on the same
 * instance, so they see the same shared maps.
 */
package com.eltator.stubs;

// Stand-in for the game's SDK server, the one TwHttpUtils posts its forms to (init, login and its
// verification, verify codes, VIP info, announcements, IP lookups, orders, log and media pay
// reports), plus the pages its init data points at. One JDK HTTP server on 127.0.0.1 that also
// carries the TianQiong pay stand-in (/client/pay/) and the Boom upload stand-in. Every answer is
// computed from the posted form and the state earlier requests left; orders stay unpaid unless a
// test's own call marks them paid (markOrderPaid).

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    private final HttpServer server;
    private final TianQiongPayStandIn tianQiong = new TianQiongPayStandIn();
    private final BoomStandIn boom = new BoomStandIn();
    private final Random random = new Random();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Integer> uids = new HashMap<>();
    /** Session id or token → account. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** Phone → code sent; sender's session id → phone it last sent to; phones checked. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> codePhones = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    /** Order id → account that created it. */
    private final Map<String, String> orders = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    private final List<String[]> announcements = new ArrayList<>();

    private StandInServer(HttpServer server) {
        this.server = server;
        server.createContext("/", this::handle);
        server.createContext("/client/pay/", tianQiong);
        server.createContext(BoomStandIn.PATH, boom);
    }

    /** Port 0 takes a free port. */
    public static StandInServer start(int port) {
        try {
            StandInServer standIn = new StandInServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            standIn.server.start();
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getBaseUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public TianQiongPayStandIn tianQiong() {
        return tianQiong;
    }

    public BoomStandIn boom() {
        return boom;
    }

    public synchronized void markOrderPaid(String orderId) {
        paidOrders.add(orderId);
    }

    public synchronized void addAnnouncement(String title, String content) {
        announcements.add(new String[]{title, content});
    }

    /** The code last sent to phone, null when none is pending. */
    public synchronized String lastVerifyCode(String phone) {
        return codes.get(phone);
    }

    /** The forms posted to path so far, oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Object answer;
        int status = 200;
        try {
            answer = path.startsWith("/page/") ? page(path, exchange.getRequestURI().getQuery()) : answer(exchange, path, form);
        } catch (Exception e) {
            answer = "bad request: " + e;
            status = 500;
        }
        if (answer == null) {
            answer = "not found";
            status = 404;
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof JSONObject ? "application/json; charset=utf-8"
                : answer instanceof byte[] ? "image/png" : path.startsWith("/page/") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object answer(HttpExchange exchange, String path, Map<String, String> form) throws JSONException {
        requests.computeIfAbsent(path, key -> new ArrayList<>()).add(form);
        String appId = form.getOrDefault("appid", "");
        String sessionId = form.getOrDefault("sessionid", "");
        InetAddress caller = exchange.getRemoteAddress().getAddress();
        switch (path) {
            case "/sdk/ipv4":
                return caller instanceof Inet4Address ? caller.getHostAddress() : "";
            case "/sdk/ipv6":
                return caller instanceof Inet4Address ? "::ffff:" + caller.getHostAddress() : caller.getHostAddress();
            case "/sdk/init":
                if (appId.isEmpty()) {
                    return reply(form, 1, "appid 为空", null);
                }
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                return reply(form, 0, "ok", obj("inGameConfig", obj("url", base + "/page/inGame"),
                        "payConfig", obj("tqAppId", TianQiongPayStandIn.APP_ID, "tqClientSecret", TianQiongPayStandIn.SECRET,
                                "webPayUrl", base + "/page/webPay?url="),
                        "customer", obj("onkf", base + "/page/kf", "gzh_url", base + "/page/gzh.png",
                                "gzh", "gzh_" + appId, "follow_tips", "关注公众号 gzh_" + appId),
                        "userCenterUrl", base + "/page/userCenter", "isEltator", 1));
            case "/sdk/initBefore":
                return reply(form, 0, "ok", obj("permissions", new JSONArray()
                        .put("android.permission.READ_PHONE_STATE").put("android.permission.WRITE_EXTERNAL_STORAGE")));
            case "/sdk/login":
                String account = form.getOrDefault("account", "");
                String password = form.getOrDefault("password", "");
                if (account.isEmpty() || password.isEmpty()) {
                    return reply(form, 1, "账号或密码为空", null);
                }
                if (passwords.containsKey(account) && !passwords.get(account).equals(password)) {
                    return reply(form, 2, "密码错误", null);
                }
                passwords.put(account, password);
                return loginInfo(form, account);
            case "/sdk/loginInfo":
                String owner = tokens.get(form.getOrDefault("token", ""));
                return owner == null ? reply(form, 3, "token 无效", null) : loginInfo(form, owner);
            case "/sdk/loginConfirm":
                String sid = form.getOrDefault("session_id", "");
                return sessions.containsKey(sid) && sessions.get(sid).equals(form.get("uname"))
                        ? tokenResult(form, sid) : reply(form, 4, "登录已失效", null);
            case "/sdk/channelLoginConfirm":
                String token = form.getOrDefault("access_token", "");
                return sessions.containsKey(token) && sessions.get(token).equals(form.get("openid"))
                        ? tokenResult(form, token) : reply(form, 4, "登录已失效", null);
            case "/sdk/sendCode":
                String phone = form.getOrDefault("phone", "");
                if (!phone.matches("\\d{11}")) {
                    return reply(form, 1, "手机号格式错误", null);
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                codePhones.put(sessionId, phone);
                return reply(form, 0, "验证码已发送", null);
            case "/sdk/checkCode":
                String checked = form.getOrDefault("phone", codePhones.get(sessionId));
                if (checked == null || !form.getOrDefault("code", "").equals(codes.get(checked))) {
                    return reply(form, 2, "验证码错误", null);
                }
                codes.remove(checked);
                verifiedPhones.add(checked);
                return reply(form, 0, "验证成功", null);
            case "/sdk/accountUpgrade":
                if (!verifiedPhones.contains(form.getOrDefault("mobile", ""))) {
                    return reply(form, 3, "手机号未验证", null);
                }
                if (form.getOrDefault("account", "").isEmpty() || form.getOrDefault("password", "").isEmpty()) {
                    return reply(form, 1, "账号或密码为空", null);
                }
                verifiedPhones.remove(form.get("mobile"));
                passwords.put(form.get("account"), form.get("password"));
                return reply(form, 0, "升级成功", null);
            case "/sdk/vipInfo":
                String user = sessions.get(sessionId);
                if (user == null) {
                    return reply(form, 4, "未登录", null);
                }
                int paid = 0;
                for (String orderId : paidOrders) {
                    paid += user.equals(orders.get(orderId)) ? 1 : 0;
                }
                return reply(form, 0, "ok", obj("vipLevel", paid));
            case "/sdk/announcement":
                int size = Integer.parseInt(form.getOrDefault("size", "10"));
                int from = (Integer.parseInt(form.getOrDefault("page", "1")) - 1) * size;
                JSONArray list = new JSONArray();
                for (int i = Math.max(from, 0); i < Math.min(from + size, announcements.size()); i++) {
                    list.put(obj("title", announcements.get(i)[0], "content", announcements.get(i)[1]));
                }
                return reply(form, 0, "ok", obj("list", list));
            case "/sdk/createOrder":
                if (Integer.parseInt(form.getOrDefault("price", "0")) <= 0) {
                    return reply(form, 1, "金额错误", null);
                }
                String orderId = "SO" + System.currentTimeMillis() + (orders.size() + 1);
                orders.put(orderId, form.getOrDefault("user_name", sessions.get(sessionId)));
                return reply(form, 0, "ok", obj("orderID", orderId,
                        "payNotifyUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/sdk/payNotify"));
            case "/sdk/queryOrder":
                String queried = form.getOrDefault("order_id", "");
                if (!orders.containsKey(queried)) {
                    return reply(form, 1, "订单不存在", null);
                }
                boolean success = paidOrders.contains(queried);
                return reply(form, 0, "ok", obj("success", success)).put("errorMessage", success ? "支付成功" : "未支付");
            case "/sdk/log":
            case "/sdk/mediaPayReport":
                return reply(form, 0, "ok", null);
            default:
                return null;
        }
    }

    /** A new session for account, in LoginInfoBean's shape. */
    private JSONObject loginInfo(Map<String, String> form, String account) throws JSONException {
        uids.putIfAbsent(account, 10000 + uids.size() + 1);
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, account);
        return reply(form, 0, "ok", obj("uid", uids.get(account), "uname", account,
                "cancelResetLogin", 0, "cancelResetMsg", "")).put("sessionId", sid);
    }

    /** A new token and the session's user, in GetTokenResult's shape. */
    private JSONObject tokenResult(Map<String, String> form, String sid) throws JSONException {
        String account = sessions.get(sid);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return reply(form, 0, "ok", obj("userInfo", obj("userID", uids.get(account), "username", account,
                "token", token, "sdkUserID", String.valueOf(uids.get(account)), "extension", "",
                "cancel_reset_login", 0, "cancel_reset_msg", ""))).put("sessionId", sid);
    }

    private static JSONObject reply(Map<String, String> form, int code, String msg, JSONObject data) throws JSONException {
        return obj("code", code, "msg", msg, "requestId", form.getOrDefault("request_id", ""), "data", data);
    }

    private static JSONObject obj(Object... keyValues) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    /** The pages the init data points at: a QR image of the path for .png, else HTML naming path and query. */
    private static Object page(String path, String query) throws Exception {
        if (path.endsWith(".png")) {
            BitMatrix matrix = new QRCodeWriter().encode(path, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        }
        String text = (path + (query == null ? "" : "?" + URLDecoder.decode(query, "UTF-8")))
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><head><title>" + text + "</title></head><body><p>" + text + "</p></body></html>";
    }
}
