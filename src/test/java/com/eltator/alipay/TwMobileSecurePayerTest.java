/*
 * Checks that TwMobileSecurePayer maps each Alipay result status to the matching callback method,
 * code and message. It also checks that two overlapping pays on one payer each reach their own
 * callback.
 */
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
        // Each row holds the status for the next payV2, then the expected "method code message";
        // for example, 6001 gives payCancel with code 33.
        String[][] cases = {{"9000", "paySuccess 10 pay success"}, {"6001", "payCancel 33 pay cancel"},
                {"4000", "payFail 11 pay fail"}};
        for (String[] c : cases) {
            // Each case gets a fresh queue, so a late callback from one case cannot satisfy the
            // next.
            BlockingQueue<String> got = new LinkedBlockingQueue<>();
            PayTask.setNextResultStatus(c[0]);
            new TwMobileSecurePayer().pay("order", activity, callback(got));
            // poll returns null after 5 s without a callback, which fails the comparison.
            assertEquals(c[1], got.poll(5, TimeUnit.SECONDS));
        }

        // A second pay on the same payer while the first is still in payV2: each hears its own result.
        TwMobileSecurePayer payer = new TwMobileSecurePayer();
        BlockingQueue<String> first = new LinkedBlockingQueue<>();
        BlockingQueue<String> second = new LinkedBlockingQueue<>();
        synchronized (PayTask.class) { // holds both payV2 calls until both pays have started
            payer.pay("o1", activity, callback(first));
            payer.pay("o2", activity, callback(second));
        }
        // Both pays are expected to report cancel, each through its own queue, whichever finishes
        // first.
        assertEquals("payCancel 33 pay cancel", first.poll(5, TimeUnit.SECONDS));
        assertEquals("payCancel 33 pay cancel", second.poll(5, TimeUnit.SECONDS));
    }

    private static AlipayResultCallBack callback(BlockingQueue<String> got) {
        // The proxy records the called method's name plus its first and third arguments, which are
        // the code and the message.
        return (AlipayResultCallBack) Proxy.newProxyInstance(AlipayResultCallBack.class.getClassLoader(),
                new Class[]{AlipayResultCallBack.class}, (p, m, a) -> {
                    got.add(m.getName() + " " + a[0] + " " + a[2]);
                    return null;
                });
    }
}
