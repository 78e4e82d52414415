/*
 * Stand-in for AppLovin's AppLovinSdk (AppLovin MAX SDK, not served by Maven Central).
 * One instance per process; initializeSdk reports success on the main looper. There is no
 * mediation debugger screen here: showMediationDebugger only logs.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration config);
	}

	private static AppLovinSdk instance;

	public static synchronized AppLovinSdk getInstance(Context context) {
		if (instance == null) {
			instance = new AppLovinSdk();
		}
		return instance;
	}

	public void initializeSdk(final SdkInitializationListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onSdkInitialized(new AppLovinSdkConfiguration() {
				});
			}
		});
	}

	public void showMediationDebugger() {
		Log.v("AppLovinSdk", "mediation debugger");
	}
}
