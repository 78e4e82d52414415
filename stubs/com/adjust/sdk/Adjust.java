/*
 * Stand-in for the Adjust SDK (not served by Maven Central). Adjust's device id comes from its
 * server after attribution; there is no such server here, so it is null, as before attribution.
 * Tracked events and the session state are kept in memory for a test or the start example to read.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
	private static final List<AdjustEvent> events = new ArrayList<>();
	private static boolean resumed;

	public static synchronized void trackEvent(AdjustEvent event) {
		events.add(event);
	}

	public static synchronized List<AdjustEvent> getTrackedEvents() {
		return new ArrayList<>(events);
	}

	public static synchronized void onResume() {
		resumed = true;
	}

	public static synchronized void onPause() {
		resumed = false;
	}

	public static synchronized boolean isResumed() {
		return resumed;
	}

	public static String getAdid() {
		return null;
	}
}
