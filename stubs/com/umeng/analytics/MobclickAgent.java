/*
 * Stand-in for Umeng's MobclickAgent (Umeng analytics SDK, not served by Maven Central).
 * Keeps each custom event and error report in memory so a test or the
 * start example can read it; it sends nothing over the network.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	/** One recorded onEvent / onEventValue call. */
	public static class Event {
		public final String id;
		public final String label;
		public final Map<String, String> map;
		public final int value;

		Event(String id, String label, Map<String, String> map, int value) {
			this.id = id;
			this.label = label;
			this.map = map == null ? null : new HashMap<>(map);
			this.value = value;
		}
	}

	private static final List<Event> events = new ArrayList<>();
	private static final List<String> errors = new ArrayList<>();

	public static void onEvent(Context context, String eventId) {
		add(new Event(eventId, null, null, 0));
	}

	public static void onEvent(Context context, String eventId, String label) {
		add(new Event(eventId, label, null, 0));
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		add(new Event(eventId, null, map, 0));
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		add(new Event(eventId, null, map, value));
	}

	/**
	 * Empty here, as is onPause; Umeng's versions track the session.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static synchronized void reportError(Context context, String error) {
		errors.add(error);
	}

	public static synchronized List<Event> getEvents() {
		return new ArrayList<>(events);
	}

	public static synchronized List<String> getErrors() {
		return new ArrayList<>(errors);
	}

	public static synchronized void clear() {
		events.clear();
		errors.clear();
	}

	private static synchronized void add(Event event) {
		events.add(event);
	}
}
