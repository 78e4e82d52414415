/*
 * Request carrying a list of event type strings in types, alongside three constant type strings
 * decoded once when the class loads.
 */
package ads.model;

import app.model.Request;
import crypt.StringDecoder;
import json.JsonField;

import java.util.List;

public class EventType extends Request {

    public static final String EXCHANGE_TYPE = StringDecoder.c(new byte[]{}, "");

    public static final String EMPTY_TYPE = StringDecoder.c(new byte[]{}, "");

    public static final String SUBSCRIBE_TYPE = StringDecoder.c(new byte[]{}, "");

    @JsonField("")
    public List<String> types;
}
