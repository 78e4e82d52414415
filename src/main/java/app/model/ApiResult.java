/*
 * Generic response envelope binding code, timestamp, typed data and message fields.
 */
package app.model;

import json.JsonField;

public class ApiResult<T> {

    @JsonField("")
    public int code;

    @JsonField("")
    public long timestamp;

    @JsonField("")
    public T data;

    @JsonField("")
    public String message;

}
