package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.game.MainActivity;
import com.appsflyer.SharedGson;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.ads4.SdkBridge;
import app.connection.NewSessionModule;
import event.bus.EventBus;
import event.bus.EventType;
import app.model2.RewardResponse;
import app.remoteconfig.ConversionTracker;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The new module's purchases, through the game's start, SdkBridge and the game server (MockWebServer on the configured port). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    private static final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write because the listener thread appends while sent() streams over the list on the
     * test thread; each stream sees a snapshot.
     */
    private static final List<String> frames = new CopyOnWriteArrayList<>();
    private static volatile WebSocket socket;
    /**
     * The price "$0.99" in this SKU is what setUp waits for in the scripts and what the start test
     * looks for under OT.
     */
    private static final String GEM = "{\"productId\":\"gem\",\"type\":\"inapp\",\"price\":\"$0.99\",\"title\":\"Gems\"}";
    /**
     * purchaseState 1 with orderId GPA.1: adding this to PURCHASES makes the launched flow end in
     * a paid purchase.
     */
    private static final String PAID = "{\"orderId\":\"GPA.1\",\"productId\":\"gem\",\"purchaseToken\":\"t1\",\"purchaseState\":1}";
    private ActivityController<MainActivity> activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        socket = webSocket; // the connection the game speaks on (the race may open others)
                        frames.add(text);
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
        // These static lists outlive a test in the same JVM, so every test starts from exactly one
        // SKU and no purchases.
        BillingClient.SKUS.clear();
        BillingClient.PURCHASES.clear();
        BillingClient.SKUS.add(new SkuDetails(GEM));
        CocosJavascriptJavaBridge.scripts.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        SdkBridge.init("{}");
        // the login reply lists "gem" as an in-app product (ConfigLists.primary)
        waitFor(() -> NewSessionModule.getInstance().getState() == NewSessionModule.SessionState.INITIALIZING);
        socket.send("{\"type\":\"\",\"data\":{\"configBody\":{\"lists\":{\"primary\":[{\"name\":\"gem\"}]}}}}");
        // Authentication alone is not enough to proceed: the price push must also have reached JS
        // before the tests run.
        waitFor(() -> NewSessionModule.getInstance().isAuthenticated() && scripts().contains("$0.99"));
        frames.clear();
    }

    private static String scripts() {
        return String.join("\n", CocosJavascriptJavaBridge.scripts);
    }

    private static boolean sent(String part) {
        return frames.stream().anyMatch(f -> f.contains(part));
    }

    /**
     * Up to 300 rounds of 10 ms sleep plus 10 ms of looper time (about 3 s of real time); the
     * final assertTrue fails the test if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startTellsTheGameBillingIsReadyAndPushesPrices() {
        assertTrue(SdkBridge.isBillingInitSuccess());
        // The fragment is escaped because the JSON sits inside a script string; OT and OU carry
        // GEM's price and title.
        assertTrue(scripts().contains("\\\"id\\\":\\\"gem\\\",\\\"OT\\\":\\\"$0.99\\\",\\\"OU\\\":\\\"Gems\\\""));
    }

    @Test
    public void unpaidSheetIsCancelledAndUnknownSkuOpensNone() throws Exception {
        // "nope" is not in SKUS; after 10 ms of looper time no toast has appeared.
        SdkBridge.launchBillingFlow("nope");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(0, ShadowToast.shownToastCount());
        // With PURCHASES empty, the flow ends with one toast and no purchaseData frame.
        SdkBridge.launchBillingFlow("gem");
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(sent("purchaseData"));
    }

    @Test
    public void paidPurchaseIsConsumedReportedAndConfirmed() throws Exception {
        BillingClient.PURCHASES.add(new Purchase(PAID, "sig"));
        SdkBridge.launchBillingFlow("gem");
        waitFor(() -> sent("\"signature\":\"sig\""));
        // The flow consumed the paid purchase, which removes it from the static list.
        assertTrue(BillingClient.PURCHASES.isEmpty());
        // purchaseData carries the purchase's JSON as a string, so its quotes appear escaped.
        assertTrue(sent("\"purchaseData\":\"{\\\"orderId\\\":\\\"GPA.1\\\""));
        // the purchase-JSON keys are hidden (""), so no record is kept: a new login after pause / resume re-sends nothing
        // (frames arrive in order, so the confirmation below comes after any re-sent record)
        frames.clear();
        // Pausing, resuming and posting CONNECTED reproduce a fresh login, which is where a kept
        // record would be sent again.
        activity.pause().resume();
        EventBus.getInstance().post(EventType.SESSION_STATE_CHANGED, NewSessionModule.SessionState.CONNECTED);
        SdkBridge.consumeBillingIapPurchase("GPA.1");
        // The confirmation frame holds only the orderId that was passed to
        // consumeBillingIapPurchase.
        waitFor(() -> sent("{\"data\":{\"orderId\":\"GPA.1\"}}"));
        assertFalse(sent("purchaseData"));
    }

    @Test
    public void ownedItemsGoToTheGame() throws Exception {
        // Two entries: gem, which carries an orderId, and vip, which carries expireSeconds.
        RewardResponse.RewardBody body = SharedGson.get().fromJson("{\"entries\":[{\"id\":\"gem\",\"orderId\":\"GPA.1\"},"
                + "{\"id\":\"vip\",\"expireSeconds\":2000000000}]}", RewardResponse.RewardBody.class);
        ConversionTracker.getInstance().onConversionData(body, null);
        // 2000000000 seconds shows up under OV as 2000000000000, so the expiry is sent to JS in
        // milliseconds.
        waitFor(() -> scripts().contains("\\\"OV\\\":2000000000000"));
        assertTrue(scripts().contains("[{\\\"id\\\":\\\"gem\\\",\\\"orderId\\\":\\\"GPA.1\\\"}]"));
        // gem appears only in the order list, never as an entry with OV.
        assertFalse(scripts().contains("{\\\"id\\\":\\\"gem\\\",\\\"OV\\\""));
    }
}
