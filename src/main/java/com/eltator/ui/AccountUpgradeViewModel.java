/*
 * Backs the account upgrade screen with three requests: send a verification code, check it, and
 * upgrade the account. Each method switches the view's loading indicator on, calls the repository,
 * and in the callback first checks isActive, then switches the indicator off and forwards either
 * the result or the error code, message and request id. The view is read through view.get() and
 * may be gone by the time a callback runs, which is why every callback returns early when the view
 * is inactive. Nothing here forces the order of the three calls; the view decides when to make
 * each.
 */
package com.eltator.ui;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class AccountUpgradeViewModel extends AbsViewModel<AccountUpgradeView> {
    public AccountUpgradeViewModel(AccountUpgradeView accountUpgradeFragment) {
        super(accountUpgradeFragment);
    }

    public void sendVerifyCode2(String phoneNum) {
        // view.get() is dereferenced without a check, so this must only be called while the view
        // is still attached.
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().sendVerifyCode(phoneNum, "5", null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                // If the view is gone the result is dropped and the indicator left as it is, since
                // there is no view to update.
                if (!isActive()) {
                    return;
                }
                view.get().setLoadingIndicator(false);
                view.get().onRequestFail(code, msg, requestId);
            }

            @Override
            public void onSuccess(BaseDataV2 baseData) {
                if (!isActive()) {
                    return;
                }
                view.get().setLoadingIndicator(false);
                view.get().onSendCodeSuccess(baseData);
            }
        });
    }


    public void checkVerifyCode2(String code) {
        view.get().setLoadingIndicator(true);
        // Sends the same literal "5" and null as sendVerifyCode2, so the check is made with the
        // same arguments the code was sent with.
        BusinessRepository.provide().checkVerifyCode(code, "5", null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                if (!isActive()) {
                    return;
                }
                view.get().setLoadingIndicator(false);
                view.get().onRequestFail(code, msg, requestId);
            }

            @Override
            public void onSuccess(BaseDataV2 baseData) {
                if (!isActive()) {
                    return;
                }
                view.get().setLoadingIndicator(false);
                view.get().onCheckCodeSuccess(baseData);
            }
        });
    }

    public void upgradeAccount(String mobile,String account,String userName,String password) {
        view.get().setLoadingIndicator(true);
        // Errors from all three requests reach the view through the same onRequestFail, so the
        // view cannot tell from the method alone which step failed.
        AccessRepository.provide().accountUpgrade(mobile, account, userName, password,new com.eltator.gamesdk.data.source.access.Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseData) {
                if (!isActive()) {
                    return;
                }
                view.get().setLoadingIndicator(false);
                view.get().onUpgradeSuccess(baseData);
            }

            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                if (!isActive()) {
                    return;
                }
                view.get().setLoadingIndicator(false);
                view.get().onRequestFail(code, msg, requestId);
            }
        });
    }

    @Override
    public boolean isActive() {
        // Active means the referenced view still exists and has not been destroyed; both
        // conditions are needed before any callback touches it.
        return view.get() != null && !view.get().isDestroyed();
    }
}
