/* Stand-in for AppLovin MAX's MaxRewardedAd, one per unit id (behaviour: FullscreenAd; the user is rewarded while it plays). */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {
	private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

	public static synchronized MaxRewardedAd getInstance(String unitId, Activity activity) {
		MaxRewardedAd ad = INSTANCES.get(unitId);
		if (ad == null) {
			ad = new MaxRewardedAd(unitId);
			INSTANCES.put(unitId, ad);
		}
		return ad;
	}

	private MaxRewardedAd(String unitId) {
		super(unitId);
	}

	public void setListener(MaxRewardedAdListener listener) {
		this.listener = listener;
	}

	@Override
	void played(MaxAd ad) {
		MaxRewardedAdListener l = (MaxRewardedAdListener) listener;
		if (l != null) {
			l.onRewardedVideoStarted(ad);
			l.onRewardedVideoCompleted(ad);
			// The reward carries nothing in this stub; AppLovin MAX's reward gives a label and an
			// amount.
			l.onUserRewarded(ad, new MaxReward() {
			});
		}
	}
}
