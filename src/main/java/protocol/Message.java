/*
 * Generic envelope; the empty JsonField names keep opName, type and data as the JSON keys.
 */
package protocol;

import json.JsonField;

public class Message<T> {

    @JsonField("")
    public String opName;

    @JsonField("")
    public String type;

    @JsonField("")
    public T data;
}
