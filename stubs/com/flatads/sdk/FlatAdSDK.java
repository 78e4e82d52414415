/* Stand-in for FlatAds' FlatAdSDK (FlatAds SDK, not served by Maven Central): initialize(...) initialises, success on the main looper. */
package com.flatads.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import listener.InitCallback;

public class FlatAdSDK {
	public static void initialize(Application application, String appId, String token, final InitCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (callback != null) {
				callback.onSuccess();
			}
		});
	}
}
