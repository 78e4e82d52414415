package app.model;

import json.JsonField;

public class ApiResult<T> {

    @JsonField("")
    public long timestamp;

    @JsonField("")
    public T data;

    @JsonField("")
    public String message;

}
