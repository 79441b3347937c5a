package com.eltator;

import com.eltator.stubs.StandInServer;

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
}
