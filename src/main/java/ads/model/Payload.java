/*
 * Request subtype pairing an integer code and an error message with data of any type.
 */
package ads.model;

import app.model.Request;
import json.JsonField;

public class Payload extends Request {
    @JsonField("")
    public int code;
    @JsonField("")
    public String errorMessage;
    @JsonField("")
    public Object data;
}
