/*
 * Starts the AppLovin MAX SDK at most once, opens its mediation debugger, and writes forwarded
 * ad-revenue and event data to DebugLog. Exceptions from the SDK calls go through fail to the
 * ErrorListener set by setErrorListener, if one is set.
 */
package com.appsflyer;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

import app.ads2.ErrorListener;
import app.common.DebugLog;

/** AppLovin MAX: start, mediation debugger and the events the game forwards. */
public class AppLovinMax {
	private static final String TAG = "AppLovinMax";
	private static boolean started;
	private static ErrorListener errorListener;

	/** Starts the MAX SDK once. */
	public static void start(Activity activity) {
		if (started) {
			return;
		}
		// The flag is set before the SDK call, so a start that throws is not tried again.
		started = true;
		try {
			AppLovinSdk.getInstance(activity).initializeSdk(config -> DebugLog.v(TAG, "MAX initialised"));
		} catch (Exception e) {
			fail(e);
		}
	}

	/** Opens the MAX mediation debugger. */
	public static void showMediationDebugger(Activity activity) {
		if (activity == null) {
			return;
		}
		try {
			AppLovinSdk.getInstance(activity).showMediationDebugger();
		} catch (Exception e) {
			fail(e);
		}
	}

	/** The listener told when a MAX call here fails. */
	public static void setErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	public static void logAdRevenue(String json) {
		DebugLog.v(TAG, json);
	}

	public static void logEvent(String eventName, String eventData, Object flag) {
		DebugLog.v(TAG, eventName + " " + eventData + " " + flag);
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	/**
	 * String.valueOf turns a null message into the text "null". Without a listener the error is
	 * dropped.
	 */
	private static void fail(Exception e) {
		if (errorListener != null) {
			errorListener.onLoadError(String.valueOf(e.getMessage()));
		}
	}
}
