/*
 * Sets up the SDK for one game activity and keeps state that other SDK classes read. initSDK
 * stores the activity and game callback, installs one TWSDKListener and an extension callback,
 * starts the TwWorker thread, then chains the init-before and init requests and keeps their parsed
 * beans. The listener maps TWSDK result codes onto the game's TwSDKCallBack and drops any code it
 * does not know. Until initSDK runs, the activity, init data and callback are null and results are
 * dropped.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKListener;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.worker.TwWorker;
import com.eltator.ui.AnnouncementDialog;

import org.json.JSONObject;

/**
 * Connects the game-facing calls to TWSDK: agreement, init against the server, result mapping to
 * the game's callback, the order worker and logout.
 */
public class TwConnectSDK {
    /**
     * Saved as true through SPUtils when the user agrees; a true value makes showAgreement accept
     * without the dialog.
     */
    private static final String AGREEMENT_KEY = "eltator_agreement_accepted";
    private static final String ROLE_REPORT_CODE = "1300";
    private static TwConnectSDK instance;

    /**
     * Activity of the latest initSDK; EltatorPay.init, startAnnouncementDia and the plugin's
     * logout use it.
     */
    private Activity activity;
    private TwSDKCallBack twSDKCallBack;
    private TwSDKAgreementCallBack twSDKAgreementCallBack;
    private TwWorker twWorker;
    /**
     * Null until the init request succeeds; EltatorPay and SDKPlugin read the pay config and
     * user-centre URL from it.
     */
    private InitBean initBean;
    /**
     * Stays null when the init-before request fails, and SDKPlugin.applyPermission then requests
     * nothing.
     */
    private InitBeforeBean initBeforeBean;
    /**
     * JSON of the last submitted role data; logout resets it to null.
     */
    private String userExtraDataString;

    /**
     * Registered once; it always hands on to the callback of the latest initSDK.
     */
    private final TWSDKListener sdkListener = new TWSDKListener() {
        @Override
        public void onResult(int code, String msg) {
            // Results arriving before initSDK sets a callback are dropped.
            if (twSDKCallBack == null) {
                return;
            }
            // Codes 1 and 2 go to init, 8 to logout, and 10, 11 and 33 to pay; any other code has
            // no case and is ignored.
            switch (code) {
                case 1:
                case 2:
                    twSDKCallBack.onInitResult(code);
                    break;
                case 8:
                    twSDKCallBack.onLogoutResult(code);
                    break;
                case 10:
                case 11:
                case 33:
                    twSDKCallBack.onPayResult(code);
                    break;
            }
        }

        @Override
        public void onAuthResult(TwUser user, boolean isAllowCallbackToCp) {
            // The login reaches the game only with a callback set, a non-null user and the allow
            // flag true.
            if (twSDKCallBack != null && user != null && isAllowCallbackToCp) {
                twSDKCallBack.onLoginResult(user);
            }
        }
    };

    private TwConnectSDK() {
    }

    public static TwConnectSDK getInstance() {
        if (instance == null) {
            instance = new TwConnectSDK();
        }
        return instance;
    }

    /**
     * The game's own channel is "eltator" in the developer config.
     */
    public static boolean isEltator() {
        TWSDKParams params = TWSDK.getInstance().getSDKParams();
        // False when TWSDK has no params yet; the Channel value must equal "eltator" exactly,
        // letter case included.
        return params != null && "eltator".equals(params.getString("Channel"));
    }

    /**
     * Shows the agreement once. After it was accepted, later calls accept at once.
     */
    public void showAgreement(final Activity activity, TwSDKAgreementCallBack callBack) {
        // Stored before either branch, so getTwSDKAgreementCallBack returns this callback whether
        // the dialog shows or not.
        this.twSDKAgreementCallBack = callBack;
        // The default false means a first run, or a run after the user declined, shows the dialog.
        if ((Boolean) SPUtils.get(activity, AGREEMENT_KEY, false)) {
            TWSDK.getInstance().acceptAgree();
            return;
        }
        // Not cancelable, so the dialog closes only through one of its two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意用户协议与隐私政策后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before acceptAgree, so the next showAgreement call skips the
                        // dialog.
                        SPUtils.put(activity, AGREEMENT_KEY, true);
                        TWSDK.getInstance().acceptAgree();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining closes the activity without saving the flag.
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * The callback and listeners are set before any request, so results of the chained requests
     * reach this call's callback; a second call replaces the activity, the callback and the
     * extension callback.
     */
    public void initSDK(final Activity activity, Bundle bundle, TwSDKCallBack callBack) {
        this.activity = activity;
        this.twSDKCallBack = callBack;
        TwBaseInfo.gContext = activity;
        TWSDK.getInstance().setSDKListener(sdkListener);
        // Extension data reaches the game as an ExtensionBean built from the channel id and extra
        // string.
        TWSDK.getInstance().setExtraChangedCallBack(new ExtraChangedCallBackAdapter() {
            @Override
            public void onExtraChanged(int channelId, String extra, Bundle data) {
                if (twSDKCallBack != null) {
                    twSDKCallBack.onExtension(new ExtensionBean(channelId, extra));
                }
            }
        });
        // Created here rather than at the first pay, so the thread is already running when
        // EltatorPay queues an order check.
        getTwWorker();
        // A failed init-before request leaves the permission list empty; init goes on.
        BusinessRepository.provide().initBefore(new Contract.GetDataJsonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                requestInit(activity);
            }

            @Override
            public void onSuccess(String result) {
                initBeforeBean = JsonUtils.fromJson(result, InitBeforeBean.class);
                requestInit(activity);
            }
        });
    }

    /**
     * On failure TWSDK gets code 2 with the server message; on success the raw response is saved
     * under INITLOGINDATA, parsed into initBean, and TWSDK.init continues startup.
     */
    private void requestInit(final Activity activity) {
        BusinessRepository.provide().init(new Contract.GetDataJsonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                TWSDK.getInstance().onResult(2, message);
            }

            @Override
            public void onSuccess(String result) {
                SPUtils.put(activity, "INITLOGINDATA", result);
                initBean = JsonUtils.fromJson(result, InitBean.class);
                TWSDK.getInstance().init(activity);
            }
        });
    }

    /**
     * No OAID provider is bundled, so gOAId keeps its value.
     */
    public void initOaid() {
        // Code 1 is the value sdkListener hands to onInitResult.
        TWSDK.getInstance().onResult(1, "init success");
    }

    public boolean isEltatorLoginPlatform() {
        return ChannelControlManager.isEltator();
    }

    public void showErrorAuthResult(int code, String msg, String requestId) {
        // requestId is left out of the toast; the code goes in parentheses, e.g. msg "Wrong
        // password" with code 1001 shows "Wrong password（错误码：1001）".
        ToastUtils.toastShow(TWSDK.getInstance().getApplication(), msg + "（错误码：" + code + "）");
    }

    public void startAnnouncementDia() {
        // Does nothing before initSDK or once its activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AnnouncementDialog().show(activity.getFragmentManager(), "announcementDialog");
    }

    public void submitExtendData(Activity activity, TWUserExtraData data) {
        // Serialised once and kept for getUserExtraDataString; if the JSON cannot be parsed back,
        // only the report is skipped and the string stays.
        userExtraDataString = JsonUtils.toJson(data);
        try {
            LogReportUtils.getDefault().onReport(ROLE_REPORT_CODE, new JSONObject(userExtraDataString));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout(Activity activity) {
        // The user, session and cached role data are cleared before code 8 is reported, so
        // anything reacting to the logout finds them already gone.
        TWSDK.getInstance().setUser(null);
        TwBaseInfo.gSessionObj.clear();
        userExtraDataString = null;
        TWSDK.getInstance().onResult(8, "logout");
    }

    public Activity getActivity() {
        return activity;
    }

    public InitBean getInitBean() {
        return initBean;
    }

    public InitBeforeBean getInitBeforeBean() {
        return initBeforeBean;
    }

    /**
     * Started on first use.
     */
    public TwWorker getTwWorker() {
        if (twWorker == null) {
            twWorker = new TwWorker("TwWorker");
            twWorker.start();
        }
        return twWorker;
    }

    public TwSDKAgreementCallBack getTwSDKAgreementCallBack() {
        return twSDKAgreementCallBack;
    }

    public String getUserExtraDataString() {
        return userExtraDataString;
    }
}
