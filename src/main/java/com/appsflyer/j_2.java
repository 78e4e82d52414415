package com.appsflyer;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

import app.ads2.ErrorListener;
import app.common.DebugLog;

/** AppLovin MAX: start, mediation debugger and the events the game forwards. */
public class j_2 {
	private static final String TAG = "j_2";
	private static boolean started;
	private static ErrorListener errorListener;

	/** Starts the MAX SDK once. */
	public static void j(Activity activity) {
		if (started) {
			return;
		}
		started = true;
		try {
			AppLovinSdk.getInstance(activity).initializeSdk(config -> DebugLog.v(TAG, "MAX initialised"));
		} catch (Exception e) {
			fail(e);
		}
	}

	/** Opens the MAX mediation debugger. */
	public static void k(Activity activity) {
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
	public static void a(ErrorListener listener) {
		errorListener = listener;
	}

	public static void di(String json) {
		DebugLog.v(TAG, json);
	}

	public static void b(String eventName, String eventData, Object flag) {
		DebugLog.v(TAG, eventName + " " + eventData + " " + flag);
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	private static void fail(Exception e) {
		if (errorListener != null) {
			errorListener.onLoadError(String.valueOf(e.getMessage()));
		}
	}
}
