/*
 * Acts as one shared hub between the host app, the game and the SDK plugins. It forwards
 * Application and Activity lifecycle calls to registered listeners, runs login verification, keeps
 * the current user, and installs the common parameters added to HTTP requests. Startup needs
 * onAppAttachBaseContext first, which reads config params and metadata and builds proxy listeners,
 * then onAppCreate, which stores the application and installs the parameter providers;
 * init(Activity) supplies the activity behind getContext. A login goes from onLoginResult through
 * one of two verify calls to onLoginResultSuccess and onAuthResult, which stores the user and
 * notifies listeners. The user is guarded by lock and persisted under "global_user";
 * extParamObject and mSpecialCommonParams are merged into every request's params.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.lifecycle.Lifecycle;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.FromMateDataUtils;
import com.eltator.gamesdk.utils.GetSingInfoUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.SystemUtil;
import com.eltator.gamesdk.utils.TWEncryptUtils;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TWSDK {
    /**
     * Prefix joined onto any application proxy name that starts with "." in
     * newApplicationInstance.
     */
    private static final String DEFAULT_PKG_NAME = "com.a.b.c.a";
    /**
     * Metadata key whose value is a comma-separated list of TWApplicationListener class names,
     * read in onAppAttachBaseContext.
     */
    private static final String APP_PROXY_NAME = "ELTATOR_APPLICATION_PROXY_NAME";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TWSDK instance;
    /**
     * Set by onAppCreate; getApplication falls back to ContextHolder while it is still null.
     * getUser and setUser pass it to SPUtils directly.
     */
    public Application application;
    /**
     * Filled by onAppAttachBaseContext. onLoginResultSuccess and onResultByChannel call getBoolean
     * on it, so they need that step to have run.
     */
    public TWSDKParams developInfo;
    private Bundle metaData;
    /**
     * Activity stored by init and returned by the deprecated getContext; onAuthResult uses it for
     * the pay-failure order lookup.
     */
    private Activity context;
    private Handler mainThreadHandler;
    private TokenResultCallBack tokenResultCallBack;
    private LoginForResultListern loginForResultListern;

    /**
     * Copied from the verified user in onAuthResult and read through getSDKUserID.
     */
    private String sdkUserID = null; //SDK用户ID

    /**
     * In-memory copy of the logged-in user. onAuthResult replaces it in memory only, while setUser
     * also writes it to preferences.
     */
    private TwUser user = null; //个人信息
    /**
     * Guards user in getUser and setUser so a lazy reload from preferences and a write cannot
     * interleave.
     */
    private final Object lock = new Object();
    /**
     * Set when onLoginResult starts a verification and cleared on every failure or success path,
     * so only one login verification runs at a time.
     */
    private boolean mIsLogin;
    /**
     * TWSDKListener, TWActivityCallback and TWApplicationListener instances are called in the
     * order they were added; the setters skip nulls and duplicates.
     */
    private final List<TWSDKListener> listeners = new ArrayList<>();
    private final List<TWActivityCallback> activityCallbacks = new ArrayList<>(1);
    private final List<TWApplicationListener> applicationListeners = new ArrayList<>(2);
    private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;
    private TwExtraEventListener twExtraEventListener;

    /**
     * Extra key/value pairs that both common-parameter providers copy in last, after all built-in
     * fields.
     */
    private ConcurrentHashMap<String, String> mSpecialCommonParams = new ConcurrentHashMap<>();
    /**
     * Serialized into the exh_data parameter. Both writers and readers synchronize on the object
     * itself.
     */
    private JSONObject extParamObject = new JSONObject();


    private TWSDK() {
        // Bound to the main looper, so runOnMainThread can post from any thread.
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static TWSDK getInstance() {
        if (instance == null) {
            instance = new TWSDK();
        }
        return instance;
    }

    public void acceptAgree() {
        // Does nothing unless TwConnectSDK has an agreement callback registered.
        if (TwConnectSDK.getInstance().getTwSDKAgreementCallBack() != null) {
            TwConnectSDK.getInstance().getTwSDKAgreementCallBack().onAccept();
        }
    }

    /**
     * 添加媒体失败的订单信息到本地数据库
     */
    public void addMediaReportOrderInfoToDBForFail(TWPayParams payParams) {
        LogUtil.e("添加一个媒体失败订单");
        // A row is inserted only when the lookup finds none for this order id, so repeated
        // failures of one order keep a single record. The lookup, the insert and the delete in
        // removeMediaReportOrderInfoToDB all use the same trailing flag 1.
        Order storedOrder = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TwConnectSDK.getInstance().getActivity(), payParams.getOrderID(), 1);
        if (storedOrder == null) {
            Order order = new Order();
            order.setOrderId(payParams.getOrderID());
            order.setIsReportFail(1); //表示失败订单
            // The full pay params are stored as JSON so the order can be rebuilt from the database
            // later.
            order.setPayParams(JsonUtils.toJson(payParams));
            OrderDbUtils.getDefault().saveOrderInfo(TwConnectSDK.getInstance().getActivity(), order);
            LogUtil.e("添加一个媒体失败订单,  添加成功");
        }
        // Runs on every call, whether a row was added or already existed.
        TwConnectSDK.getInstance().getTwWorker().queryFailReportOrderInfo();
    }

    public void extraChanged(int channelid, String extra, Bundle bundle) {
        // The event is dropped when no adapter has been set through setExtraChangedCallBack.
        if (extraChangedCallBackAdapter != null) {
            extraChangedCallBackAdapter.onExtraChanged(channelid, extra, bundle);
        }
    }

    public Application getApplication() {
        // Before onAppCreate this depends on ContextHolder. The cast throws ClassCastException if
        // the held context is not an Application.
        if (application == null) {
            application = (Application) ContextHolder.getContext();
        }
        return application;
    }

   //获取用户信息
    public TwUser getUser() {
        // Returns the cached user, or on first use restores it from the "global_user" JSON in
        // preferences. Example: after setUser(u) and a process restart, user is null, so the
        // stored JSON is parsed back into a TwUser. It returns null when the key is missing or its
        // value is empty.
        synchronized (lock) {
            if (user == null && SPUtils.contains(application, "global_user")) {
                String json = String.valueOf(SPUtils.get(application, "global_user", ""));
                if (!TextUtils.isEmpty(json)) {
                    user = new Gson().fromJson(json, TwUser.class);
                }
            }
        }
        return user;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each Activity hook from here on passes its call, unchanged, to every registered
        // TWActivityCallback in order.
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        // Clearing first means a repeated attach rebuilds the list instead of adding the same
        // proxies twice.
        applicationListeners.clear();
        // Config is read from the base context because the Application is not usable yet at this
        // stage.
        developInfo = SdkConfigReader.getInstance().readSdkParams(base);
        metaData = SdkConfigReader.getInstance().readMetaData(base);
        try {
            // The lifecycle observer is loaded by reflection. Any failure is printed and ignored,
            // and startup continues without it.
            Lifecycle.registerObservers((FrameworkLifecycleObserver) Class.forName("com.eltator.gamesdk.eventlistener.TwLifecycleListener").newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (metaData.containsKey(APP_PROXY_NAME)) {
            // Segments are not trimmed here. Given "a.Foo,,.Bar", the empty middle segment is
            // skipped, ".Bar" gets the default package prefix, and " .Bar" with a leading space
            // would not get the prefix. Names that cannot be loaded return null and are left out.
            String[] proxyNames = metaData.getString(APP_PROXY_NAME).split(",");
            for (String name : proxyNames) {
                if (!TextUtils.isEmpty(name)) {
                    LogUtil.d("add a new application listener:" + name);
                    TWApplicationListener proxyApp = newApplicationInstance(name);
                    if (proxyApp != null) {
                        applicationListeners.add(proxyApp);
                    }
                }
            }
        }
        // Proxies get attachBaseContext only after the whole list is built, in metadata order.
        for (TWApplicationListener proxyApp : applicationListeners) {
            proxyApp.onTwProxyAttachBaseContext(base);
        }

        FrameworkLifecycleProxy.of().attachBaseContext(base);
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // Configuration changes are forwarded only to the application proxies here; Activity-level
        // changes go through onConfigurationChanged.
        for (TWApplicationListener proxyApp : applicationListeners) {
            proxyApp.onTwProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppCreate(Application application) {
        // The application and ContextHolder are set before the proxies' onTwProxyCreate, so
        // getApplication and getUser already have a context by then.
        this.application = application;
        ContextHolder.init(application);
        LogUtil.init(application);

        for (TWApplicationListener proxyApp : applicationListeners) {
            proxyApp.onTwProxyCreate(application);
        }
        // Installs the request-parameter providers before the IP lookups below start making
        // requests.
        initCommonRequestParamsListener(application);
        // The lookups run asynchronously; until they succeed, requests carry whatever IPV4 and
        // IPV6 values TwBaseInfo already holds.
        loadIPV46();
        FrameworkLifecycleProxy.of().onApp(application);
        LogReportUtils.getDefault().initLogReport(application);
    }

    /**
     * 点击返回
     */
    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration cfg) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(cfg);
            }
        }
    }

    @Deprecated
    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onCreate(savedInstanceState);
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onLoginResultSuccess(GetTokenResult result, String channelId, boolean isAllowCallbackToCp) {
        // Cleared before validation so that a new login can start even if this result is rejected
        // below.
        mIsLogin = false;
        SDKPlugin.getInstance().dismissLoadingDialog(getContext());

        // A result with an empty token or a user ID of 0 is treated as a failure with code 1. The
        // method returns before onAuthResult, so the stored user and the TWSDKListeners are left
        // unchanged.
        if (TextUtils.isEmpty(result.getData().getUserInfo().getToken()) || result.getData().getUserInfo().getUserID() == 0) {
            int code = 1;
            String message = "token或用户ID为空";
            TwConnectSDK.getInstance().showErrorAuthResult(code, message, result.getRequestId());
            if (loginForResultListern != null) {
                loginForResultListern.onError(code, message);
            }
            LogReportUtils.getDefault().onLoginErrorReport(1, code, "uid或token为空", "", "");
            return;
        }
        // The result listener is told of success before onAuthResult stores the user and notifies
        // the TWSDKListeners.
        if (loginForResultListern != null) {
            loginForResultListern.onSucceed(result);
        }
        onAuthResult(result.getData().getUserInfo(), channelId, isAllowCallbackToCp);

        // When isEltator() is false, the login and retention reports are sent at once. Otherwise
        // they are sent only when no "twRegisterSuccessDialog" fragment exists or the one found is
        // not visible, and the float view is set up as well.
        if (!TwConnectSDK.isEltator()) {
            LogReportUtils.getDefault().onLoginResult(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
            LogReportUtils.getDefault().onRetainedReport(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
        } else if (result.getData() != null && TwBaseInfo.gChannelId != null && TwConnectSDK.isEltator()
                || ChannelControlManager.isEltator()) {
            Fragment prev = TwConnectSDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("twRegisterSuccessDialog");
            if (prev != null) {
                DialogFragment df = (DialogFragment) prev;
                if (!df.isVisible()) {
                    LogReportUtils.getDefault().onLoginResult(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                    LogReportUtils.getDefault().onRetainedReport(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                }
            } else {
                LogReportUtils.getDefault().onLoginResult(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                LogReportUtils.getDefault().onRetainedReport(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
            }
            SDKPlugin.getInstance().initFloatView(TwConnectSDK.getInstance().getActivity());
        }
        // Permissions are requested here only when isAdvanceInitChannel is false or missing from
        // the params.
        if (!developInfo.getBoolean("isAdvanceInitChannel", false)) {
            SDKPlugin.getInstance().applyPermission(TwConnectSDK.getInstance().getActivity(), TwConnectSDK.getInstance().getInitBeforeBean());
        }
        LogUtil.e("二次认证成功");
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    public void onResult(final int statusCode, final String msg) {
        // Unlike onResultByChannel, every status is passed to all listeners without any check.
        for (TWSDKListener listener : listeners) {
            listener.onResult(statusCode, msg);
        }
    }

    public void onResume() {
        // Cocos2d-x is resumed before the registered callbacks get onResume.
        SafeLibUtil.resumeCocos2dx(getContext());
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * 删除已经发送成功的媒体
     */
    public void removeMediaReportOrderInfoToDB(String orderId) {
        LogUtil.e("删除一个媒体失败订单");
        // The lookup uses the TwConnectSDK activity and the delete uses the application; the
        // delete happens only when a matching row exists.
        Order storedOrder = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TwConnectSDK.getInstance().getActivity(), orderId, 1);
        if (storedOrder != null) {
            OrderDbUtils.getDefault().delOrderInfo(TWSDK.getInstance().application, orderId, 1);
        }
        // Runs whether or not anything was deleted.
        TwConnectSDK.getInstance().getTwWorker().queryFailReportOrderInfo();
    }

    public void runOnMainThread(Runnable runnable) {
        // Posting defers the runnable to a later message-loop turn even when called on the main
        // thread.
        if (this.mainThreadHandler != null) {
            this.mainThreadHandler.post(runnable);
        } else if (this.context != null) {
            this.context.runOnUiThread(runnable);
        }
    }

    public void sendExtraEvent(String event, Bundle bundle) {
        // Dropped silently when no TwExtraEventListener is set.
        if (twExtraEventListener != null) {
            twExtraEventListener.onEvent(event, bundle);
        }
    }

    public void setActivityCallback(TWActivityCallback callback) {
        // A callback equal to one already registered is skipped, so a callback cannot be called
        // twice for one event.
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public void setSDKListener(TWSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public void setUser(TwUser info) {
        // A null argument clears both the memory copy and the "global_user" entry. Any other user
        // is stored and written as JSON, so getUser can restore it after a restart.
        if (info == null) {
            synchronized (this.lock) {
                this.user = null;
                SPUtils.remove(application, "global_user");
            }
        } else {
            synchronized (this.lock) {
                this.user = info;
                SPUtils.put(application, "global_user", JsonUtils.toJson(user));
            }
        }
    }

    /**
     * A null info still shows the announcement, gives the token callback false and passes null to
     * every listener; only the user storage and order checks are skipped.
     */
    private void onAuthResult(TwUser info, String channelId, boolean isAllowCallbackToCp) {
        boolean success = false;
        SDKPlugin.getInstance().dismissLoadingDialog(getContext());

        if (info != null) {
            sdkUserID = info.getSdkUserID();
            // "login_type" in preferences holds a JSON string, and its loginType field is merged
            // into the user's extension.
            String loginType = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), "login_type", "");

            if (!TextUtils.isEmpty(loginType)) {
                try {
                    JSONObject jsonObject = new JSONObject(loginType);
                    // optInt returns -1 when the key is missing, and -1 is treated the same as no
                    // stored login type. Example: a stored {"loginType":2} and an extension
                    // {"a":1} give the extension {"a":1,"loginType":2}.
                    int index = jsonObject.optInt("loginType", -1);
                    if (index != -1) {
                        if (TextUtils.isEmpty(info.getExtension())) {
                            info.setExtension(loginType);
                        } else {
                            JSONObject object = new JSONObject(info.getExtension());
                            object.put("loginType", index);
                            info.setExtension(object.toString());
                        }
                    } else {
                        // When the stored JSON has no loginType, it is replaced by the current
                        // extension.
                        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "login_type", info.getExtension());
                    }
                } catch (Exception e) {
                }

            } else {
                SPUtils.put(TwConnectSDK.getInstance().getActivity(), "login_type", info.getExtension());
            }

            this.user = info;
            this.user.setSuc(true);
            // An order whose payment failed is checked again, passing the order id's hashCode and
            // its stored pay params.
            Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(context);
            if (order != null) {
                LogUtil.e("有支付订单,发起查询");
                TwConnectSDK.getInstance().getTwWorker().checkOrderResult(order.getOrderId().hashCode(), order.getPayParams(), 5000L);
            }
            TwConnectSDK.getInstance().getTwWorker().queryFailReportOrderInfo();
            success = true;
        }

        TwConnectSDK.getInstance().startAnnouncementDia();
        if (tokenResultCallBack != null) {
            // success is true exactly when info is non-null, so the callback gets info != null.
            tokenResultCallBack.onTokenResult(info == null ? false : success);
        }
        for (TWSDKListener listener : listeners) {
            listener.onAuthResult(info, isAllowCallbackToCp);
        }
    }


    public void init(Activity context) {
        // The activity is stored before plugin setup, so getContext works even if EltatorUser or
        // EltatorPay init throws; those errors are only printed.
        this.context = context;
        try {
            EltatorUser.getInstance().init();
            EltatorPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResultByChannel(final int statusCode, final String msg) {

        boolean isAdvanceInitChannel = developInfo.getBoolean("isAdvanceInitChannel", false);
        // With isAdvanceInitChannel true, status 1 triggers OAID setup instead of reaching
        // listeners. Example: (1, "ok") starts initOaid, while (2, "x") goes to every listener.
        if (statusCode == 1 && isAdvanceInitChannel) {
            TwConnectSDK.getInstance().initOaid();
        } else {
            for (TWSDKListener listener : listeners) {
                listener.onResult(statusCode, msg);
            }
        }
    }


    private TWApplicationListener newApplicationInstance(String name) {
        // Returns null for null or blank names and for class lookup or instantiation failures. A
        // loaded class that is not a TWApplicationListener fails the cast with ClassCastException,
        // which is not among the caught types and so propagates to onAppAttachBaseContext.
        if (name == null || name.trim().length() == 0) {
            return null;
        }
        String proxyName = name;
        if (name.startsWith(".")) {
            proxyName = DEFAULT_PKG_NAME + name;
        }
        try {
            // newInstance needs an accessible no-argument constructor; otherwise the catches below
            // return null.
            return (TWApplicationListener) Class.forName(proxyName).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onLoginResult(String result, String channelId, final boolean isAllowCallbackToCp) {
        try {
            // A login already in flight makes later calls return at once. The flag is cleared on
            // failure, on success, or when an exception is thrown below, which fails the login.
            if (this.mIsLogin) {
                return;
            }

            this.mIsLogin = true;

            // Leaves ISUPDATA_ACCOUNT false after any login attempt that passes the guard.
            if (TWConstants.ISUPDATA_ACCOUNT) {
                TWConstants.ISUPDATA_ACCOUNT = false;
            }

            // A malformed percent escape throws here, and the Throwable catch below turns it into
            // a failed login with code 1.
            String decodedResult = URLDecoder.decode(result, "utf-8");

            // An empty channel ID, as passed by onLoginResultQudao, falls back to the global
            // channel ID.
            if (TextUtils.isEmpty(channelId)) {
                channelId = TwBaseInfo.gChannelId;
            }

            // The fields are joined with no separators. Example: app 10 and channel 5 give
            // "appID=10channelID=5extension=" + decoded result + app key, which is MD5-hashed and
            // lowercased.
            StringBuilder tSB = new StringBuilder();
            tSB.append("appID=").append("" + TwBaseInfo.gAppId).append("channelID=")
                    .append(channelId).append("extension=").append(decodedResult).append(TwBaseInfo.gAppKey);

            String sign = TWEncryptUtils.md5(tSB.toString()).toLowerCase();
            // The loading dialog stays up until a verify callback or the catch below dismisses it.
            SDKPlugin.getInstance().showLoadingDialog(getContext(), "");

            // The eltator path ignores result and verifies with the session name and session id
            // already held in TwBaseInfo.
            if (TwConnectSDK.isEltator()
                    || TwConnectSDK.getInstance().isEltatorLoginPlatform()
                    || "eltator".equals(channelId)) {
                tawnanLoginVerify(channelId, isAllowCallbackToCp);

            } else {
                // This path parses the raw, not URL-decoded, result; a missing openid or
                // access_token becomes an empty string.
                JSONObject jsonObject = new JSONObject(result);
                channelLoginVerify(jsonObject.optString("openid"),
                        jsonObject.optString("access_token"), result, channelId, isAllowCallbackToCp);
            }

        } catch (Throwable e) {
            // Any failure here clears the guard, hides the dialog and reports "登录结果无效" with code 1
            // to both the UI and the result listener.
            e.printStackTrace();
            this.mIsLogin = false;
            SDKPlugin.getInstance().dismissLoadingDialog(getContext());
            TwConnectSDK.getInstance().showErrorAuthResult(1, "登录结果无效", "");
            if (loginForResultListern != null) {
                loginForResultListern.onError(1, "登录结果无效");
            }
        }
    }

    private void loadIPV46() {
        // Both lookups write to TwBaseInfo globals, which the newer provider sends as ipv4_v2 and
        // ipv6_v2 when isLog is true.
        BusinessRepository.provide().loadIPV4(new Contract.GetDataJsonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
            }

            @Override
            public void onSuccess(String result) {
                // Failures leave the previous IPV4 value unchanged.
                // So do results of 16 characters or more.
                if (result.length() < 16) {
                    TwBaseInfo.IPV4 = result;
                }
            }
        });
        BusinessRepository.provide().loadIPV6(new Contract.GetDataJsonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
            }

            @Override
            public void onSuccess(String result) {
                // Failures leave the previous IPV6 value unchanged.
                // So do results of 130 characters or more.
                if (result.length() < 130) {
                    TwBaseInfo.IPV6 = result;
                }
            }
        });
    }

    /**
     * 添加公参
     */
    private void initCommonRequestParamsListener(final Context appContext) {


        // The newer provider uses snake_case keys and the appContext captured here, and adds
        // device and network fields only when isLog is true. The older provider further down reads
        // TwBaseInfo.gContext each time it runs.
        TwHttpUtils.getInstance().setOnCommonParamsListener(new TwHttpUtils.OnCommonParamsListener() {
            @Override
            public Map<String, String> getCommonParams(boolean isLog) {
                String appId = TwBaseInfo.gAppId;
                // This one timestamp feeds both the time field and the request_id hash, so the two
                // always match.
                long currentTimeMillis = System.currentTimeMillis();

                String packageName = "";
                String agentTypeID = "";
                if (appContext != null) {
                    packageName = appContext.getPackageName();
                    if (FromMateDataUtils.getObjectFromMateData(appContext, "AGENT_TYPE_ID") != null) {
                        agentTypeID = String.valueOf(FromMateDataUtils.getObjectFromMateData(appContext, "AGENT_TYPE_ID"));
                    }

                }

                // IdentityHashMap compares keys by reference. Built-in keys are string literals,
                // so a special key with the same text replaces one only if it is the same String
                // instance; otherwise both entries are present.
                Map<String, String> params = new IdentityHashMap<>();

                params.put("placeid", CommonFunctionUtils.getSiteId(appContext));
                params.put("agent_id", CommonFunctionUtils.getAgentId(appContext));
                params.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(appContext));
                params.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(appContext));
                params.put("time", currentTimeMillis + "");
                params.put("appid", appId);
                params.put("os", "android");
                params.put("mtype", TwBaseInfo.gChannelId);
                if (!TextUtils.isEmpty(agentTypeID)) {
                    params.put("agentTypeID", agentTypeID);
                }
                params.put("json", "1");
                params.put("sdk_version", TwVersion.getVersionName() + "");
                params.put("sdk_version_code", TwVersion.getVersionCode() + "");
                params.put("app_version", CommonFunctionUtils.getVersion(appContext));
                params.put("app_version_code", String.valueOf(CommonFunctionUtils.getVersionCode(appContext)));
                params.put("package_name", packageName);
                params.put("signature_md5", GetSingInfoUtils.signatureMD5(appContext));
                params.put("signature_sha1", GetSingInfoUtils.signatureSHA1(appContext));
                params.put("signature_sha256", GetSingInfoUtils.signatureSHA256(appContext));

                // 请求id生成规则：appkey+时间戳+随机数 的 md5值
                String request_id = MD5.getMD5String(TwBaseInfo.gAppKey + currentTimeMillis + (new Random()).nextInt(0xffff));
                params.put("request_id", request_id);
                params.put("trace_id", TwHttpUtils.getInstance().getTraceId());
                params.put("operate_env", TwBaseInfo.gRuntimeEnvironment);
                // Device and network fields are added only when isLog is true. Hardware details
                // are added only for the eltator build.
                if (isLog) {
                    if (TwConnectSDK.isEltator()) {
                        params.put("mnos", SystemUtil.getNetwordType(appContext) + "");
                        params.put("memory", MobileInfoUtil.getRamTotalMemory());
                        params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(appContext));
                        params.put("cpu_name", MobileInfoUtil.getCpuHardWare());
                        params.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
                        params.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
                        params.put("disk_size", MobileInfoUtil.getRomTotalMemory());
                        params.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
                        params.put("resolution", MobileInfoUtil.getScreenResolution(appContext));
                        String mac = SafeLibUtil.getMacAddress(appContext);
                        params.put("mac", mac);
                    }
                    if (TwBaseInfo.gDes != null) {
                        params.put("des_data", TwBaseInfo.gDes);
                    }
                    params.put("uuid", Util.getDeviceParams(appContext));
                    params.put("oaid", TwBaseInfo.gOAId);
                    params.put("devicebrand", SystemUtil.getDeviceBrand());
                    params.put("model", SystemUtil.getSystemModel());
                    params.put("system_version", SystemUtil.getSystemVersion());
                    params.put("system_version_code", String.valueOf(SystemUtil.getSystemVersionCode()));
                    params.put("sim_type", "");
                    params.put("ipv4_v2", TwBaseInfo.IPV4);
                    params.put("ipv6_v2", TwBaseInfo.IPV6);
                }

                // sessionid is sent only after a session exists; channelLoginVerify sets it on
                // success.
                if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
                    params.put("sessionid", TwBaseInfo.gSessionObj.getSessionid());
                }
                // getUser may restore the user from preferences here, so the user fields appear
                // after a restart even before a new login.
                if (TWSDK.getInstance().getUser() != null) {
                    params.put("user_id", TWSDK.getInstance().getUser().getUserID() + "");
                    params.put("user_name", TWSDK.getInstance().getUser().getUsername());
                }
                params.put("media_site_id", (String) SPUtils.get(appContext, SPUtils.MEDIA_SITE_ID, ""));
                params.put("media_sdk_version", TwBaseInfo.mediaSdkVersion);
                // Locked so the JSON is not serialized while addExtParamToJsonObject is changing
                // it.
                synchronized (extParamObject) {
                    params.put("exh_data", extParamObject.toString());
                }

                // Special params are copied last, after every built-in field.
                for (String key : mSpecialCommonParams.keySet()) {
                    params.put(key, mSpecialCommonParams.get(key));
                }
                return params;
            }
        });

        // The older provider uses camelCase keys and adds a sign of MD5(appKey + time). It always
        // includes uuid, oaid and the device fields, and omits the IP, system version code and
        // sessionid fields.
        TwHttpUtils.getInstance().setOnOldCommonParamsListener(new TwHttpUtils.OnCommonParamsListener() {
            @Override
            public Map<String, String> getCommonParams(boolean isLog) {
                String appId = TwBaseInfo.gAppId;
                long currentTimeMillis = System.currentTimeMillis();

                String packageName = "";
                String agentTypeID = "";
                // Read on every call, so a context set later is picked up. If it is still null,
                // the helpers below receive null.
                Context context = TwBaseInfo.gContext;
                if (context != null) {
                    packageName = context.getPackageName();
                    if (FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID") != null) {
                        agentTypeID = String.valueOf(FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID"));
                    }

                }

                // This sign hash uses the same timestamp as the time field, so the request's time
                // and sign always match.
                String sign = MD5.getMD5String(TwBaseInfo.gAppKey + currentTimeMillis);
                Map<String, String> params = new IdentityHashMap<>();


                params.put("placeid", CommonFunctionUtils.getSiteId(context));
                params.put("agent_id", CommonFunctionUtils.getAgentId(context));
                params.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));
                params.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));
                params.put("sign", sign);
                params.put("time", currentTimeMillis + "");
                params.put("appid", appId);
                params.put("os", "android");
                params.put("mtype", TwBaseInfo.gChannelId);
                if (!TextUtils.isEmpty(agentTypeID)) {
                    params.put("agentTypeID", agentTypeID);
                }
                params.put("uuid", Util.getDeviceParams(context));
                params.put("oaid", TwBaseInfo.gOAId);
                params.put("json", "1");
                params.put("sdkversion", TwVersion.getVersionName() + "");
                params.put("sdkVersionCode", TwVersion.getVersionCode() + "");
                params.put("appVersion", CommonFunctionUtils.getVersion(context));
                params.put("appVersionCode", String.valueOf(CommonFunctionUtils.getVersionCode(context)));
                params.put("packageName", packageName);
                params.put("signatureMD5", GetSingInfoUtils.signatureMD5(context));
                params.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(context));
                params.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(context));
                params.put("devicebrand", SystemUtil.getDeviceBrand());
                params.put("model", SystemUtil.getSystemModel());
                params.put("systemversion", SystemUtil.getSystemVersion());

                // 请求id生成规则：appkey+时间戳+随机数 的 md5值
                String request_id = MD5.getMD5String(TwBaseInfo.gAppKey + currentTimeMillis + (new Random()).nextInt(0xffff));
                params.put("request_id", request_id);
                params.put("trace_id", TwHttpUtils.getInstance().getTraceId());
                params.put("operate_env", TwBaseInfo.gRuntimeEnvironment);

                // Hardware details are added whenever isEltator() is true, with no isLog check,
                // unlike the newer provider.
                if (TwConnectSDK.isEltator()) {
                    params.put("mnos", SystemUtil.getNetwordType(context) + "");
                    params.put("memory", MobileInfoUtil.getRamTotalMemory());
                    params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
                    params.put("cpu_name", MobileInfoUtil.getCpuHardWare());
                    params.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
                    params.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
                    params.put("disk_size", MobileInfoUtil.getRomTotalMemory());
                    params.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
                    params.put("resolution", MobileInfoUtil.getScreenResolution(context));
                    String mac = SafeLibUtil.getMacAddress(context);
                    params.put("mac", mac);
                }

                if (TwBaseInfo.gDes != null) {
                    params.put("des_data", TwBaseInfo.gDes);
                }
                if (TWSDK.getInstance().getUser() != null) {
                    params.put("user_id", TWSDK.getInstance().getUser().getUserID() + "");
                    params.put("user_name", TWSDK.getInstance().getUser().getUsername());
                }

                params.put("media_site_id", (String) SPUtils.get(context, SPUtils.MEDIA_SITE_ID, ""));
                params.put("media_sdk_version", TwBaseInfo.mediaSdkVersion);
                synchronized (extParamObject) {
                    params.put("exh_data", extParamObject.toString());
                }

                for (String key : mSpecialCommonParams.keySet()) {
                    params.put(key, mSpecialCommonParams.get(key));
                }
                return params;
            }
        });
    }

    public void addExtParamToJsonObject(String key, String value) {
        // org.json throws on a null key, and the catch ignores that. A null value removes the key
        // instead of storing it.
        try {
            synchronized (extParamObject) {
                extParamObject.put(key, value);
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    public void addSpecialCommonParams(String key, String value) {
        // ConcurrentHashMap rejects a null key or value with NullPointerException, which reaches
        // the caller.
        mSpecialCommonParams.put(key, value);
    }

    public void channelLoginVerify(String openid, String accessToken, String result, final String channelId,
                                   final boolean isAllowCallbackToCp) {
        // Verifies a channel login by openid and access token and passes the result to the
        // callbacks below.
        AccessRepository.provide().loginChannelConfirm(openid, accessToken, result, new com.eltator.gamesdk.data.source.access.Contract.OnLoginConfirmCallback() {
            @Override
            public void onLoginFail(int retCode, String retData, String logUrl, String logMsg, String requestId) {
                // The failure handling matches tawnanLoginVerify: clear the guard, hide the
                // dialog, show the error, report it, and notify the result listener.
                mIsLogin = false;
                SDKPlugin.getInstance().dismissLoadingDialog(getContext());
                TwConnectSDK.getInstance().showErrorAuthResult(retCode, retData, requestId);
                LogReportUtils.getDefault().onLoginErrorReport(1, retCode, retData, logUrl, logMsg);
                if (loginForResultListern!=null){
                    loginForResultListern.onError(retCode,retData);
                }
            }

            @Override
            public void onLoginSuccess(GetTokenResult result) {
                // Before onLoginResultSuccess runs, the session is rebuilt from the returned user
                // info and session ID, so later requests carry sessionid.
                LoginInfoBean loginInfoBean = new LoginInfoBean();
                LoginInfoBean.Data data = new LoginInfoBean.Data();
                data.setUid(result.getData().getUserInfo().getUserID());
                data.setUname(result.getData().getUserInfo().getUsername());
                data.setCancelResetLogin(result.getData().getUserInfo().getCancel_reset_login());
                data.setCancelResetMsg(result.getData().getUserInfo().getCancel_reset_msg());
                loginInfoBean.setData(data);
                loginInfoBean.setSessionId(result.getSessionId());
                TwBaseInfo.gSessionObj.setInfoBean(TwConnectSDK.getInstance().getActivity(), loginInfoBean);
                onLoginResultSuccess(result, channelId, isAllowCallbackToCp);
            }
        });

    }

    @Deprecated
    public Activity getContext() {
        // Null until init(Activity) has been called.
        return context;
    }

    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public TWSDKParams getSDKParams() {
        return developInfo;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public void onLoginResult(String jsonString, String channelID) {
        // Two-argument form, which always allows the callback to the game (isAllowCallbackToCp =
        // true).
        onLoginResult(jsonString, channelID, true);
    }

    public void onWXQQLoginResult(String jsonString, String channelID) {
        onLoginResult(jsonString, channelID);
    }


    public void onLoginResultQudao(String jsonString, final boolean isAllowCallbackToCp) {
        // The empty channel ID makes onLoginResult use TwBaseInfo.gChannelId.
        onLoginResult(jsonString, "", isAllowCallbackToCp);
    }

    public void removeSpecialCommonParams(String key) {
        mSpecialCommonParams.remove(key);
    }

    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter extraChangedCallBack) {
        // Only one adapter is kept; a later call replaces the earlier one, and null turns
        // forwarding off.
        this.extraChangedCallBackAdapter = extraChangedCallBack;
    }

    public void setExtraEventListener(TwExtraEventListener extraEventListener) {
        this.twExtraEventListener = extraEventListener;
    }

    public void setGetToketResultCallBack(TokenResultCallBack callBack) {
        this.tokenResultCallBack = callBack;
    }

    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        this.loginForResultListern = loginForResultListern;
    }

    public void tawnanLoginVerify(final String channelId, final boolean isAllowCallbackToCp) {
        // Verifies with the session name and ID already held in gSessionObj. Unlike
        // channelLoginVerify, it does not rebuild the session on success.
        AccessRepository.provide().loginConfirm(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), new com.eltator.gamesdk.data.source.access.Contract.OnLoginConfirmCallback() {
            @Override
            public void onLoginFail(int retCode, String retData, String logUrl, String logMsg, String requestId) {
                // Clearing the guard on failure lets the next onLoginResult call start a fresh
                // verification.
                mIsLogin = false;
                SDKPlugin.getInstance().dismissLoadingDialog(getContext());
                TwConnectSDK.getInstance().showErrorAuthResult(retCode, retData, requestId);
                LogReportUtils.getDefault().onLoginErrorReport(1, retCode, retData, logUrl, logMsg);
                if (loginForResultListern != null) {
                    loginForResultListern.onError(retCode, retData);
                }
            }

            @Override
            public void onLoginSuccess(GetTokenResult result) {
                onLoginResultSuccess(result, channelId, isAllowCallbackToCp);
            }
        });
    }

    public interface GetToketResultCallBack {
        void getTokenResult(boolean tokenSuccess);
    }

    /**
     * onAuthResult passes true exactly when the verified user was non-null.
     */
    public interface TokenResultCallBack {
        void onTokenResult(boolean success);
    }
}
