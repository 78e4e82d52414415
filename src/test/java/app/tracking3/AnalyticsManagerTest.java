/*
 * Exercises AnalyticsManager under a plain Application: which TrackingListener init picks for a
 * uid, how send calls become queued ReportEvent records, how login data lands in Identity, and how
 * activity lifecycle reaches Umeng. The tracker, SessionTracker's init flag and the uid are
 * process-wide, so setUp and tearDown reset them through reflection. The helpers tracker, queued,
 * get and set read and write private fields the same way.
 */
package app.tracking3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.session.SessionTracker;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Resetting here as well as in tearDown guards against state left by any earlier test.
		// Clearing Umeng's recorded events means counts start at zero.
		reset();
		MobclickAgent.clear();
	}

	@After
	public void tearDown() throws Exception {
		reset();
	}

	// the tracker and the session tracker are process-wide: each test starts from a fresh launch and leaves none behind
	private static void reset() throws Exception {
		set(AnalyticsManager.class, null, "tracker", null);
		set(SessionTracker.class, null, "isInit", false);
		TrackingConstants.setUid("");
	}

	@Test
	public void initPicksTheTrackerAndStartsSessionTracking() throws Exception {
		// Called without a uid, init keeps the default.
		AnalyticsManager.init(app);
		assertTrue("the default uid picks the EventReporter uploader", tracker() instanceof FallbackTracker);
		assertTrue(shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver.getClass().getName().startsWith(SessionTracker.class.getName())));
		// the launch event reaches Umeng; the two start map events carry hidden (empty) names and are dropped
		assertEquals(1, MobclickAgent.getEvents().size());
		// Nothing has been queued yet.
		assertTrue(queued(tracker()).isEmpty());

		// a uid other than the default picks the EventQueue uploader
		set(AnalyticsManager.class, null, "tracker", null);
		// The tracker field was cleared just before, so this init picks a new tracker for the uid
		// "player".
		AnalyticsManager.init(app, "player");
		assertTrue(tracker() instanceof EventQueue);
		// The value event becomes a record whose params JSON holds the event name under "type".
		AnalyticsManager.sendValueEvent("coins", "10", true);
		assertEquals("coins", queued(tracker()).get(0).getParams().toJson().getString("type"));
	}

	@Test
	public void eventsBecomeRecordsQueuedInTheTracker() throws Exception {
		AnalyticsManager.init(app, "player");
		AnalyticsManager.sendCountEvent("", 1, true);
		// A count event's record holds the name as eventType and the count as payload, here 2.
		AnalyticsManager.sendCountEvent("level_up", 2, false);
		Map<String, Object> map = new HashMap<>();
		map.put("item", "sword");
		map.put("tags", Arrays.asList("a", "b"));
		// A list inside the map becomes a JSON array, so "tags" reads back as ["a","b"].
		AnalyticsManager.sendMapEvent("shop", map, false);
		// The nulls are optional fields. Together with the count and map events this gives 4
		// records: count, map, a revenue JSON and a revenue record at index 3.
		AnalyticsManager.trackRevenueEvent("e1", "iap", "shop", "none", "card", 1.99, null, null, null, null);

		List<ReportEvent> events = queued(tracker());
		assertEquals("the empty name is dropped; revenue gives a JSON and a revenue record", 4, events.size());
		JSONObject count = events.get(0).getParams().toJson();
		assertEquals("level_up", count.getString("eventType"));
		assertEquals(2, count.getInt("payload"));
		JSONObject shop = events.get(1).getParams().toJson().getJSONObject("map");
		assertEquals("sword", shop.getString("item"));
		assertEquals("b", shop.getJSONArray("tags").getString(1));
		JSONObject revenue = events.get(3).getParams().toJson();
		assertEquals("card", revenue.getString("paymentMethod"));
		assertEquals(1.99, revenue.getDouble("total"), 0);
		// A field passed as null leaves no key at all in the revenue JSON.
		assertFalse(revenue.has("subscriptionId"));

		// setActive reaches the EventQueue's enabled field.
		AnalyticsManager.setActive(false);
		assertFalse((Boolean) get(EventQueue.class, tracker(), "enabled"));
	}

	@Test
	public void loginIsStoredAndReadBackWhileTheUploadWaitsForANetwork() throws Exception {
		AnalyticsManager.init(app, "player");
		String base = "http://127.0.0.1/";
		// Login and session data go to a loopback base address. The main looper is idled
		// afterwards so posted work finishes.
		AnalyticsManager.onLoginSuccess("42", base);
		AnalyticsManager.updateUserSession(42L, "token", base);
		shadowOf(Looper.getMainLooper()).idle();

		// every pref key is a hidden (empty) string: the readers see the last value written under it
		assertEquals("token", Identity.getUid());
		assertEquals("token", Identity.getToken());
		// The long uid reads 0 here, not the 42 passed in.
		assertEquals(0, Identity.getUidLong());

		// The event is sent after login while the network check still fails.
		AnalyticsManager.sendValueEvent("coins", "10", true);
		assertEquals("the network check reads a hidden service name: the event stays queued", 1, queued(tracker()).size());
	}

	@Test
	public void lifecycleReportsPeriodsAndSessionEndToUmeng() throws Exception {
		AnalyticsManager.init(app);
		ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
		// Clearing after setup means only the timer and lifecycle events are counted.
		MobclickAgent.clear();

		// Thirty seconds of looper time fire the period timer once. The first event's value is the
		// elapsed time in ms, at least 30000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		List<MobclickAgent.Event> events = MobclickAgent.getEvents();
		assertEquals("the 30 s timer reports the period", 2, events.size());
		assertTrue(events.get(0).value >= 30000);

		// pause adds the period report and stop adds the session end. Event 4 is the session
		// length, at least 30000 ms.
		activity.pause().stop();
		events = MobclickAgent.getEvents();
		assertEquals("pause reports the period, the last stop the session length", 5, events.size());
		assertTrue(events.get(4).value >= 30000);
	}

	/**
	 * Reads AnalyticsManager's static tracker field.
	 */
	private static TrackingListener tracker() throws Exception {
		return (TrackingListener) get(AnalyticsManager.class, null, "tracker");
	}

	/**
	 * pendingEvents is declared on EventQueue or on EventReporter, so the declaring class is
	 * chosen from the tracker's type. The list is copied inside a lock on the list itself, so the
	 * assertions read a fixed snapshot.
	 */
	@SuppressWarnings("unchecked")
	private static List<ReportEvent> queued(TrackingListener tracker) throws Exception {
		Class<?> type = tracker instanceof EventQueue ? EventQueue.class : EventReporter.class;
		List<ReportEvent> events = (List<ReportEvent>) get(type, tracker, "pendingEvents");
		synchronized (events) {
			return new java.util.ArrayList<>(events);
		}
	}

	/**
	 * A null target reads a static field.
	 */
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
