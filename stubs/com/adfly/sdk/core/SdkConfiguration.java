/* Stand-in for AdFly's SdkConfiguration (AdFly SDK): built from the app key and secret. */
package com.adfly.sdk.core;

public class SdkConfiguration {

	private SdkConfiguration() {
	}

	public static class Builder {

		public Builder appKey(String appKey) {
			return this;
		}

		public Builder appSecret(String appSecret) {
			return this;
		}

		public SdkConfiguration build() {
			return new SdkConfiguration();
		}
	}
}
