/*
 * Public-field holder filled by field name; OV stays 0 when the JSON lacks it.
 */
package com.appsflyer;

// owned subscription: id and expiry (OV, epoch ms); the field names are the JSON names the game reads
public class SubscriptionInfo {
	public String id;
	public long OV;
}
