/* Stand-in for AdFly's SdkInitializationListener (AdFly SDK). */
package com.adfly.sdk.core;

public interface SdkInitializationListener {
	void onInitializationFinished();
}
