/* Stand-in for Fyber's InneractiveAdSpot (Fyber Marketplace SDK, not served by Maven Central). */
package com.fyber.inneractive.sdk.external;

public interface InneractiveAdSpot {
	void setRewardedListener(InneractiveFullScreenAdRewardedListener listener);
}
