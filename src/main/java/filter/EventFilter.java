/*
 * One eager singleton reached through getInstance; allowEvent is asked with an event type and its
 * field map, allowFilter with an id and a value.
 */
package filter;

import java.util.Map;

/**
 * The one gate for game map events and filtered events. No rule is given to it anywhere,
 * so every event passes.
 */
public class EventFilter {
	private static final EventFilter INSTANCE = new EventFilter();

	public static EventFilter getInstance() {
		return INSTANCE;
	}

	public boolean allowEvent(String eventType, Map<String, Object> map) {
		return true;
	}

	public boolean allowFilter(String id, String value) {
		return true;
	}
}
