/*
 * Part of the AppLovin MAX stand-in (not served by Maven Central): what MaxInterstitialAd and
 * MaxRewardedAd share. Callbacks run on the main looper: loadAd -> loaded, then ready; showAd
 * while ready -> displayed, revenue, (reward), hidden, and the ad is used up.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

abstract class FullscreenAd {
	final Handler handler = new Handler(Looper.getMainLooper());
	final String unitId;
	MaxAdListener listener;
	MaxAdRevenueListener revenueListener;
	private volatile boolean ready;

	FullscreenAd(String unitId) {
		this.unitId = unitId;
	}

	public void setRevenueListener(MaxAdRevenueListener revenueListener) {
		this.revenueListener = revenueListener;
	}

	public boolean isReady() {
		return ready;
	}

	public void loadAd() {
		handler.post(() -> {
			ready = true;
			if (listener != null) {
				listener.onAdLoaded(new Ad(unitId, null));
			}
		});
	}

	public void showAd() {
		showAd(null);
	}

	public void showAd(String placement) {
		if (!ready) {
			return;
		}
		ready = false;
		final MaxAd ad = new Ad(unitId, placement);
		handler.post(() -> {
			if (listener != null) {
				listener.onAdDisplayed(ad);
			}
			if (revenueListener != null) {
				revenueListener.onAdRevenuePaid(ad);
			}
			played(ad);
			if (listener != null) {
				listener.onAdHidden(ad);
			}
		});
	}

	/** Between display and hide: what the ad does while it plays. */
	void played(MaxAd ad) {
	}

	static class Ad implements MaxAd {
		private final String unitId;
		private final String placement;

		Ad(String unitId, String placement) {
			this.unitId = unitId;
			this.placement = placement;
		}

		@Override
		public String getNetworkName() {
			return "";
		}

		@Override
		public String getAdUnitId() {
			return unitId;
		}

		@Override
		public double getRevenue() {
			// Always 0 in this stub; AppLovin MAX reports the ad's estimated revenue in US
			// dollars.
			return 0;
		}

		@Override
		public String getNetworkPlacement() {
			return placement;
		}
	}
}
