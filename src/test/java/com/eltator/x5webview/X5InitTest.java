/*
 * Exercises X5 core setup, the progress dialog and two timer classes. A proxy listener appends
 * each callback's method name to calls. Of three init calls, one of them on a finished activity,
 * onInitFail is reported once in total. The TBS listener that init registers reports
 * onX5CoreInstalled once for install finish code 200, even when that code is repeated. The timers
 * run their task only after their full delay and ignore a null task or a negative delay.
 */
package com.eltator.x5webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloadConfig;
import com.tencent.smtt.sdk.TbsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class X5InitTest {
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private final StringBuilder calls = new StringBuilder();
    /**
     * Only the method name is recorded, so the order and number of callbacks are compared as a
     * single string.
     */
    private final X5InitListener listener = (X5InitListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{X5InitListener.class}, (proxy, method, args) -> calls.append(method.getName()).append(";"));

    @Test
    public void coreInitDialogAndTimers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An x86 device: the SDK never downloads a core, so no request leaves the machine.
        TbsDownloadConfig.getInstance(activity).mPreferences.edit()
                .putString(TbsDownloadConfig.TbsConfigKey.KEY_DEVICE_CPUABI, "x86").commit();
        Activity finished = Robolectric.buildActivity(Activity.class).setup().get();
        finished.finish();
        new X5InitBuilder(finished).build().init(listener);
        X5Init init = new X5InitBuilder(activity).build();
        init.init(listener);
        // The loop runs at most 250 times with 20 ms sleeps, about 5 seconds, idling the main
        // looper between sleeps until the first callback arrives.
        for (int i = 0; i < 250 && calls.length() == 0; i++) {
            main.idle();
            Thread.sleep(20);
        }
        // A second init on the same instance, after two more seconds of looper time, still leaves
        // just the one onInitFail.
        init.init(listener);
        main.idleFor(Duration.ofSeconds(2));
        assertEquals("onInitFail;", calls.toString());

        Field kept = QbSdk.class.getDeclaredField("G"); // what QbSdk.setTbsListener keeps
        kept.setAccessible(true);
        TbsListener tbs = (TbsListener) kept.get(null);
        // Download progress and download finish report nothing; only the first install finish with
        // code 200 reports onX5CoreInstalled.
        tbs.onDownloadProgress(50);
        tbs.onDownloadFinish(100);
        tbs.onInstallFinish(200);
        tbs.onInstallFinish(200);
        assertEquals("onInitFail;onX5CoreInstalled;", calls.toString());

        calls.setLength(0);
        // The progress dialog is a single shared instance. push sets its progress, and dismiss
        // hides it.
        X5Progressdialog.getDefault().show(activity);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        X5Progressdialog.getDefault().push(30);
        assertEquals(30, dialog.getProgress());
        X5Progressdialog.getDefault().dismiss();
        assertFalse(dialog.isShowing());

        // The x5 timer fires at 500 ms and not at 499, and the webview timer fires at 1000 ms. The
        // null task and the -1 delay add nothing even after 5 more seconds.
        new TimerUtil().startTimer(() -> calls.append("x5"), 500);
        new com.eltator.gamesdk.webview.util.TimerUtil().startTimer(() -> calls.append(",web"), 1000);
        new TimerUtil().startTimer(null, 10);
        new com.eltator.gamesdk.webview.util.TimerUtil().startTimer(() -> calls.append("!"), -1);
        main.idleFor(Duration.ofMillis(499));
        assertEquals("", calls.toString());
        main.idleFor(Duration.ofMillis(1));
        assertEquals("x5", calls.toString());
        main.idleFor(Duration.ofSeconds(5));
        assertEquals("x5,web", calls.toString());
    }
}
