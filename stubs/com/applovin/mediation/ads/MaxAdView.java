/*
 * Stand-in for AppLovin MAX's MaxAdView (banner, not served by Maven Central). Callbacks on the
 * main looper: loadAd -> loaded, and while the view has a parent also displayed and revenue;
 * while auto-refresh is on (started: at once) and the view has a parent it loads again every 30 s; leaving the
 * window -> hidden. A click on the view -> clicked.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
	private static final long REFRESH_MS = 30000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String unitId;
	private MaxAdViewAdListener listener;
	private MaxAdRevenueListener revenueListener;
	private MaxAd ad;
	private boolean autoRefresh = true;
	private final Runnable refresh = () -> {
		if (autoRefresh && getParent() != null) {
			loadAd();
		}
	};

	public MaxAdView(String unitId, Activity activity) {
		super(activity);
		this.unitId = unitId;
		setOnClickListener(v -> {
			if (ad != null && listener != null) {
				listener.onAdClicked(ad);
			}
		});
	}

	public void setListener(MaxAdViewAdListener listener) {
		this.listener = listener;
	}

	public void setRevenueListener(MaxAdRevenueListener revenueListener) {
		this.revenueListener = revenueListener;
	}

	public void loadAd() {
		handler.post(() -> {
			ad = new FullscreenAd.Ad(unitId, null);
			if (listener != null) {
				listener.onAdLoaded(ad);
			}
			if (getParent() != null) {
				if (listener != null) {
					listener.onAdDisplayed(ad);
				}
				if (revenueListener != null) {
					revenueListener.onAdRevenuePaid(ad);
				}
				handler.removeCallbacks(refresh);
				handler.postDelayed(refresh, REFRESH_MS);
			}
		});
	}

	public void startAutoRefresh() {
		autoRefresh = true;
		handler.removeCallbacks(refresh);
		handler.post(refresh);
	}

	public void stopAutoRefresh() {
		autoRefresh = false;
		handler.removeCallbacks(refresh);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(refresh);
		if (ad != null && listener != null) {
			listener.onAdHidden(ad);
		}
	}
}
