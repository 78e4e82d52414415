/*
 * Event parameters that pair a type name with a map of values, written out as a nested JSON
 * object.
 */
package records;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import model.EventParams;

public class MapRecord implements EventParams {
	private final String eventType;
	private final Map<String, Object> map;

	public MapRecord(String eventType, Map<String, Object> map) {
		this.eventType = eventType;
		this.map = map;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("eventType", eventType);
			// A null map leaves out the map key; otherwise JSONObject.wrap turns the entries into
			// a nested object, so {a=1} gives "map":{"a":1}.
			if (map != null) {
				json.put("map", JSONObject.wrap(map));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
