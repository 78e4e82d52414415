/*
 * Boots the game's Application under Robolectric and follows one Activity through create, resume,
 * pause, stop and destroy. It checks that the SDK sees each step and that network callbacks reach
 * the event bus. Static state in AppFacade, ActivityTracker and AnalyticsManager survives between
 * test classes, so newProcess resets it by reflection before the Application starts. The referrer
 * stub is set there and cleared in noReferrer. The main looper is idled after start-up and after
 * setup, so posted work has run before each group of assertions.
 */
package com.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import app.context.AppHolder;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ads4.ActivityTracker;
import app.billing.PurchaseManager;
import app.billing3.BillingContext;
import app.core.AppFacade;
import app.tracking3.AnalyticsManager;
import event.bus.EventBus;
import event.bus.EventType;

/** The host: the Application starts the SDK and forwards every Activity's lifecycle and the network changes to it. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /**
     * Runs before the Application for this class's test is created, so the resets stand in for a
     * fresh process.
     */
    @BeforeClass
    public static void newProcess() throws Exception {
        // a new process: first launch and splash not decided yet, analytics not started; the store reports a referrer
        set(AppFacade.class, null, "firstLaunchFlag", null);
        set(ActivityTracker.class, ActivityTracker.getInstance(), "decorAttached", false);
        set(AnalyticsManager.class, null, "tracker", null);
        MobclickAgent.clear();
        // The referrer given to the test InstallReferrerClient is what the Application's start-up
        // reports as an analytics event.
        InstallReferrerClient.setTestReferrer(new ReferrerDetails("utm_source=ads", 1700000000L, 0));
    }

    @AfterClass
    public static void noReferrer() {
        // Clears the stub so that later test classes see no referrer.
        InstallReferrerClient.setTestReferrer(null);
    }

    @Test
    public void startInitialisesTheSdkAndForwardsTheLifecycleAndNetworkChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Start-up work posted to the main looper runs here, before the holder, the first-launch
        // flag and analytics are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(app, AppHolder.getContext());
        assertTrue(AppFacade.getInstance().isFirstLaunch());
        assertTrue("the referrer's Umeng event (its parameter names are hidden)",
                MobclickAgent.getEvents().stream().anyMatch(e -> e.map != null && e.map.isEmpty()));
        assertNotNull("analytics started", get(AnalyticsManager.class, "tracker"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Advancing one second also runs delayed main-looper messages queued during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(activity, ActivityTracker.getInstance().getActivity());
        assertSame("billing registered on create", PurchaseManager.getInstance(), BillingContext.callbacks);
        assertTrue("in front", AppHolder.inForeground);
        assertEquals("the splash mask over the game on the first resume", 2,
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());

        controller.pause();
        assertFalse(AppHolder.inForeground);
        // Destroy is reached through stop, so the lifecycle callbacks arrive in the order a real
        // activity produces them.
        controller.stop().destroy();

        List<Object> states = new ArrayList<>();
        // The subscriber records each published payload. The network callbacks registered at
        // start-up are fetched through the ConnectivityManager shadow and fired directly.
        EventBus.getInstance().subscribe((type, data) -> states.add(data), EventType.NETWORK_CHANGED);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
        assertEquals("the connectivity service name is hidden: offline", Collections.singletonList(false), states);
    }

    /**
     * Reads a field by name while bypassing private access. Field.get(null) works only for static
     * fields.
     */
    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Writes a field by reflection, with a null target for a static field or the instance
     * otherwise, as with ActivityTracker's singleton.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
