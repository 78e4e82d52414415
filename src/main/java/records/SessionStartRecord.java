package records;

import org.json.JSONObject;

import model.Callback;

public class SessionStartRecord implements Callback {
	@Override
	public JSONObject toJson() {
		return new JSONObject();
	}
}
