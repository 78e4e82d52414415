/* Stand-in for the Adjust SDK's AdjustEvent (not served by Maven Central): an event token; revenue and order id are taken and dropped. */
package com.adjust.sdk;

public class AdjustEvent {
	public final String eventToken;

	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}

	public void setRevenue(double revenue, String currency) {
	}

	public void setOrderId(String orderId) {
	}
}
