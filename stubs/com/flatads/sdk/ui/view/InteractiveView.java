/*
 * Stand-in for FlatAds' InteractiveView (FlatAds SDK, not served by Maven Central): an empty icon
 * view. loadAd -> loaded, shown (main looper); a click on it -> clicked.
 */
package com.flatads.sdk.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import listener.InteractiveAdListener;

public class InteractiveView extends FrameLayout {
	private String adUnitId;
	private InteractiveAdListener listener;

	public InteractiveView(Context context) {
		super(context);
		setOnClickListener(v -> {
			if (listener != null) {
				listener.onAdClick();
			}
		});
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(InteractiveAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onAdLoaded();
				listener.onAdShow();
			}
		});
	}
}
