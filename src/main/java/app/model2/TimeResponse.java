package app.model2;

import json.JsonField;
import protocol.Message2;

public class TimeResponse extends Message2<TimeResponse.TimeBody> {

    public static class TimeBody {
        @JsonField("")
        public int time;
    }
}
