/*
 * Tests HostSelector's race among WebSocket hosts: the first successful upgrade is reported once
 * through the listener, and onExhausted fires only when every host has failed. Each host is a
 * local MockWebServer that is kept in servers and shut down after each test. waitFor polls the
 * shared results list and drains the main looper on each pass.
 */
package racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.context.AppHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import transport.Response;

@RunWith(RobolectricTestRunner.class)
public class HostSelectorTest {
    private final List<String> results = new ArrayList<>();
    private final HostSelector.Listener listener = new HostSelector.Listener() {
        @Override
        public void onSuccess(Probe call, Response resp) {
            results.add(call.getUrl());
        }

        @Override
        public void onExhausted() {
            results.add("exhausted");
        }
    };
    private final List<MockWebServer> servers = new ArrayList<>();

    @Before
    public void setUp() {
        AppHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        for (MockWebServer server : servers) {
            server.shutdown();
        }
    }

    private String host(MockResponse response) throws Exception {
        MockWebServer server = new MockWebServer();
        // Enqueued twice so the same host can also answer a second run of the selector.
        server.enqueue(response);
        server.enqueue(response);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        servers.add(server);
        return "ws://127.0.0.1:" + server.getPort() + "/";
    }

    /**
     * An upgrade whose headers are delayed by delayMs, which sets how late this host can win.
     */
    private static MockResponse upgrade(long delayMs) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
        }).setHeadersDelay(delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Polls every 10 ms for up to 1000 rounds, about ten seconds, idling the main looper each
     * time, and then fails if the condition still does not hold. It is public and static so that
     * AppStateTrackerTest reuses it.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void fastestHostWinsAndIsTriedFirstNextTime() throws Exception {
        String slow = host(upgrade(600));
        String fast = host(upgrade(0));
        HostSelector selector = new HostSelector();
        selector.start(new String[]{slow, fast}, listener);
        waitFor(() -> !results.isEmpty());
        // Waiting past the slow host's 600 ms delay shows that its late success is not reported a
        // second time.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(fast), results);

        // a new run tries the best host first, the next one 2 s later. The weights do not reach the encrypted prefs
        // (CipherUtil's charset is a hidden string), so a new process starts without them
        assertEquals(1, selector.getWeight(fast));
        // A fresh selector starts at weight 0, so the gain is held by the instance that saw the
        // win.
        assertEquals(0, new HostSelector().getWeight(fast));
        // Taken before the second run to show the slow host is never contacted, because the fast
        // host wins within the 2 s gap.
        int slowRequests = servers.get(0).getRequestCount();
        selector.start(new String[]{slow, fast}, listener);
        waitFor(() -> results.size() == 2);
        assertEquals(List.of(fast, fast), results);
        assertEquals(slowRequests, servers.get(0).getRequestCount());
    }

    @Test
    public void exhaustedOnceOnlyWhenEveryHostFailed() throws Exception {
        // This host fails with a 500 after 300 ms, but another host has won by then, so the
        // failure must not trigger onExhausted.
        String failed = host(new MockResponse().setResponseCode(500).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        String winner = host(upgrade(0));
        String late = host(upgrade(1500));
        new HostSelector().start(new String[]{failed, winner, late}, listener);
        waitFor(() -> !results.isEmpty());
        // 500 ms covers the 300 ms failure, which must add nothing to results.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(winner), results);

        results.clear();
        // DISCONNECT_AT_START drops the connection at once. With the 500 host also failing, every
        // host is down and onExhausted fires exactly once.
        String dropped = host(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        new HostSelector().start(new String[]{failed, dropped}, listener);
        waitFor(() -> !results.isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("exhausted"), results);
    }
}
