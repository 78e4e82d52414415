/*
 * Event parameters that pair a type name with a JSON payload and nest that payload in the output
 * object.
 */
package records;

import org.json.JSONException;
import org.json.JSONObject;

import model.EventParams;

public class JsonRecord implements EventParams {
	private final String eventType;
	private final JSONObject payload;

	public JsonRecord(String eventType, JSONObject payload) {
		this.eventType = eventType;
		this.payload = payload;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("eventType", eventType);
			// A null payload leaves out the key; otherwise the given object sits under payload,
			// giving {"eventType":…,"payload":{…}}.
			json.putOpt("payload", payload);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
