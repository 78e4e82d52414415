/*
 * Session-start parameters carry no fields; every toJson call returns a new empty object.
 */
package records;

import org.json.JSONObject;

import model.EventParams;

public class SessionStartRecord implements EventParams {
	@Override
	public JSONObject toJson() {
		return new JSONObject();
	}
}
