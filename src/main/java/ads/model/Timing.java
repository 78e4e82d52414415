/*
 * Request subtype carrying a single long timestamp field.
 */
package ads.model;

import app.model.Request;
import json.JsonField;

public class Timing extends Request {
    @JsonField("")
    public long timestamp;
}
