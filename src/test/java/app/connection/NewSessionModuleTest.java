/*
 * Tests the new module's session lifecycle against a MockWebServer that records text frames. The
 * Application opens the session on its own, so each test first waits for the handshake and login
 * frames. The class subscribes itself to session-state and message events and records them in
 * events, storing message payloads as text, so assertions can compare one ordered sequence. The
 * first test covers the login, a send refused before login and accepted after it, a push, and a
 * server close. The second test shuts the server down, checks that nothing reconnects without
 * network state, then restarts the server.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static racing.HostSelectorTest.waitFor;

import android.os.Looper;

import app.connection.NewSessionModule.SessionState;
import app.core.AppFacade;
import app.remoteconfig.UserInfoManager;
import event.bus.EventBus;
import event.bus.EventSubscriber;
import event.bus.EventType;
import protocol.Message;
import protocol.ObjectMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The new module's session, started by the Application, against a game server on 127.0.0.1 (the manifest's URL). */
@RunWith(RobolectricTestRunner.class)
public class NewSessionModuleTest implements EventSubscriber {
    /**
     * Not final: startServer assigns a new instance on each call, so the second test can start a
     * server again after shutting this one down.
     */
    private static MockWebServer server;
    /**
     * Synchronized because the listener thread adds frames while the test thread reads the size
     * and contents.
     */
    private static final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private static volatile WebSocket serverSocket;
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        serverSocket = webSocket; // the connection the game speaks on (the race may open others)
                        received.add(text);
                    }
                });
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 38917);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void setUp() {
        received.clear();
        EventBus.getInstance().subscribe(this, EventType.SESSION_STATE_CHANGED);
        EventBus.getInstance().subscribe(this, EventType.MESSAGE_RECEIVED);
    }

    @Override
    public void onEvent(EventType type, Object data) {
        // Message events store the payload text and state events store the state, so both kinds
        // sit in one list in arrival order.
        events.add(type == EventType.MESSAGE_RECEIVED ? ((ObjectMessage) data).payload : data);
    }

    @Test
    public void logsInThenSendsAndDelivers() throws Exception {
        waitFor(() -> received.size() == 2);
        // The session sends these two frames before any test action.
        assertEquals(List.of("{}", "{}"), received); // handshake and login: no field of their own
        assertEquals(SessionState.INITIALIZING, NewSessionModule.getInstance().getState());
        Message<String> order = new Message<>();
        order.type = "order";
        order.data = "sku";
        // Before login, sendObject returns false.
        assertFalse(ConnectionManager.getInstance().sendObject(order)); // refused before login

        // the login reply's type (MessageNames.REG_LOGIN_S2C) is a hidden string: ""
        String login = "{\"type\":\"\",\"data\":{\"mJ\":\"u1\"}}";
        serverSocket.send(login);
        waitFor(() -> NewSessionModule.getInstance().isAuthenticated());
        // The expected order is INITIALIZING, then CONNECTED, then the login frame itself as a
        // message event.
        assertEquals(List.of(SessionState.INITIALIZING, SessionState.CONNECTED, login), events);
        // The uid is taken from the login data's mJ field.
        assertEquals("u1", UserInfoManager.getInstance().getUid());

        assertTrue(ConnectionManager.getInstance().sendObject(order));
        waitFor(() -> received.size() == 3);
        // The third frame is the order, serialized with both its type and data.
        assertEquals("{\"type\":\"order\",\"data\":\"sku\"}", received.get(2));
        serverSocket.send("{\"type\":\"push\"}");
        // The push arrives as the fourth event, after the three login-phase events.
        waitFor(() -> events.size() == 4);
        assertEquals("{\"type\":\"push\"}", events.get(3));

        // Close code 1000 is a normal closure; once disconnected, sendObject returns false again.
        serverSocket.close(1000, null); // the server ends the session
        waitFor(() -> NewSessionModule.getInstance().isDisconnected());
        assertFalse(ConnectionManager.getInstance().sendObject(order));
    }

    @Test
    public void lossIsReportedAndRetryNeedsNetworkState() throws Exception {
        waitFor(() -> received.size() == 2);
        server.shutdown();
        waitFor(() -> NewSessionModule.getInstance().isDisconnected());

        // the back-off retry (1 s) and a network change ask DeviceInfo.isNetworkAvailable, whose service name is a
        // hidden string, so it answers false and nothing reconnects
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppFacade.getInstance().reportNetworkState();
        shadowOf(Looper.getMainLooper()).idle();
        // No CONNECTED or second INITIALIZING follows FAILED, which confirms that no reconnect was
        // attempted.
        assertEquals(List.of(SessionState.INITIALIZING, SessionState.FAILED), events);
        // Starts a new server so a test that runs after this one finds one listening.
        startServer();
    }
}
