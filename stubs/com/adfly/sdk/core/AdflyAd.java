/* Stand-in for AdFly's AdflyAd (AdFly SDK): the ad a callback is about. */
package com.adfly.sdk.core;

public interface AdflyAd {
	String getUnitId();
}
