/*
 * Tests the account-upgrade, account and announcement view models against the TestServer, using
 * dynamic-proxy views. Each proxy records the method name and first argument in log and the full
 * arguments in args. Boolean methods return the gone flag, which is how isDestroyed reports a view
 * that has gone away. run clears both records, makes the call and waits for the named callback.
 * Before each test, a login as t5vm stores its LoginInfoBean as the session that the view models
 * use.
 */
package com.eltator.ui;

import static org.junit.Assert.*;

import android.app.Activity;

import com.eltator.TestServer;
import com.eltator.gamesdk.data.source.access.*;
import com.eltator.gamesdk.net.model.*;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ViewModelsTest {
    final List<String> log = new ArrayList<>();
    final Map<String, Object[]> args = new HashMap<>();
    final List<Object> held = new ArrayList<>(); // views are held weakly
    boolean gone;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void login() throws Exception {
        TwBaseInfo.gSessionObj.setInfoBean(null, (LoginInfoBean) run(() -> AccessRepository.provide()
                .login("t5vm", "pw", view(Contract.LoginCallback.class)), "onLoginSuccess")[0]);
    }

    @SuppressWarnings("unchecked")
    <T> T view(Class<T> type) {
        Object v = Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            log.add(m.getName() + (a == null ? "" : " " + a[0]));
            args.put(m.getName(), a);
            // isDestroyed is the only boolean method these tests depend on; setting gone to true
            // makes every view report itself destroyed.
            return m.getReturnType() == boolean.class ? gone : null;
        });
        // held keeps a strong reference to each proxy for the whole test.
        held.add(v);
        return (T) v;
    }

    /** Runs call, waits until a view gets name; its arguments. */
    Object[] run(Runnable call, String name) throws InterruptedException {
        log.clear();
        args.clear();
        call.run();
        TestServer.await(name, () -> args.containsKey(name));
        return args.get(name);
    }

    @Test
    public void accountUpgradeSendsChecksAndUpgrades() throws Exception {
        AccountUpgradeViewModel vm = new AccountUpgradeViewModel(view(AccountUpgradeView.class));
        String phone = "13900000005";
        run(() -> vm.sendVerifyCode2("123"), "onRequestFail");
        // An invalid phone gives fail code 1. The view model checks isDestroyed before it delivers
        // the failure, and the loading indicator is turned off first.
        assertEquals("[setLoadingIndicator true, isDestroyed, setLoadingIndicator false, onRequestFail 1]", log.toString());
        run(() -> vm.sendVerifyCode2(phone), "onSendCodeSuccess");
        // Before any code is checked, the upgrade fails with code 3 and a wrong code fails with
        // code 2. The server's last code for the phone then passes, and the upgrade succeeds.
        assertEquals(3, run(() -> vm.upgradeAccount(phone, "t5up", "t5up", "pw2"), "onRequestFail")[0]);
        assertEquals(2, run(() -> vm.checkVerifyCode2("x"), "onRequestFail")[0]);
        run(() -> vm.checkVerifyCode2(TestServer.get().lastVerifyCode(phone)), "onCheckCodeSuccess");
        run(() -> vm.upgradeAccount(phone, "t5up", "t5up", "pw2"), "onUpgradeSuccess");
    }

    @Test
    public void accountLoadsVipAndRefreshesLoginInfo() throws Exception {
        AccountViewModel vm = new AccountViewModel(view(AccountView.class));
        assertEquals(0, ((VipInfoBean) run(vm::loadVipInfo2, "onVipInfoLoaded")[0]).getData().getVipLevel());
        String sid = TwBaseInfo.gSessionObj.getSessionid();
        // loginConfirm with the current session id yields a fresh token for loadLoginInfo.
        String token = ((GetTokenResult) run(() -> AccessRepository.provide().loginConfirm("t5vm", sid,
                view(Contract.OnLoginConfirmCallback.class)), "onLoginSuccess")[0]).getData().getUserInfo().getToken();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountView.AccountCallback cb = view(AccountView.AccountCallback.class);
        run(() -> vm.loadLoginInfo(activity, token, cb), "onInfoUpdated");
        // A successful loadLoginInfo replaces the session id and closes its loading dialog.
        assertNotEquals(sid, TwBaseInfo.gSessionObj.getSessionid());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A bad token ends with isDestroyed as the last callback and a toast carrying error code
        // 3.
        run(() -> vm.loadLoginInfo(activity, "bad", cb), "isDestroyed");
        assertEquals("更新信息失败（错误码：3   token 无效） ", ShadowToast.getTextOfLatestToast());

        TwBaseInfo.gSessionObj.clear();
        // With the session cleared, loading VIP info fails with code 4.
        assertEquals(4, run(vm::loadVipInfo2, "onRequestFail")[0]);
        gone = true;
        // With gone set, isDestroyed is the only callback, the session stays empty and the loading
        // dialog ends up closed.
        run(() -> vm.loadLoginInfo(activity, token, cb), "isDestroyed");
        assertEquals("[isDestroyed]", log.toString());
        assertNull(TwBaseInfo.gSessionObj.getSessionid());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void announcementsLoadedUntilViewIsGone() throws Exception {
        TestServer.get().addAnnouncement("t5title", "t5content");
        AnnouncementViewModel vm = new AnnouncementViewModel(view(AnnouncementView.class));
        assertTrue(((AnnouncementListBean) run(vm::loadAnnouncements, "onAnnouncementsLoaded")[0]).getData().getList()
                .stream().anyMatch(i -> "t5title".equals(i.getTitle()) && "t5content".equals(i.getContent())));
        gone = true;
        run(vm::loadAnnouncements, "isDestroyed");
        // When the view reports itself gone, the view model stops after the loading indicator and
        // isDestroyed, and it delivers no announcements.
        assertEquals("[setLoadingIndicator true, isDestroyed]", log.toString());

        // A failed request closes the dialog, as no announcements do.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnnouncementDialog dialog = new AnnouncementDialog();
        String host = System.getProperty("sdk.api.host");
        // Port 9 on localhost makes the dialog's request fail. The old host is restored in finally
        // so later tests reach the TestServer again.
        System.setProperty("sdk.api.host", "http://127.0.0.1:9");
        try {
            dialog.show(activity.getFragmentManager(), "announcement");
            activity.getFragmentManager().executePendingTransactions();
            assertTrue(dialog.getDialog().isShowing());
            TestServer.await("dialog closed", () -> !dialog.isAdded());
        } finally {
            System.setProperty("sdk.api.host", host);
        }
    }
}
