package com.eltator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltator.stubs.StandInServer;

import java.util.function.BooleanSupplier;

/**
 * The one stand-in server of a test run, started on a free port the first time a test asks for it; the
 * SDK and TianQiong hosts point at it from then on (TQSDK keeps the host it first read).
 */
public final class TestServer {
    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer get() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("sdk.api.host", server.getBaseUrl());
            System.setProperty("tq.api.host", server.getBaseUrl() + "/");
        }
        return server;
    }

    /** Idles the main looper until condition holds, for up to 5 s; then asserts it, failing with what. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
