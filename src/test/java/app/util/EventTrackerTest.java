/*
 * Checks EventTracker's range-limited value events and timed events against the events Umeng
 * records.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventTrackerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void valuesInRangeAndTimedEventsReachUmeng() throws Exception {
		MobclickAgent.clear();
		// With a range of 60000, only 500 is reported: the calls with 60000 and with 0 add no
		// event.
		EventTracker.onEventValueInRange(context, "load", null, 500, 60000);
		EventTracker.onEventValueInRange(context, "load", null, 60000, 60000);
		EventTracker.onEventValueInRange(context, "load", null, 0, 60000);
		// A timed event stores its start. endEvent returns the elapsed milliseconds, here at least
		// the 20 slept, and reports them as the event value.
		EventTracker.markEventStart(context, "level");
		Thread.sleep(20);
		long duration = EventTracker.endEvent(context, "level");
		// The first endEvent used up the start, so a second call returns 0 and reports nothing.
		assertEquals("an event never started gives 0", 0, EventTracker.endEvent(context, "level"));

		List<MobclickAgent.Event> events = MobclickAgent.getEvents();
		assertEquals(2, events.size());
		assertEquals(500, events.get(0).value);
		assertEquals("level", events.get(1).id);
		assertTrue(duration >= 20);
		assertEquals(duration, events.get(1).value);
	}
}
