/*
 * Runs the platform's own account login through one guarded dialog. The entered account and
 * password go to AccessRepository.login. A success dismisses the dialog, stores the session in
 * TwBaseInfo and hands the login info as JSON to TWSDK tagged "eltator". A failure shows an error
 * toast while the dialog stays open. init just reports code 1 through TWSDK.onResultByChannel.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The own platform's account login: a dialog for account and password, then the session goes to
 * TWSDK's login verification.
 */
public class EltatorUser {
    private static EltatorUser instance;
    /**
     * Keeps the latest dialog even after dismissal; isShowing is then false and login builds a new
     * one.
     */
    private AlertDialog loginDialog;

    private EltatorUser() {
    }

    public static EltatorUser getInstance() {
        if (instance == null) {
            instance = new EltatorUser();
        }
        return instance;
    }

    public void init() {
        TWSDK.getInstance().onResultByChannel(1, "init success");
    }

    /**
     * A dialog already showing is kept, so repeated calls open only one.
     */
    public void login(final Activity activity) {
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        // The layout and the three view ids are looked up by resource name at run time through
        // TwUtils.addRInfo.
        View view = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_dialog_login"), null);
        final EditText accountEditText = view.findViewById(TwUtils.addRInfo(activity, "id", "eltator_et_account"));
        final EditText passwordEditText = view.findViewById(TwUtils.addRInfo(activity, "id", "eltator_et_password"));
        Button loginButton = view.findViewById(TwUtils.addRInfo(activity, "id", "eltator_btn_login"));
        // Not cancelable, so back and outside taps leave it open; only a successful login
        // dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is kept as typed, so its spaces count.
                String account = accountEditText.getText().toString().trim();
                String password = passwordEditText.getText().toString();
                // An empty field stops here with a toast and no request.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.toastShow(activity, "请输入账号和密码");
                    return;
                }
                AccessRepository.provide().login(account, password, new Contract.LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                        // Dismissed first, so a login call made from the result handling can open
                        // a fresh dialog.
                        dialog.dismiss();
                        TwBaseInfo.gSessionObj.setInfoBean(activity, loginInfoBean);
                        TWSDK.getInstance().onLoginResult(JsonUtils.toJson(loginInfoBean), "eltator");
                    }

                    @Override
                    public void onLoginFail(int code, String msg, String url, String params, String requestId) {
                        // The dialog is left open for another try.
                        TwConnectSDK.getInstance().showErrorAuthResult(code, msg, requestId);
                    }
                });
            }
        });
        loginDialog = dialog;
        dialog.show();
    }
}
