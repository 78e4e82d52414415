/*
 * Stand-in for OkSpin (OkSpin SDK, not served by Maven Central). Callbacks on the main looper:
 * initSDK -> init success; loadIcon -> icon ready; showIcon gives a ready icon's View (built on the
 * process's Application), whose click -> icon click; the interactive page is ready once initialised,
 * and openInteractive -> opened, closed.
 */
package com.spin.ok.gp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.spin.ok.gp.utils.Error;

import java.util.HashSet;
import java.util.Set;

public class OkSpin {

	public interface SpinListener {
		void onInitSuccess();

		void onInitFailed(Error error);

		void onIconReady(String placementId);

		void onIconLoadFailed(String placementId, Error error);

		void onIconShowFailed(String placementId, Error error);

		void onIconClick(String placementId);

		void onInteractiveOpen(String placementId);

		void onInteractiveOpenFailed(String placementId, Error error);

		void onInteractiveClose(String placementId);

		void onOfferWallOpen(String placementId);

		void onOfferWallOpenFailed(String placementId, Error error);

		void onOfferWallClose(String placementId);
	}

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static final Set<String> readyIcons = new HashSet<>();
	private static volatile boolean init;
	private static SpinListener listener;

	public static boolean isInit() {
		return init;
	}

	public static void initSDK(String appKey) {
		init = true;
		HANDLER.post(() -> {
			if (listener != null) {
				listener.onInitSuccess();
			}
		});
	}

	public static void setListener(SpinListener spinListener) {
		listener = spinListener;
	}

	public static void loadIcon(final String placementId) {
		HANDLER.post(() -> {
			synchronized (readyIcons) {
				readyIcons.add(placementId);
			}
			if (listener != null) {
				listener.onIconReady(placementId);
			}
		});
	}

	public static boolean isIconReady(String placementId) {
		synchronized (readyIcons) {
			return readyIcons.contains(placementId);
		}
	}

	public static View showIcon(final String placementId) {
		Context app = application();
		if (!isIconReady(placementId) || app == null) {
			return null;
		}
		View icon = new View(app);
		icon.setOnClickListener(v -> {
			if (listener != null) {
				listener.onIconClick(placementId);
			}
		});
		return icon;
	}

	public static boolean isInteractiveReady(String placementId) {
		return init;
	}

	public static void openInteractive(final String placementId) {
		if (!init) {
			return;
		}
		HANDLER.post(() -> {
			if (listener != null) {
				listener.onInteractiveOpen(placementId);
				listener.onInteractiveClose(placementId);
			}
		});
	}

	private static Context application() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
