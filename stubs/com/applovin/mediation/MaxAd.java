/* Stand-in for AppLovin MAX's MaxAd: the ad a callback is about. */
package com.applovin.mediation;

public interface MaxAd {
	String getNetworkName();

	String getAdUnitId();

	double getRevenue();

	String getNetworkPlacement();
}
