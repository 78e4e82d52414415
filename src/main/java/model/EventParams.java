/*
 * Implemented by event parameter types that build their own org.json JSONObject.
 */
package model;

import org.json.JSONObject;

/** Event parameters that serialise themselves. */
public interface EventParams {
	JSONObject toJson();
}
