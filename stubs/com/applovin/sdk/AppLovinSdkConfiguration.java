/* Stand-in for AppLovin's AppLovinSdkConfiguration (AppLovin MAX SDK). */
package com.applovin.sdk;

/**
 * Declares no members, unlike AppLovin's interface, which exposes configuration getters.
 */
public interface AppLovinSdkConfiguration {
}
