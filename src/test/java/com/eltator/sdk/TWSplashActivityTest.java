/*
 * Checks the splash screen's timing and hand-off. The splash image runs a 2000 ms fade, and once
 * the main looper has advanced past it, the splash starts the game activity with ISFRISTACTIVITY
 * set to "NO" and finishes itself.
 */
package com.eltator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.animation.Animation;

import com.eltator.mobile.activity.EltatorH5GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TWSplashActivityTest {
    /** The build puts the game activity in place of the "{TWSDK_Game_Activity}" token. */
    @Test
    public void fadesTwoSecondsThenOpensTheTokensClass() {
        // Only create() runs at first, so the image's animation can be read before start, resume
        // and visible let it play.
        ActivityController<TWSplashActivity> controller = Robolectric.buildActivity(TWSplashActivity.class).create();
        TWSplashActivity splash = controller.get();
        Animation fade = splash.findViewById(splash.getResources()
                .getIdentifier("tw_img_splash", "id", splash.getPackageName())).getAnimation();
        assertEquals(2000, fade.getDuration());
        controller.start().resume().visible();
        // Three seconds of looper time covers the two-second fade with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(EltatorH5GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NO", next.getStringExtra("ISFRISTACTIVITY"));
        assertTrue(splash.isFinishing());
    }
}
