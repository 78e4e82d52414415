package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.game.MainActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads4.ActivityTracker;
import app.ads4.SdkBridge;
import app.connection.NewSessionModule;

/** The game's order operations (new module): one message each to the game server; the server's messages to JS. */
@RunWith(RobolectricTestRunner.class)
public class EventHandlerTest {
    /**
     * Static, so it is shared by the class's setup and teardown; it is bound to a fixed port so
     * the app's configured URL reaches it.
     */
    private static final MockWebServer server = new MockWebServer();
    /**
     * The OkHttp listener thread fills this queue and next() drains it on the test thread; arrival
     * order is kept, and the sequential assertEquals calls rely on that order.
     */
    private static final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * Volatile because the listener thread writes it and the test thread reads it; it holds
     * whichever connection last sent a text frame.
     */
    private static volatile WebSocket socket;
    /**
     * The same list object as the bridge's static field, so clearing it clears what the bridge has
     * recorded.
     */
    private final List<String> js = CocosJavascriptJavaBridge.scripts;

    @BeforeClass
    public static void startServer() throws Exception {
        // the game server, on the address the manifest gives the game
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        socket = webSocket; // the connection the game speaks on (the race may open others)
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

    @Test
    public void pushesReachJsAndOrderOperationsReachTheServer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityTracker.getInstance().debugEnabled = true;
        // after the handshake and login messages, the login reply: its name is a hidden string ("")
        WebSocket answered = null;
        // Runs at most 250 rounds of idle() (about 5 s) and does not assert by itself; a failed
        // login shows up later, when socket or js is used.
        for (int i = 0; i < 250 && !NewSessionModule.getInstance().isAuthenticated(); i++) {
            // Each new connection seen during INITIALIZING gets one login reply, so a second
            // connection opened by the race is answered too, but no connection is answered twice.
            if (NewSessionModule.getInstance().getState() == NewSessionModule.SessionState.INITIALIZING && socket != answered) {
                answered = socket;
                answered.send("{\"type\":\"\",\"data\":{}}");
            }
            idle();
        }
        // Drops the handshake and login traffic so that next() only returns frames caused by the
        // calls below.
        received.clear();
        js.clear();

        // a server push before any order call: the order handler listens from the start
        String push = "{\"type\":\"\",\"data\":{\"card\":\"G-1\"}}";
        // For example, {"type":"",...} becomes {\"type\":\"\",...}, which is the form the push
        // takes inside the evaluated script.
        String script = push.replace("\"", "\\\""); // the script's string literal escapes the quotes
        socket.send(push);
        for (int i = 0; i < 250 && !js.contains(script); i++) {
            idle();
        }
        assertTrue("every message name is hidden: it goes to the first channel tested", js.contains(script));

        // Each call is paired with one next(), so a call that sent two frames would shift every
        // later expected value by one.
        SdkBridge.pMaxGetConfig("{\"ids\":[1,2]}");
        assertEquals("the id list's key is hidden: an empty list is asked for",
                "{\"opName\":\"\",\"type\":\"\",\"data\":{\"categoryIds\":[]}}", next());
        SdkBridge.pMaxCreate(3, "shop", "banner");
        assertEquals("both parameter names are hidden: the placement overwrites the location",
                "{\"opName\":\"\",\"type\":\"\",\"data\":{\"categoryId\":3,\"params\":{\"\":\"banner\"}}}", next());
        SdkBridge.stuffCreate(4, "gems");
        assertEquals("{\"opName\":\"\",\"type\":\"\",\"data\":{\"categoryId\":4,\"label\":\"gems\"}}", next());
        SdkBridge.refreshBillingState();
        assertEquals("{\"opName\":\"\",\"type\":\"\"}", next());
        SdkBridge.orderHistory("{\"page\":1}");
        // The game's JSON string is embedded as a string value under payload, so its quotes gain
        // one more level of escaping.
        assertEquals("{\"opName\":\"\",\"type\":\"\",\"data\":{\"payload\":\"{\\\"page\\\":1}\"}}", next());
        // No opName or type wrapper is added here: the game's JSON is expected on the wire
        // unchanged.
        SdkBridge.updateOrderState("{\"opName\":\"order.update\",\"data\":{\"id\":9}}");
        assertEquals("the game's own message", "{\"opName\":\"order.update\",\"data\":{\"id\":9}}", next());
    }

    /**
     * Polls without blocking after each idle(), so main-looper tasks that do the sending run
     * between polls; it gives up after about 5 s.
     */
    private String next() throws Exception {
        for (int i = 0; i < 250; i++) {
            idle();
            String text = received.poll(0, TimeUnit.MILLISECONDS);
            if (text != null) {
                return text;
            }
        }
        throw new AssertionError("nothing reached the server");
    }

    /**
     * Runs every task already due on the main looper, then sleeps 20 ms so OkHttp's threads can
     * deliver frames in either direction.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
