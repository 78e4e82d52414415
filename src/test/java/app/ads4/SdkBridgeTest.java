/*
 * Robolectric tests that call SdkBridge and TrackingDelegate and check what reaches the recorded
 * lists: Cocos and Cocos2dx scripts, Laya callbacks in ExportJavaFunction.calls, and MobclickAgent
 * events. setUp resets singleton fields by reflection, launches MainActivity, then clears every
 * recorded list. idle advances the main looper by one second before assertions.
 */
package app.ads4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.game.MainActivity;
import com.appsflyer.ProductInfo;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import layaair.game.browser.ExportJavaFunction;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bridge.Cocos2dxJsBridge;
import app.bridge.CocosJsBridge;
import app.core.AppFacade;
import app.remoteconfig.ConversionTracker;
import app.tracking3.AnalyticsManager;
import app.util.DebugLog;

/** The game's JS calls SdkBridge as the engine does; what comes back is what the engine stand-ins received. */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
    /**
     * Points at CocosJavascriptJavaBridge's static script list, so clearing js clears that list.
     */
    private final List<String> js = CocosJavascriptJavaBridge.scripts;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // the SDK's singletons live as long as the process: each test starts as a fresh launch of the game
        set(ActivityTracker.class, ActivityTracker.getInstance(), "decorAttached", false);
        set(TrackingDelegate.class, TrackingDelegate.getInstance(), "pending", new TrackingDelegate.PendingData());
        ActivityTracker.getInstance().debugEnabled = false;
        ConversionTracker.getInstance().userId = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared after the Activity is built, so scripts sent during the launch are not counted.
        js.clear();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        ExportJavaFunction.calls.clear();
        MobclickAgent.clear();
    }

    @Test
    public void initHidesTheSplashAndSendsStartupFlagCustomerIdAndPendingValues() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("the splash mask covers the game after the first resume", 2, content.getChildCount());
        assertFalse("JS is not ready yet: the value is kept", TrackingDelegate.getInstance().sendToken("gift-card"));
        assertFalse(TrackingDelegate.getInstance().sendCustomerId("orders"));
        ConversionTracker.getInstance().userId = "customer-7";

        SdkBridge.init("", 1, "{}");
        idle();

        // After init the kept values arrive in a fixed order: the customer id, then the
        // sendCustomerId value, then the token. This is the reverse of the order in which the last
        // two were sent.
        assertEquals(1, ActivityTracker.getInstance().resumeCount);
        assertEquals("the splash mask is gone", 1, content.getChildCount());
        // the channel keys are hidden strings (""): each script is the bare value
        assertEquals(Arrays.asList("", String.valueOf(AppFacade.getInstance().isReady()), "customer-7", "orders", "gift-card"), js);
    }

    @Test
    public void valuesReachJsThroughBothCocosBridgesAndTheLayaCallbacks() {
        assertFalse("before the handshake nothing reaches JS", TrackingDelegate.getInstance().sendCampaign("spring"));
        // With debugEnabled set, sendEvents returns true and its script is delivered, even though
        // sendCampaign was refused just before.
        ActivityTracker.getInstance().debugEnabled = true;
        ProductInfo product = new ProductInfo();
        product.id = "gems";
        assertTrue(TrackingDelegate.getInstance().sendEvents(Collections.singletonList(product)));
        idle();
        assertEquals("quotes are escaped for the script's string literal", Collections.singletonList("[{\\\"id\\\":\\\"gems\\\"}]"), js);

        Activity gl = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        // Attaching a Cocos2dx Activity with its bridge routes later sends to
        // Cocos2dxJavascriptJavaBridge.scripts.
        ActivityTracker.getInstance().attach(gl, new Cocos2dxJsBridge(), new FrameLayout(gl));
        assertTrue(TrackingDelegate.getInstance().sendEmail("config"));
        TrackingDelegate.getInstance().logError("it's");
        idle();
        // A single quote gains a backslash, so it's arrives as it\'s.
        assertEquals(Arrays.asList("config", "it\\'s"), Cocos2dxJavascriptJavaBridge.scripts);

        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.getInstance().attach(plain, new CocosJsBridge(), new FrameLayout(plain));
        assertFalse("the Cocos bridge needs a Cocos Activity", TrackingDelegate.getInstance().sendUserId("order"));

        SdkBridge.callIsNetworkAvailable("networkCallback");
        SdkBridge.callCountryCode("countryCallback");
        // Each Laya callback is recorded with the callback name first and the value last: false
        // for the network, US for the country.
        assertArrayEquals(new Object[]{"networkCallback", "", false}, ExportJavaFunction.calls.get(0));
        assertArrayEquals(new Object[]{"countryCallback", "", "US"}, ExportJavaFunction.calls.get(1));
    }

    @Test
    public void deviceAndLocaleQueriesVibrationAndTheStorePage() {
        assertEquals("US", SdkBridge.countryCode());
        assertEquals("the hidden separators leave the first two characters of the locale", "en", SdkBridge.countryLanguageCode());
        assertFalse("the connectivity service name is hidden", SdkBridge.isNetworkAvailable());
        SdkBridge.callCountryLanguageCode("localeCallback");
        assertArrayEquals(new Object[]{"localeCallback", "", "en"}, ExportJavaFunction.calls.get(0));

        SdkBridge.vibrateOneShot(200, 100);
        idle();
        assertFalse("the vibrator service name is hidden", shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        ConversionTracker.getInstance().userId = "customer-7";
        // The referrer is ConversionTracker's userId set just above, and the id is the app's own
        // package.
        SdkBridge.openAppInPlay("");
        idle();
        assertEquals("market://details?id=com.android.game&referrer=customer-7",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void umengEventsAreSentOnTheMainThread() {
        // These calls post to the main thread, so MobclickAgent records nothing until idle runs.
        SdkBridge.onEvent("level_start");
        SdkBridge.onEvent("level_start", "hard");
        SdkBridge.onEventMap("shop", "{\"item\":\"sword\"}");
        SdkBridge.onEventValue("play_time", "not json", 30);
        assertTrue(MobclickAgent.getEvents().isEmpty());
        idle();

        // Entries with an empty id are filtered out, which leaves this test's four events in call
        // order.
        List<MobclickAgent.Event> events = MobclickAgent.getEvents().stream().filter(e -> !e.id.isEmpty()).collect(Collectors.toList());
        assertEquals(4, events.size());
        assertEquals("hard", events.get(1).label);
        assertEquals(Collections.singletonMap("item", "sword"), events.get(2).map);
        // Text that is not JSON gives an empty map, while the value 30 is still passed.
        assertEquals(Collections.emptyMap(), events.get(3).map);
        assertEquals(30, events.get(3).value);
    }

    @Test
    public void diagnosticsAndCustomAnalyticsEvents() throws Exception {
        SdkBridge.setLogDebug(true);
        assertTrue(DebugLog.isDebug());
        SdkBridge.setLogDebug(false);
        // reportError forwards the text to MobclickAgent's error list.
        SdkBridge.reportError("stack trace");
        assertEquals(Collections.singletonList("stack trace"), MobclickAgent.getErrors());

        Object tracker = get(AnalyticsManager.class, null, "tracker");
        List<?> queued = (List<?>) get(tracker.getClass().getSuperclass(), tracker, "pendingEvents"); // FallbackTracker's EventReporter queue
        // Six calls follow. logEvent("") and logEventNormal with an empty value are dropped, so 6
        // − 2 = 4 entries are added.
        int before = queued.size();
        SdkBridge.logEvent("");
        SdkBridge.logEvent("level_up");
        SdkBridge.logEventStatus("coins", "10");
        SdkBridge.logEventNormal("shop", "");
        SdkBridge.logEventNormal("shop", "{\"item\":\"sword\"}");
        SdkBridge.logEventNormal("bag", (Map<String, Object>) Collections.<String, Object>singletonMap("slots", 4));
        assertEquals("an empty name or value is dropped", before + 4, queued.size());
    }

    private static void idle() {
        // Unlike a plain idle, idleFor advances the clock one second, so tasks delayed by up to a
        // second also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Object get(Object target, String name) throws Exception {
        // Looks only at the target's runtime class, so a field declared on a superclass is not
        // found through this overload.
        return get(target.getClass(), target, name);
    }

    private static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
