/*
 * Puts SDK UI onto the game's activity: a loading view delegated to ProgressDialogUtils, a
 * user-centre button in the content frame, and a runtime request for the permissions the
 * init-before response lists. It also holds one shared PluginResultListener whose onLogout posts
 * TwConnectSDK.logout to the main thread with the activity of the latest initSDK. The button reads
 * TwConnectSDK's init data on each tap.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.ui.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * UI pieces of the SDK on the game's activity: loading dialog, float button, permission request.
 */
public class SDKPlugin {
    /**
     * Tags the added button so initFloatView can find it and skip a second add.
     */
    private static final String FLOAT_VIEW_TAG = "eltator_float_view";
    /**
     * Passed with the permission request and handed back to the activity's
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static SDKPlugin instance;

    /**
     * The same listener for every caller of getPluginResultListener.
     */
    private final PluginResultListener pluginResultListener = new PluginResultListener() {
        @Override
        public void onLogout() {
            // Called from page bridges, so the logout runs on the main thread.
            TWSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    TwConnectSDK.getInstance().logout(TwConnectSDK.getInstance().getActivity());
                }
            });
        }
    };

    private SDKPlugin() {
    }

    public static SDKPlugin getInstance() {
        if (instance == null) {
            instance = new SDKPlugin();
        }
        return instance;
    }

    public void showLoadingDialog(Activity activity, String msg) {
        ProgressDialogUtils.showLoading(activity);
    }

    public void dismissLoadingDialog(Activity activity) {
        ProgressDialogUtils.dismissLoading();
    }

    /**
     * Adds the user-centre button once per activity.
     */
    public void initFloatView(final Activity activity) {
        // android.R.id.content is the activity's content FrameLayout, so the FrameLayout params
        // below apply.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With no content view yet, or a button already tagged, nothing is added.
        if (content == null || content.findViewWithTag(FLOAT_VIEW_TAG) != null) {
            return;
        }
        Button button = new Button(activity);
        button.setTag(FLOAT_VIEW_TAG);
        button.setText("用户中心");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Init data is read on each tap, so a button added before init starts opening the
                // user centre once init succeeds; until then a tap does nothing.
                InitBean initBean = TwConnectSDK.getInstance().getInitBean();
                if (initBean != null && initBean.getData() != null) {
                    activity.startActivity(new Intent(activity, TwCommonWebActivity.class)
                            .putExtra("url", initBean.getData().getUserCenterUrl()));
                }
            }
        });
        // Added last, so it draws above the game's views, at the start edge and vertically
        // centred.
        content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * Requests the listed permissions that are not granted yet.
     */
    public void applyPermission(Activity activity, InitBeforeBean initBeforeBean) {
        // Any missing link, as after a failed init-before request, means no request.
        if (activity == null || initBeforeBean == null || initBeforeBean.getData() == null
                || initBeforeBean.getData().getPermissions() == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : initBeforeBean.getData().getPermissions()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Only ungranted permissions are requested, and no call is made when all are granted, e.g.
        // three listed with one granted requests two.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    public PluginResultListener getPluginResultListener() {
        return pluginResultListener;
    }

    public interface PluginResultListener {
        void onLogout();
    }
}
