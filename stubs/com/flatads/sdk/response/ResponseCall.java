/*
 * Stand-in for FlatAds' ResponseCall (FlatAds SDK, not served by Maven Central): hands the response
 * text or the failure of a request to its listener.
 */
package com.flatads.sdk.response;

import android.content.Context;

public class ResponseCall<T> {
	private final StringCallbackListener listener;

	public ResponseCall(Context context, StringCallbackListener listener) {
		this.listener = listener;
	}

	public void doSuccess(StringBuffer buffer) {
		if (listener != null) {
			listener.onSuccess(buffer.toString());
		}
	}

	public void doFail(Exception e) {
		if (listener != null) {
			listener.onFailure(e);
		}
	}
}
