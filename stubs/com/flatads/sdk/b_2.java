/* Stand-in for FlatAds' SDK entry b_2 (FlatAds SDK, not served by Maven Central): a(...) initialises, success on the main looper. */
package com.flatads.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import listener.InitCallback;

public class b_2 {
	public static void a(Application application, String appId, String token, final InitCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (callback != null) {
				callback.onSuccess();
			}
		});
	}
}
