package com.eltator.alipay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.eltator.alipay.callback.AlipayResultCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TwMobileSecurePayerTest {
    @Test
    public void alipayStatusGivesResultCode() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String[][] cases = {{"9000", "paySuccess 10 pay success"}, {"6001", "payCancel 33 pay cancel"},
                {"4000", "payFail 11 pay fail"}};
        for (String[] c : cases) {
            BlockingQueue<String> got = new LinkedBlockingQueue<>();
            PayTask.setNextResultStatus(c[0]);
            new TwMobileSecurePayer().pay("order", activity, (AlipayResultCallBack) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class[]{AlipayResultCallBack.class}, (p, m, a) -> {
                        got.add(m.getName() + " " + a[0] + " " + a[2]);
                        return null;
                    }));
            assertEquals(c[1], got.poll(5, TimeUnit.SECONDS));
        }
    }
}
