/*
 * Robolectric tests of Boom event uploads against the shared local TestServer. The first test
 * queues an event before a BoomAdapter exists, then raises further events by broadcasting
 * ACTION_JENKINS. It reads each result back through uploaded(), which waits for Boom's static
 * queue to drain and then searches the server's recorded uploads. The second test calls
 * DefaultBoomAdapter.onRequest directly and checks the code each failing request reports to its
 * callback. Boom's queue is shared static state, so it is emptied before every test.
 */
package com.landebex.boomextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.eltator.TestServer;
import com.landebex.boom.Boom;
import com.landebex.boom.BoomRequest;
import com.landebex.boomhttp.DefaultBoomAdapter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoomAdapterTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // The result is discarded; the call only makes sure whatever TestServer.get() sets up has
        // happened once before the first test runs.
        TestServer.get();
    }

    @Before
    public void emptyQueue() {
        // Events left by an earlier test would otherwise keep the queue non-empty, and uploaded()
        // waits for an empty queue; they could also match a search text.
        Boom.remove(Boom.events());
    }

    /** The last upload to the stand-in whose events hold text. */
    private String uploaded(String text) throws Exception {
        // An empty queue is taken as the sign that the queued events have been sent, so the
        // server's upload list is read only after that.
        TestServer.await("queued events uploaded", () -> Boom.events().isEmpty());
        String found = null;
        // Every recorded upload is scanned and a later match overwrites an earlier one, so the
        // last matching upload wins; each match must also carry this app's package name.
        for (JSONObject upload : TestServer.get().boom().uploads()) {
            String events = upload.getJSONArray("boom_message").toString();
            if (events.contains(text)) {
                assertEquals(app.getPackageName(), upload.getString("package"));
                found = events;
            }
        }
        assertTrue(text, found != null);
        return found;
    }

    @Test
    public void queuedAndJenkinsEventsAreUploaded() throws Exception {
        // The event is queued before any adapter exists, so the upload checked below shows that
        // events queued earlier are sent once the adapter is built.
        Boom.put("login", "uid", "t4-42").status(true).endEvent();
        // Built only for its effect; no reference to the adapter is kept.
        new BoomAdapter(app, TestServer.get().getBaseUrl(), new DefaultBoomAdapter());
        assertTrue(uploaded("t4-42").contains("\"category\":\"login\""));

        app.sendBroadcast(new Intent(BoomAdapter.ACTION_JENKINS).putExtra("task_id", "t4-7"));
        // Robolectric delivers the broadcast only when the main looper runs its pending work, so
        // the upload check must come after idle().
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(uploaded("t4-7").contains("\"status\":true"));
        // With no task_id extra, the expected event contains "jenkins", an empty value and status
        // false.
        app.sendBroadcast(new Intent(BoomAdapter.ACTION_JENKINS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(uploaded("jenkins").contains("\"value\":\"\",\"status\":false"));
    }

    @Test
    public void errorAnswers() throws Exception {
        String host = TestServer.get().getBaseUrl();
        // Codes 2 and 3 match what BoomStandIn answers for a missing package and for a
        // boom_message that is not a JSON array.
        assertEquals(2, post(host, "/boom/upload", "{\"time\":1,\"boom_message\":[]}"));
        assertEquals(3, post(host, "/boom/upload", "{\"package\":\"p\",\"time\":1,\"boom_message\":\"x\"}"));
        // An unknown path, a plain-text answer and a closed loopback port (port 1) each have their
        // own expected code.
        assertEquals(204, post(host, "/no/such", "{\"time\":1}"));
        assertEquals(203, post(host, "/sdk/ipv4", "{\"time\":1}"));
        assertEquals(201, post("http://127.0.0.1:1", "/boom/upload", "{\"time\":1}"));
    }

    private int post(String host, String action, String json) throws Exception {
        // The queue carries the code from whichever thread runs the callback to the test thread.
        // Success is recorded as 0, so success and errors share one queue.
        LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        new DefaultBoomAdapter().onRequest(host, action, new JSONObject(json), new BoomRequest.BoomRequestCallBack() {
            @Override public void onResponse(JSONObject jsonObject) {
                codes.add(0);
            }

            @Override public void onError(int code, String msg) {
                codes.add(code);
            }
        });
        // The wait is at most 5 seconds; -1 means no callback arrived in that time.
        Integer code = codes.poll(5, TimeUnit.SECONDS);
        return code == null ? -1 : code;
    }
}
