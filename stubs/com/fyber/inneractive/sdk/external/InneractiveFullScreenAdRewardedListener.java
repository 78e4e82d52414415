/* Stand-in for Fyber's InneractiveFullScreenAdRewardedListener (Fyber Marketplace SDK). */
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
	void onAdRewarded(InneractiveAdSpot adSpot);
}
