/*
 * User-property parameters holding a kw and a value string, serialized under those two keys.
 */
package records;

import org.json.JSONException;
import org.json.JSONObject;

import model.EventParams;

public class UserPropertyRecord implements EventParams {
	private final String kw;
	private final String value;

	public UserPropertyRecord(String kw, String value) {
		this.kw = kw;
		this.value = value;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// A null kw or value is skipped by putOpt rather than written as JSON null.
			json.putOpt("kw", kw);
			json.putOpt("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
