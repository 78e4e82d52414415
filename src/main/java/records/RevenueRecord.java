/*
 * Revenue event parameters, eleven strings and a double total, are held immutably and written by
 * toJson into one flat JSON object under the field names. A string key appears only when its field
 * is non-null. total is always attempted, and an invalid total cuts the object short.
 */
package records;

import org.json.JSONException;
import org.json.JSONObject;

import model.EventParams;

public class RevenueRecord implements EventParams {
	private final String eventId;
	private final String category;
	private final String location;
	private final String incentive;
	private final String paymentMethod;
	private final double total;
	private final String subscriptionName;
	private final String subscriptionId;
	private final String sessionId;
	private final String lockedAchievement;
	private final String conversionType;
	private final String isartificial;

	/**
	 * The ten-argument form passes null for conversionType and isartificial, so toJson leaves both
	 * keys out.
	 */
	public RevenueRecord(String eventId, String category, String location, String incentive, String paymentMethod, double total, String subscriptionName, String subscriptionId, String sessionId, String lockedAchievement) {
		this(eventId, category, location, incentive, paymentMethod, total, subscriptionName, subscriptionId, sessionId, lockedAchievement, null, null);
	}

	public RevenueRecord(String eventId, String category, String location, String incentive, String paymentMethod, double total, String subscriptionName, String subscriptionId, String sessionId, String lockedAchievement, String conversionType, String isartificial) {
		this.eventId = eventId;
		this.category = category;
		this.location = location;
		this.incentive = incentive;
		this.paymentMethod = paymentMethod;
		this.total = total;
		this.subscriptionName = subscriptionName;
		this.subscriptionId = subscriptionId;
		this.sessionId = sessionId;
		this.lockedAchievement = lockedAchievement;
		this.conversionType = conversionType;
		this.isartificial = isartificial;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("eventId", eventId);
			json.putOpt("category", category);
			json.putOpt("location", location);
			json.putOpt("incentive", incentive);
			json.putOpt("paymentMethod", paymentMethod);
			// org.json rejects a NaN or infinite double with a JSONException. The catch then
			// returns only the string keys already written above, and every field after total is
			// dropped.
			json.put("total", total);
			json.putOpt("subscriptionName", subscriptionName);
			json.putOpt("subscriptionId", subscriptionId);
			json.putOpt("sessionId", sessionId);
			json.putOpt("lockedAchievement", lockedAchievement);
			json.putOpt("conversionType", conversionType);
			json.putOpt("isartificial", isartificial);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
