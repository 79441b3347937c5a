/*
 * Checks the WeChat follow dialog, which reads its customer data from the INITLOGINDATA
 * preference. The test stores a follow tip, an official-account name and a QR image URL on the
 * TestServer. It then checks the tip text, waits for the QR image to load, copies the account name
 * to the clipboard with a toast, and closes the dialog with the back button, which removes the
 * fragment.
 */
package com.eltator.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.TestServer;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WechatFollowDialogTest {
    /**
     * Each test instance builds its own activity, and the dialog is shown on that activity's
     * fragment manager.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final WechatFollowDialog dialog = new WechatFollowDialog();

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    <T extends View> T find(String id) {
        // Every view id in the dialog's layout starts with "eltator_", so callers pass only the
        // rest of the name.
        return dialog.getView().findViewById(TwUtils.addRInfo(activity, "id", "eltator_" + id));
    }

    @Test
    public void showsQrAndTipsCopiesAccountAndGoesBack() throws Exception {
        // The QR URL is built from the sdk.api.host property, so the image comes from the
        // TestServer.
        SPUtils.put(activity, "INITLOGINDATA", "{\"data\":{\"customer\":{\"gzh_url\":\"" + System.getProperty("sdk.api.host")
                + "/page/gzh.png\",\"gzh\":\"gzh_t5\",\"follow_tips\":\"关注 gzh_t5\"}}}");
        dialog.show(activity.getFragmentManager(), "wx");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("关注 gzh_t5", this.<TextView>find("tv_customer_text").getText().toString());
        ImageView qr = find("iv_qr_customer");
        // The QR image loads in the background, so the test waits for a drawable and does not
        // assert right away.
        TestServer.await("QR image loaded", () -> qr.getDrawable() != null);

        find("btn_copy_wx").performClick();
        assertEquals("gzh_t5", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("已复制公众号到粘贴板中", ShadowToast.getTextOfLatestToast());
        find("iv_back_customer").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("wx"));
    }
}
