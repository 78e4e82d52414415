/*
 * Parameters holding a type and a value string, serialized as a JSON object under those names.
 */
package records;

import org.json.JSONException;
import org.json.JSONObject;

import model.EventParams;

public class ValueRecord implements EventParams {
	private final String type;
	private final String value;

	public ValueRecord(String type, String value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// putOpt skips either field when it is null, so a record with only a type gives
			// {"type":…}.
			json.putOpt("type", type);
			json.putOpt("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
