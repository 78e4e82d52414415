/* Stand-in for AppLovin MAX's MaxInterstitialAd (behaviour: FullscreenAd). */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {

	/**
	 * The activity is ignored in this stub; AppLovin MAX shows the interstitial over it.
	 */
	public MaxInterstitialAd(String unitId, Activity activity) {
		super(unitId);
	}

	public void setListener(MaxAdListener listener) {
		this.listener = listener;
	}
}
