/*
 * Checks the legacy module's order operations. The test turns the new module off through package
 * metadata, starts MainActivity and calls AppStateTracker.init() to open the legacy session. The
 * MockWebServer answers the handshake and queues every other binary frame. Each SdkBridge call
 * must yield the next frame with the expected JSON body, and the last frame's route must be the
 * game's opName. The server then replies with that frame's request id, and the reply must reach
 * JS. route() and body() split a frame using its 7-byte header: kind byte, int request id, short
 * route length.
 */
package app.billing2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.game.MainActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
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
import okio.ByteString;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads4.ActivityTracker;
import app.ads4.SdkBridge;
import session.AppStateTracker;

/** The game's order operations (legacy module): one call each over the legacy session, the server's answer to JS. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncManagerTest {
    private static final MockWebServer server = new MockWebServer();
    /**
     * Whole frames, header included, passed from the listener thread to the test thread in arrival
     * order.
     */
    private static final BlockingQueue<ByteBuffer> received = new LinkedBlockingQueue<>();
    private static volatile WebSocket socket;
    private final List<String> js = CocosJavascriptJavaBridge.scripts;

    @BeforeClass
    public static void startServer() throws Exception {
        // the game server, on the address the manifest gives the game; it answers the legacy handshake
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, ByteString bytes) {
                        socket = webSocket;
                        // Copies into an array-backed buffer at position 0, which route() and
                        // body() rely on when they use array() and absolute offsets.
                        ByteBuffer frame = ByteBuffer.wrap(bytes.toByteArray());
                        // The absolute get(0) reads the kind byte without moving the position.
                        if (frame.get(0) == 0) {
                            webSocket.send(frame(0, 0, "{}"));
                        } else {
                            received.add(frame);
                        }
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
    public void orderOperationsReachTheServerAndItsAnswersReachJs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built and before AppStateTracker.init(), so the session start
        // sees the legacy choice.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("g_2.newModule", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityTracker.getInstance().debugEnabled = true;

        AppStateTracker.getInstance().init();
        // Runs at least 50 rounds (about 1 s) and continues until five frames have arrived, up to
        // 250 rounds.
        for (int i = 0; i < 250 && (i < 50 || received.size() < 5); i++) {
            idle(); // the session start: four channel queries, then the login call
        }
        received.clear();
        js.clear();

        SdkBridge.pMaxGetConfig("{\"ids\":[1,2]}");
        // body() drops the header and route, so only the JSON is compared.
        assertEquals("the id list's key is hidden: an empty list is asked for", "{\"categoryIds\":[]}", body(next()));
        SdkBridge.pMaxCreate(3, "shop", "banner");
        assertEquals("{\"categoryId\":3,\"params\":{\"\":\"banner\"}}", body(next()));
        SdkBridge.stuffCreate(4, "gems");
        assertEquals("{\"categoryId\":4,\"label\":\"gems\"}", body(next()));
        SdkBridge.refreshBillingState();
        assertEquals("{}", body(next()));
        SdkBridge.orderHistory("{\"page\":1}");
        assertEquals("{\"payload\":\"{\\\"page\\\":1}\"}", body(next()));
        SdkBridge.updateOrderState("{\"opName\":\"order.update\",\"data\":{\"id\":9}}");
        ByteBuffer update = next();
        assertEquals("the route is the game's opName", "order.update", route(update));

        // Bytes 1 to 4 hold the request id; a kind-2 reply with the same id answers the pending
        // updateOrderState call.
        socket.send(frame(2, update.getInt(1), "{\"state\":\"paid\"}"));
        for (int i = 0; i < 250 && js.isEmpty(); i++) {
            idle();
        }
        // The first script is the reply's JSON with its quotes escaped for the script string.
        assertEquals("{\\\"state\\\":\\\"paid\\\"}", js.get(0));
    }

    private static ByteString frame(int kind, int id, String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        return ByteString.of(ByteBuffer.allocate(7 + body.length).put((byte) kind).putInt(id).putShort((short) 0).put(body).array());
    }

    private static String route(ByteBuffer frame) {
        // The route starts right after the 7-byte header; for example, a route of "order.update"
        // gives getShort(5) = 12, so bytes 7 to 18 are read.
        return new String(frame.array(), frame.arrayOffset() + 7, frame.getShort(5), StandardCharsets.UTF_8);
    }

    private static String body(ByteBuffer frame) {
        // The body starts after the header and the route; with an empty route it starts at 7 and
        // runs to the limit.
        int start = 7 + frame.getShort(5);
        return new String(frame.array(), frame.arrayOffset() + start, frame.limit() - start, StandardCharsets.UTF_8);
    }

    private ByteBuffer next() throws Exception {
        for (int i = 0; i < 250; i++) {
            idle();
            ByteBuffer frame = received.poll(0, TimeUnit.MILLISECONDS);
            if (frame != null) {
                return frame;
            }
        }
        throw new AssertionError("nothing reached the server");
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
