/*
 * Loads data for the account screen: the VIP info shown in the view, and a refreshed login info
 * that is stored in the global session. loadVipInfo2 follows the usual pattern of switching the
 * view's loading indicator on and, in the callback, off again before forwarding the result or
 * error, provided the view is still active. loadLoginInfo instead uses a shared progress dialog,
 * writes the returned login info into TwBaseInfo.gSessionObj, and tells the caller through an
 * optional callback.
 */
package com.eltator.ui;

import android.app.Activity;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;

public class AccountViewModel extends AbsViewModel<AccountView> {
    public AccountViewModel(AccountView accountFragment) {
        super(accountFragment);
    }

    public void loadVipInfo2() {
        // view.get() is used unchecked here, so the view must still be alive when this is called.
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadVipInfo(new Contract.GetVipInfoCallBack() {
            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                // A destroyed or released view makes the callback return without hiding the
                // indicator or passing on the result.
                if (!isActive()) {
                    return;
                }
                view.get().setLoadingIndicator(false);
                view.get().onRequestFail(code, msg, requestId);
            }

            @Override
            public void onVipInfoSuccess(VipInfoBean vipInfoBean) {
                if (!isActive()) {
                    return;
                }
                view.get().setLoadingIndicator(false);
                view.get().onVipInfoLoaded(vipInfoBean);
            }
        });
    }

    /**
     * Uses the shared ProgressDialogUtils dialog instead of the view's indicator. It is dismissed
     * even when the view is gone by the time the result arrives.
     */
    public void loadLoginInfo(final Activity activity, String accessToken, final AccountView.AccountCallback accountCallback) {
        ProgressDialogUtils.showLoading(activity);
        AccessRepository.provide().loadLoginInfoData(accessToken, new com.eltator.gamesdk.data.source.access.Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean results) {
                ProgressDialogUtils.dismissLoading();
                if (!isActive()) {
                    return;
                }
                // The session is updated only while the view is active, so a result that arrives
                // after the view is destroyed is discarded entirely.
                TwBaseInfo.gSessionObj.setInfoBean(activity,results);
                // The callback may be null, in which case the session is still updated but nobody
                // is notified.
                if (accountCallback != null) {
                    accountCallback.onInfoUpdated();

                }
            }

            @Override
            public void onLoginFail(int code, String msg, String url, String params, String requestId) {
                ProgressDialogUtils.dismissLoading();
                if (!isActive()) {
                    return;
                }
                // Only the code and message are shown in the toast; the url, params and request id
                // from the failure go nowhere.
                ToastUtils.toastShow(activity,"更新信息失败（错误码："+code + "   "+msg+"） ");
            }
        });
    }

    @Override
    public boolean isActive() {
        // Same rule as the other view models: the view must still be referenced and not destroyed.
        return view.get() != null && !view.get().isDestroyed();
    }


}
