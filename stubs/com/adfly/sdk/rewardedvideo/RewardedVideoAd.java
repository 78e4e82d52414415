/*
 * Stand-in for AdFly's RewardedVideoAd (AdFly SDK, not served by Maven Central). Callbacks on the
 * main looper: loadAd -> load success, then ready; show while ready -> showed, completed, closed,
 * and the ad is used up.
 */
package com.adfly.sdk.rewardedvideo;

import android.os.Handler;
import android.os.Looper;

import com.adfly.sdk.core.AdflyAd;

public class RewardedVideoAd implements AdflyAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String unitId;
	private RewardedVideoListener listener;
	private volatile boolean ready;

	public static RewardedVideoAd getInstance(String unitId) {
		return new RewardedVideoAd(unitId);
	}

	private RewardedVideoAd(String unitId) {
		this.unitId = unitId;
	}

	@Override
	public String getUnitId() {
		return unitId;
	}

	public void setRewardedVideoListener(RewardedVideoListener listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		return ready;
	}

	public void loadAd() {
		handler.post(() -> {
			ready = true;
			if (listener != null) {
				listener.onRewardedAdLoadSuccess(this);
			}
		});
	}

	public void show() {
		if (!ready) {
			return;
		}
		ready = false;
		handler.post(() -> {
			if (listener != null) {
				listener.onRewardedAdShowed(this);
				listener.onRewardedAdCompleted(this);
				listener.onRewardedAdClosed(this);
			}
		});
	}
}
