/*
 * Robolectric tests for the SDK singleton, run against the shared local TestServer. The tests
 * cover callback forwarding, application proxies named in manifest metadata, the requests sent at
 * start-up, channel login confirmation, and the common request params with the stored user. The
 * singletons and the server outlive a single test. For that reason reset() clears the fields and
 * login state an earlier test may have left, and most checks pick out this test's own requests by
 * a marker value. Calls into listeners are captured by dynamic proxies built in rec(), which
 * record into log and last.
 */
package com.eltator.game.sdk;

import static com.eltator.TestServer.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.eltator.TestServer;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.data.source.access.*;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.*;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TWSDKTest {
    /**
     * Static because the SDK creates P and Q itself from class names, so they have no reference to
     * the test instance; each entry is the runtime class's simple name plus an event suffix.
     */
    static final List<String> proxyCalls = new ArrayList<>();
    final TWSDK sdk = TWSDK.getInstance();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by every rec() proxy with the method name and its printed arguments, so a whole call
     * sequence can be compared as one string.
     */
    final List<String> log = new ArrayList<>();
    /**
     * Arguments of the most recent recorded call; tests poll it with await to learn that an
     * asynchronous answer has arrived.
     */
    Object[] last;

    public static class P implements TWApplicationListener {
        /**
         * Uses the runtime class, so Q, which inherits every method, records "Q.attach" rather
         * than "P.attach" and the two proxies can be told apart.
         */
        void add(String s) { proxyCalls.add(getClass().getSimpleName() + s); }
        public void onTwProxyAttachBaseContext(Context c) { add(".attach"); }
        public void onTwProxyCreate(Application a) { add(".create"); }
        public void onTwProxyConfigurationChanged(Configuration c) { add(".config"); }
    }

    public static class Q extends P {
    }

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void reset() throws Exception {
        // The connect singleton's activity and callback and the SDK's context are nulled, the
        // stored INITLOGINDATA preference is removed, and the user and session are cleared, so
        // each test starts logged out.
        TwConnectSDK connect = TwConnectSDK.getInstance();
        for (Object[] o : new Object[][]{{connect, "activity"}, {connect, "twSDKCallBack"}, {sdk, "context"}}) {
            // getDeclaredField looks only at the exact runtime class, so each named field must be
            // declared there and not in a superclass.
            Field f = o[0].getClass().getDeclaredField((String) o[1]); // left by earlier tests
            f.setAccessible(true);
            f.set(o[0], null);
        }
        SPUtils.remove(app, "INITLOGINDATA");
        sdk.setUser(null);
        TwBaseInfo.gSessionObj.clear();
    }

    @SuppressWarnings("unchecked")
    <T> T rec(Class<T> type) {
        // Proxy.newProxyInstance needs an interface, so type must be one. equals is answered by
        // identity so the SDK can compare listeners without the comparison being logged. Every
        // other method is logged and returns null, and a method returning a primitive would then
        // throw NullPointerException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            if (m.getName().equals("equals")) {
                return p == a[0];
            }
            // A call with no arguments arrives with a null array and is printed as "[]".
            log.add(m.getName() + Arrays.toString(a == null ? new Object[0] : a));
            last = a;
            return null;
        });
    }

    static String join(Map<String, String> form, String... keys) {
        // String.join prints an absent key as "null", so {appid=1001, os=android} with keys appid,
        // os, user_id gives "1001 android null".
        return String.join(" ", Arrays.stream(keys).map(form::get).toArray(String[]::new));
    }

    /** The last form posted with key = value. */
    static Map<String, String> sent(String path, String key, String value) {
        // reduce((x, y) -> y) keeps the later of each pair, so the most recent matching form wins;
        // the result is null when none matches.
        return TestServer.get().requests(path).stream().filter(f -> value.equals(f.get(key))).reduce((x, y) -> y)
                .orElse(null);
    }

    @Test
    public void forwardsLifecycleProxiesAndExtraEvents() throws Exception {
        TWActivityCallback cb = rec(TWActivityCallback.class);
        // The second identical set and the null set must not change forwarding: every call below
        // must reach cb exactly once, so the duplicate is not added twice and null does not remove
        // cb.
        sdk.setActivityCallback(cb);
        sdk.setActivityCallback(cb);
        sdk.setActivityCallback(null);
        for (Method m : TWActivityCallback.class.getMethods()) {
            // Arguments are made from the parameter types: int gets 3, boolean gets true and
            // anything else gets null, so (int, boolean, Intent) becomes [3, true, null].
            Object[] args = Arrays.stream(m.getParameterTypes()).map(t -> t == int.class ? (Object) 3
                    : t == boolean.class ? true : null).toArray();
            // Each callback method needs a public TWSDK method with the same name and parameter
            // types, or getMethod throws NoSuchMethodException.
            TWSDK.class.getMethod(m.getName(), m.getParameterTypes()).invoke(sdk, args);
            assertEquals(Collections.singletonList(m.getName() + Arrays.toString(args)), log);
            log.clear();
        }

        // Empty names are skipped, unknown ones dropped; a second attach does not add them twice.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("ELTATOR_APPLICATION_PROXY_NAME", P.class.getName() + ",,no.Such,.Missing," + Q.class.getName());
        sdk.onAppAttachBaseContext(app, app);
        sdk.onAppAttachBaseContext(app, app);
        sdk.onAppCreate(app);
        sdk.onAppConfigurationChanged(app, null);
        // There are two attaches, so each of P and Q gets two attach calls rather than four;
        // create and config follow once each, in the metadata order.
        assertEquals("[P.attach, Q.attach, P.attach, Q.attach, P.create, Q.create, P.config, Q.config]",
                proxyCalls.toString());

        sdk.setExtraEventListener(rec(TwExtraEventListener.class));
        sdk.setExtraChangedCallBack(rec(ExtraChangedCallBackAdapter.class));
        sdk.sendExtraEvent("share", null);
        sdk.extraChanged(7, "ext", null);
        // Both extra paths hand their arguments through unchanged, including null.
        assertEquals("[onEvent[share, null], onExtraChanged[7, ext, null]]", log.toString());
    }

    @Test
    public void startRequestsCarryTheAppsIds() throws Exception {
        // With the ids and context nulled, start-up must reload them from the app's own
        // configuration; 1001 below comes from there, not from this test.
        TwBaseInfo.gAppId = TwBaseInfo.gAppKey = TwBaseInfo.gChannelId = null;
        TwBaseInfo.gContext = null;
        // The shared server keeps posts from every test, so this oaid value lets sent() find the
        // requests made by this start only.
        TwBaseInfo.gOAId = "t12"; // marks this start's requests
        sdk.onAppAttachBaseContext(app, app);
        sdk.onAppCreate(app);
        await("IPv4 lookup and report sent", () -> sent("/sdk/ipv4", "oaid", "t12") != null
                && sent("/sdk/log", "oaid", "t12") != null);
        Map<String, String> ip = sent("/sdk/ipv4", "oaid", "t12");
        // The sign is MD5 of the app key followed by the request's own time field, so a time of
        // "1234" gives MD5("appkey_10011234").
        assertEquals("1001 eltator com.eltator.shcqhzb " + MD5.getMD5String("appkey_1001" + ip.get("time")),
                join(ip, "appid", "mtype", "packageName", "sign"));
        assertEquals("1000 1001 eltator com.eltator.shcqhzb",
                join(sent("/sdk/log", "oaid", "t12"), "code", "appid", "mtype", "package_name"));
    }

    @Test
    public void channelLoginVerifiesOpenidAndToken() throws Exception {
        sdk.developInfo = new TWSDKParams(new Properties());
        // A real login against the test server supplies a valid session id, which is used below as
        // the channel access token.
        AccessRepository.provide().login("t5chan", "pw", rec(Contract.LoginCallback.class));
        await("login answered", () -> last != null);
        String sid = ((LoginInfoBean) last[0]).getSessionId();
        log.clear();
        sdk.setLoginForResultListern(rec(LoginForResultListern.class));
        sdk.setSDKListener(rec(TWSDKListener.class));
        // Counts earlier confirm posts so that only this test's posts are compared.
        int before = TestServer.get().requests("/sdk/channelLoginConfirm").size();

        // Bad JSON clears the in-flight flag; a call while one is in flight is dropped.
        String good = "{\"openid\":\"t5chan\",\"access_token\":\"" + sid + "\"}";
        // The first call fails on parsing with code 1. The second sends the wrong token to the
        // server and waits for its answer. The third, sent while that answer is pending, is
        // dropped, so the server sees only one confirm post.
        sdk.onLoginResult("{bad", "qd");
        sdk.onLoginResult(good.replace(sid, "nope"), "qd");
        sdk.onLoginResult(good, "qd");
        await("stale token answered", () -> log.size() == 2);
        assertEquals("[onError[1, 登录结果无效], onError[4, 登录已失效]]", log.toString());
        log.clear();
        assertEquals(before + 1, TestServer.get().requests("/sdk/channelLoginConfirm").size());
        assertNull(sdk.getUser());

        // With no request pending, the valid token is accepted. One listener gets onSucceed and
        // the other onAuthResult with the new user and true, and the session takes the openid as
        // name together with the user's id.
        sdk.onLoginResult(good, "qd");
        await("channel login answered", () -> log.size() == 2);
        TwUser user = sdk.getUser();
        assertEquals("onAuthResult[" + user + ", true]", log.get(1));
        assertEquals("t5chan t5chan" + user.getUserID(), user.getUsername() + " " + TwBaseInfo.gSessionObj.getUname()
                + TwBaseInfo.gSessionObj.getUid());
        assertTrue(log.get(0).startsWith("onSucceed") && user.isSuc());

        log.clear();
        sdk.setUser(null);
        // Neither payload sets a user: the first has a user id but an empty token, and the second
        // has a token but no user id; both give error code 1.
        for (String info : new String[]{"{\"userID\":5,\"token\":\"\"}", "{\"token\":\"t\"}"}) {
            sdk.onLoginResultSuccess(JsonUtils.fromJson("{\"data\":{\"userInfo\":" + info + "}}", GetTokenResult.class),
                    "qd", true);
        }
        assertEquals("[onError[1, token或用户ID为空], onError[1, token或用户ID为空]]", log.toString());
        assertNull(sdk.getUser());
    }

    @Test
    public void commonParamsReachServerAndUserIsKept() throws Exception {
        TwBaseInfo.gAppId = "1001";
        TwBaseInfo.gAppKey = "appkey_1001";
        TwBaseInfo.gContext = app;
        TwHttpUtils http = TwHttpUtils.getInstance();
        Map<String, String> p = new HashMap<>(http.getCommonParams());
        // Without a user or session, sessionid and user_id are still present in the map, as nulls.
        assertEquals("1001 android 1.0.0 100 com.eltator.shcqhzb null null", join(p, "appid", "os", "sdk_version",
                "sdk_version_code", "package_name", "sessionid", "user_id"));

        sdk.setUser(JsonUtils.fromJson("{\"userID\":42,\"username\":\"t5u\"}", TwUser.class));
        TwBaseInfo.gSessionObj.setInfoBean(app, JsonUtils.fromJson("{\"sessionId\":\"s5\",\"data\":{}}",
                LoginInfoBean.class));
        // The special param is added after the common ones, so it replaces the common mtype in
        // every request built while it is set.
        sdk.addSpecialCommonParams("mtype", "t5"); // put last, over the common one
        sdk.addExtParamToJsonObject("t5e", "x");
        // Clearing the cached address makes onAppCreate look it up again from the test server,
        // which answers 127.0.0.1.
        TwBaseInfo.IPV4 = null;
        sdk.onAppCreate(app);

        // The IP lookups go with the old set; log reports add device fields and the IP found.
        await("IP found and asked with mtype t5",
                () -> "127.0.0.1".equals(TwBaseInfo.IPV4) && sent("/sdk/ipv4", "mtype", "t5") != null);
        p = sent("/sdk/ipv4", "mtype", "t5");
        assertEquals(MD5.getMD5String("appkey_1001" + p.get("time")) + " 1.0.0 com.eltator.shcqhzb 42",
                join(p, "sign", "sdkversion", "packageName", "user_id"));
        // The report code is also used as the await marker, so a later report from another test
        // cannot be mistaken for this one.
        LogReportUtils.getDefault().onReport("t5", null);
        await("log report t5 sent", () -> sent("/sdk/log", "code", "t5") != null);
        p = sent("/sdk/log", "code", "t5");
        assertEquals("127.0.0.1 s5 42 t5u t5", join(p, "ipv4_v2", "sessionid", "user_id", "user_name", "mtype"));
        // The extra param set with addExtParamToJsonObject arrives inside the exh_data JSON string
        // rather than as a form field of its own.
        assertTrue(!p.get("uuid").isEmpty() && p.get("exh_data").contains("\"t5e\":\"x\""));
        sdk.removeSpecialCommonParams("mtype");
        assertNotEquals("t5", http.getCommonParams().get("mtype"));

        // setUser persists the user as JSON under global_user. setUser(null) removes it from
        // memory and storage, and getUser then falls back to reading that preference when no user
        // is held.
        assertTrue(((String) SPUtils.get(app, "global_user", "")).contains("\"username\":\"t5u\""));
        sdk.setUser(null);
        assertFalse(sdk.getUser() != null || SPUtils.contains(app, "global_user"));
        SPUtils.put(app, "global_user", "{\"username\":\"kept\"}");
        assertEquals("kept", sdk.getUser().getUsername());
    }
}
