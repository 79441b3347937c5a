/*
 * Drives the launch path under Robolectric. It builds the splash activity and lets its delayed
 * step run, then builds the game activity from the intent the splash started and checks that an
 * AlertDialog is showing. The test server is started once before any test.
 */
package com.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.eltator.mobile.activity.EltatorH5GameActivity;
import com.eltator.mobile.activity.EltatorH5InitActivity;
import com.eltator.mobile.util.H5SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The program's start (README): the launcher activity, through the splash, to the game page's agreement
 * dialog, with the stand-in server answering; it prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void startServer() {
        // Starts the test server once and points the SDK and TianQiong hosts at it through system
        // properties.
        TestServer.get();
    }

    @Test
    public void launcherReachesAgreementDialog() {
        // A stored user is planted so that the next assertion shows the splash leaves it removed
        // or empty.
        H5SPUtils.put(RuntimeEnvironment.getApplication(), "game_usr_info", "{}");
        ActivityController<EltatorH5InitActivity> splash = Robolectric.buildActivity(EltatorH5InitActivity.class).setup();
        assertEquals("", H5SPUtils.get(splash.get(), "game_usr_info", ""));
        // Pressing back during the splash must not finish it.
        splash.get().onBackPressed();
        assertTrue(!splash.get().isFinishing());
        // Six seconds of simulated main-looper time let the splash's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("the splash opens the game page", next);
        assertEquals(EltatorH5GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // mActivity is cleared so the new game activity starts with that static unset.
        EltatorH5GameActivity.mActivity = null;
        EltatorH5GameActivity game = Robolectric.buildActivity(EltatorH5GameActivity.class, next).setup().get();
        // Runs the posted main-thread work so the dialog has appeared before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the agreement dialog shows", dialog);
        assertTrue(dialog.isShowing());
        Button accept = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button refuse = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // Prints the class name, the dialog title and message, and both button labels, in the form
        // Screen: EltatorH5GameActivity with dialog "T": M [A] [R].
        System.out.println("Screen: " + game.getClass().getSimpleName() + " with dialog \""
                + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage()
                + " [" + accept.getText() + "] [" + refuse.getText() + "]");
    }
}
