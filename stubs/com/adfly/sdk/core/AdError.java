/* Stand-in for AdFly's AdError (AdFly SDK). */
package com.adfly.sdk.core;

public class AdError {
}
