/*
 * Checks that CountDownTimerButton shows its texts in order for a two-second count and ends
 * enabled.
 */
package com.eltator.gamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerButtonTest {
    @Test
    public void countsDownThenResendEnabled() throws Exception {
        CountDownTimerButton button = new CountDownTimerButton(RuntimeEnvironment.getApplication());
        button.start(2000);
        List<String> seen = new ArrayList<>(); // texts in turn, "+" when enabled
        // Polls every 20 ms for at most 250 rounds, about five seconds. Only distinct states are
        // kept, so [, 2秒, 1秒, 重发+] means the text is empty before the first tick and the button is
        // disabled until the last state.
        for (int i = 0; i < 250 && !seen.contains("重发+"); i++) {
            String text = button.getText() + (button.isEnabled() ? "+" : "");
            if (!seen.contains(text)) {
                seen.add(text);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("[, 2秒, 1秒, 重发+]", seen.toString());
    }
}
