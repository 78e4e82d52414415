/*
 * Stand-in for FlatAds' StringCallbackListener (FlatAds SDK, not served by Maven Central):
 * receives the answer that ResponseCall hands on.
 */
package com.flatads.sdk.response;

public interface StringCallbackListener {
	void onSuccess(String response);

	void onFailure(Exception e);
}
