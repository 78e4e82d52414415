/*
 * Request subtype carrying a single string value field.
 */
package ads.model;

import app.model.Request;
import json.JsonField;

public class Token extends Request {
    @JsonField("")
    public String value;
}
