/*
 * Runs the full legacy session. The Application, forced onto the legacy module, connects to a
 * local WebSocket game server, completes the handshake and login, and makes its channel calls. The
 * test then sends its own request, pushes a server message and closes the socket. Events from four
 * event-bus types are recorded as strings, so their order can be asserted.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static racing.HostSelectorTest.waitFor;

import app.model.RouteMessage;
import app.model.Request;
import app.protocol.MessageTypes;
import app.tracking.EventTracker;
import app.tracking2.SessionStore;
import com.android.game.MainApplication;
import event.EventBus;
import event.EventListener;
import event.EventType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

/** The legacy session, started by the Application, against a game server on 127.0.0.1 (the manifest's URL). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStateTrackerTest.LegacyApplication.class)
public class AppStateTrackerTest implements EventListener {
    /** The Application of a build whose feature switch picks the legacy module. */
    public static class LegacyApplication extends MainApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate, so the switch is already false when start-up reads the
            // meta-data.
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData
                    .putBoolean("g_2.newModule", false);
            super.onCreate();
        }
    }

    /**
     * The timestamp 42 in this login reply later appears as the session's numeric user ID.
     */
    private static final String LOGIN = "{\"data\":{\"timestamp\":42,\"version\":\"t1\",\"body\":{\"userId\":\"u\"},"
            + "\"configRequest\":{\"url\":\"d\"}}}";
    private static MockWebServer server;
    /**
     * Volatile because the server thread writes it and the test thread reads it.
     */
    private static volatile WebSocket serverSocket;
    private final List<String> events = new ArrayList<>();

    /** A frame of network.Client: kind, request id, route (empty here), JSON. */
    private static ByteString frame(int kind, int id, String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // Layout: one kind byte, a 4-byte big-endian id, a 2-byte route length of 0, then the
        // JSON. That makes 7 header bytes before the body.
        return ByteString.of(ByteBuffer.allocate(7 + body.length).put((byte) kind).putInt(id).putShort((short) 0).put(body).array());
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, ByteString bytes) {
                        serverSocket = webSocket; // the connection the game speaks on (the race may open others)
                        ByteBuffer in = bytes.asByteBuffer();
                        int kind = in.get();
                        int id = in.getInt();
                        // The route length is read as a signed short, and that many route bytes
                        // follow it.
                        byte[] route = new byte[in.getShort()];
                        in.get(route);
                        String name = new String(route, StandardCharsets.UTF_8);
                        // Kind 0 gets "{}" back as kind 0, and any other kind gets a kind-2 reply.
                        // The login route receives LOGIN, and every other route gets its name
                        // echoed in "to".
                        String reply = kind == 0 ? "{}" : name.equals(MessageTypes.connHandlerLogin) ? LOGIN : "{\"to\":\"" + name + "\"}";
                        webSocket.send(frame(kind == 0 ? 0 : 2, id, reply));
                    }
                });
            }
        });
        // A fixed port rather than 0, because the Application connects to a preset URL rather than
        // one the test gives it.
        server.start(InetAddress.getByName("127.0.0.1"), 38917);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Override
    public void onEvent(EventType type, Object data) {
        // A RouteMessage is flattened to route plus JSON, so a push with no route prints as "null"
        // before its body.
        events.add(type + " " + (data instanceof RouteMessage
                ? ((RouteMessage) data).route + ((RouteMessage) data).data : data));
    }

    @Test
    public void handshakeLoginCallsAndPushes() throws Exception {
        for (EventType type : new EventType[]{EventType.APP_STATE_CHANGED, EventType.RESPONSE, EventType.REFRESH, EventType.MESSAGE}) {
            EventBus.getInstance().register(this, type);
        }
        // after the handshake: the login call, then the four channel queries made before it (channel names are
        // hidden strings, "")
        waitFor(() -> events.size() == 10);
        assertEquals(List.of("APP_STATE_CHANGED KEEP_ALIVE", "APP_STATE_CHANGED FOREGROUND",
                "RESPONSE {\"to\":\"\"}", "REFRESH {\"to\":\"\"}", "RESPONSE {\"to\":\"\"}", "REFRESH {\"to\":\"\"}",
                "RESPONSE {\"to\":\"\"}", "REFRESH {\"to\":\"\"}", "RESPONSE {\"to\":\"\"}", "REFRESH {\"to\":\"\"}"), events);
        // The login reply's timestamp, 42, becomes the session's numeric uid.
        assertEquals(42, SessionStore.getInstance().getUidLong());

        List<RouteMessage> answers = new ArrayList<>();
        // sendRequest returns true once the request is queued. The answer arrives through the
        // callback after the server echoes "shop.list".
        assertTrue(EventTracker.getInstance().sendRequest("shop.list", new Request(), answers::add));
        waitFor(() -> !answers.isEmpty());
        assertEquals("shop.list", answers.get(0).route);
        assertEquals("{\"to\":\"shop.list\"}", answers.get(0).data);

        // Kind 3 with id 0 and an empty route arrives as a MESSAGE event with a null route.
        serverSocket.send(frame(3, 0, "{\"news\":1}"));
        waitFor(() -> events.size() == 11);
        assertEquals("MESSAGE null{\"news\":1}", events.get(10));

        // Status 1000 is a normal WebSocket close, and losing the connection is reported as
        // BACKGROUND.
        serverSocket.close(1000, null); // the server ends the session
        waitFor(() -> events.size() == 12);
        assertEquals("APP_STATE_CHANGED BACKGROUND", events.get(11));
    }
}
