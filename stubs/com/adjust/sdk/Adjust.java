/*
 * Stand-in for the Adjust SDK (not served by Maven Central). Adjust's device id comes from its
 * server after attribution; there is no such server here, so it is null, as before attribution.
 * Tracked events are kept in memory for a test or the start example to read.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
	private static final List<AdjustEvent> events = new ArrayList<>();

	public static synchronized void trackEvent(AdjustEvent event) {
		events.add(event);
	}

	public static synchronized List<AdjustEvent> getTrackedEvents() {
		return new ArrayList<>(events);
	}

	/**
	 * Empty in this stub; in Adjust it marks the app as in the foreground for session tracking.
	 */
	public static void onResume() {
	}

	public static void onPause() {
	}

	public static String getAdid() {
		return null;
	}
}
