/*
 * Request subtype carrying only a numeric session id as a long.
 */
package ads.model;

import app.model.Request;
import json.JsonField;

public class Session extends Request {
    @JsonField("")
    public long id;
}
