/* Stand-in for AdFly's AdFlySdk (AdFly SDK, not served by Maven Central): initialisation finishes on the main looper. */
package com.adfly.sdk.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class AdFlySdk {
	public static void initialize(Application application, SdkConfiguration configuration, final SdkInitializationListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onInitializationFinished();
			}
		});
	}
}
