/*
 * Sends events to Adjust only for names that have a token in the table set by setEventTokens;
 * names without a token are dropped silently. Lookups and updates are synchronized on the class,
 * while the Adjust calls run outside the lock.
 */
package com.appsflyer;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;
import java.util.Map;

/** Attribution through Adjust: events are sent under the tokens of the event-name table. */
public class AdjustTracker {
	private static final Map<String, String> tokens = new HashMap<>();

	/** Keeps the table of event name to Adjust event token. */
	public static synchronized void setEventTokens(Map<String, String> table) {
		// Clearing and refilling happen under one lock, so a lookup never sees a half-filled
		// table. A null table throws after the clear and leaves the table empty.
		tokens.clear();
		tokens.putAll(table);
	}

	private static synchronized AdjustEvent event(String eventName) {
		String token = tokens.get(eventName);
		return TextUtils.isEmpty(token) ? null : new AdjustEvent(token);
	}

	public static void trackEvent(String eventName) {
		AdjustEvent event = event(eventName);
		if (event != null) {
			Adjust.trackEvent(event);
		}
	}

	/**
	 * Revenue, currency and order id are set on a fresh event each call. A name without a token
	 * sends nothing, so the revenue is not recorded.
	 */
	public static void trackRevenue(String eventName, double revenue, String currency, String orderId) {
		AdjustEvent event = event(eventName);
		if (event != null) {
			event.setRevenue(revenue, currency);
			event.setOrderId(orderId);
			Adjust.trackEvent(event);
		}
	}

	/** The attribution id; null until Adjust knows it. */
	public static String getAdid() {
		return Adjust.getAdid();
	}

	public static void onResume() {
		Adjust.onResume();
	}

	public static void onPause() {
		Adjust.onPause();
	}
}
