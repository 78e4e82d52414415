/*
 * Runs the purchase scenarios against the legacy module. LegacyApp turns the new module off before
 * Application.onCreate runs. The MockWebServer speaks binary frames: a kind byte, a four-byte
 * request id, a two-byte route length, the route bytes, then UTF-8 JSON. It answers a handshake
 * with a handshake and records the JSON of every other frame in requests. Each reply is a kind-2
 * frame with the same id, whose body depends on the request: empty JSON gets a pending order, a
 * "types" request gets the current products, and anything else gets OK. setUp seeds BillingClient,
 * starts MainActivity and checks that the legacy module is active. It then waits for foreground
 * state and the price in JS before each test asserts on requests and scripts.
 */
package app.billing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.game.MainActivity;
import com.android.game.MainApplication;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.ads4.SdkBridge;
import app.core.AppFacade;
import event.EventBus;
import event.EventType;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;
import session.AppStateTracker;

/** The legacy module's purchases, through the game's start, SdkBridge and a legacy game server (binary frames, MockWebServer). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BillingManagerTest.LegacyApp.class)
public class BillingManagerTest {
    private static final MockWebServer server = new MockWebServer();
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The generic success reply: code 0 with an empty body.
     */
    private static final String OK = "{\"code\":0,\"data\":{\"body\":{}}}";
    /**
     * One catalogue entry, id 7, labelled "gem" to match the SKU seeded in setUp.
     */
    private static final String LIST = "{\"code\":0,\"data\":{\"list\":[{\"id\":7,\"image\":{\"label\":\"gem\"}}]}}";
    /**
     * Volatile because the test thread replaces it while the listener thread reads it on a "types"
     * request; setUp resets it to LIST for every test.
     */
    private static volatile String products;

    /** The game's Application with the legacy module switched on. */
    public static class LegacyApp extends MainApplication {
        @Override
        public void onCreate() {
            // This must happen before super.onCreate(), so that the module choice made during
            // start sees the flag; setUp asserts the outcome with useNewModule().
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData
                    .putBoolean("g_2.newModule", false);
            super.onCreate();
        }
    }

    // frame: kind (0 handshake, 1 request, 2 reply), request id, route (empty here), JSON
    private static ByteString frame(int kind, int id, String json) {
        // Example: frame(2, 5, "{}") yields 9 bytes: 02, then 00 00 00 05, then 00 00, then '{'
        // '}'. The header is 1 + 4 + 2 = 7 bytes, and the route length here is always 0.
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        return ByteString.of(ByteBuffer.allocate(7 + body.length).put((byte) kind).putInt(id).putShort((short) 0).put(body).array());
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket socket, ByteString bytes) {
                        ByteBuffer in = bytes.asByteBuffer();
                        int kind = in.get();
                        int id = in.getInt();
                        int routeLength = in.getShort();
                        // Skips the route by moving the position, which leaves exactly the JSON
                        // bytes for decoding.
                        in.position(in.position() + routeLength);
                        String json = StandardCharsets.UTF_8.decode(in).toString();
                        // A handshake is answered with a kind-0 frame (id 0, "{}") and is not
                        // recorded.
                        if (kind == 0) {
                            socket.send(frame(0, 0, "{}"));
                            return;
                        }
                        requests.add(json);
                        // channel queries carry no JSON: each answer is an order waiting for delivery
                        String reply = json.isEmpty() ? "{\"id\":42,\"status\":1,\"creative\":{\"body\":\"gem\"}}"
                                : json.contains("\"types\"") ? products : OK;
                        // Echoing the request id lets the client match the reply to its pending
                        // request.
                        socket.send(frame(2, id, reply));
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
    public void setUp() throws Exception {
        BillingClient.SKUS.clear();
        BillingClient.PURCHASES.clear();
        BillingClient.SKUS.add(new SkuDetails("{\"productId\":\"gem\",\"type\":\"inapp\",\"price\":\"$0.99\",\"title\":\"Gems\"}"));
        CocosJavascriptJavaBridge.scripts.clear();
        // heldSubscriptionIsSentForVerification replaces products, so each test starts again from
        // the gem catalogue.
        products = LIST;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(AppFacade.getInstance().useNewModule());
        SdkBridge.init("{}");
        // Foreground state opens the legacy session; the price in JS shows the SKU query has
        // completed.
        waitFor(() -> AppStateTracker.getInstance().isForeground() && scripts().contains("$0.99"));
        requests.clear();
    }

    private static String scripts() {
        return String.join("\n", CocosJavascriptJavaBridge.scripts);
    }

    private static boolean sent(String part) {
        return requests.stream().anyMatch(r -> r.contains(part));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startTellsTheGameBillingIsReadyAndGivesItsCatalogueAndOrders() {
        assertTrue(SdkBridge.isBillingInitSuccess());
        assertTrue(scripts().contains("\\\"id\\\":\\\"gem\\\",\\\"OT\\\":\\\"$0.99\\\",\\\"OU\\\":\\\"Gems\\\""));
        // The pending order (id 42, body "gem") reaches JS as an order for gem whose orderId is
        // the string "42".
        assertTrue(scripts().contains("[{\\\"id\\\":\\\"gem\\\",\\\"orderId\\\":\\\"42\\\"}]"));
    }

    @Test
    public void orderRequestOpensTheSheetAndUnknownSkuSendsNothing() throws Exception {
        SdkBridge.launchBillingFlow("nope");
        shadowOf(Looper.getMainLooper()).idle();
        SdkBridge.launchBillingFlow("gem");
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // Exactly one {"timestamp":7} request: "gem" maps to catalogue id 7 from LIST, and "nope"
        // sends nothing.
        assertEquals(1, requests.stream().filter(r -> r.equals("{\"timestamp\":7}")).count());
    }

    @Test
    public void paidPurchaseIsRecordedAndConfirmed() throws Exception {
        BillingClient.PURCHASES.add(new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"gem\",\"purchaseToken\":\"t2\",\"purchaseState\":1}", "sig"));
        SdkBridge.launchBillingFlow("gem");
        // The signature "sig" travels under versionCode and the purchase JSON under versionName.
        waitFor(() -> sent("\"versionCode\":\"sig\""));
        assertTrue(sent("\"versionName\":\"{\\\"orderId\\\":\\\"GPA.2\\\""));
        // A non-numeric id sends nothing (checked below), while "42" is sent as the number 42.
        SdkBridge.consumeBillingIapPurchase("not a number");
        SdkBridge.consumeBillingIapPurchase("42");
        waitFor(() -> sent("{\"id\":42}"));
        assertFalse(sent("not a number"));
    }

    @Test
    public void heldSubscriptionIsSentForVerification() throws Exception {
        BillingClient.PURCHASES.add(new Purchase("{\"orderId\":\"GPA.3\",\"productId\":\"vip\",\"purchaseToken\":\"t3\",\"purchaseState\":1}", "sig"));
        // The product reply now lists vip under extras (id 8) and has no list key.
        products = "{\"code\":0,\"data\":{\"extras\":[{\"id\":8,\"image\":{\"label\":\"vip\"}}]}}";
        // Posting FOREGROUND makes the module check purchases again, and the held vip purchase is
        // sent with its JSON under value.
        EventBus.getInstance().post(EventType.APP_STATE_CHANGED, AppStateTracker.AppState.FOREGROUND);
        waitFor(() -> sent("\"value\":\"{\\\"orderId\\\":\\\"GPA.3\\\""));
        // SKU types are hidden (""): with a subscription list asked for, billing no longer reports ready
        assertFalse(SdkBridge.isBillingInitSuccess());
    }
}
