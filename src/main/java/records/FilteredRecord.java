/*
 * Event parameters made of an id and a value string, serialized as a JSON object with those two
 * keys.
 */
package records;

import org.json.JSONException;
import org.json.JSONObject;

import model.EventParams;

public class FilteredRecord implements EventParams {
	private final String id;
	private final String value;

	public FilteredRecord(String id, String value) {
		this.id = id;
		this.value = value;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// putOpt skips a null field, so a record with both fields null yields the empty object
			// {}.
			json.putOpt("id", id);
			json.putOpt("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
