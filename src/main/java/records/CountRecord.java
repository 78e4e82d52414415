/*
 * Event parameters made of a type name and an integer payload, turned into a JSON object by
 * toJson.
 */
package records;

import org.json.JSONException;
import org.json.JSONObject;

import model.EventParams;

public class CountRecord implements EventParams {
	private final String eventType;
	private final int payload;

	public CountRecord(String eventType, int payload) {
		this.eventType = eventType;
		this.payload = payload;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// putOpt leaves out the key when eventType is null; payload is a primitive and is
			// always written.
			json.putOpt("eventType", eventType);
			json.put("payload", payload);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
