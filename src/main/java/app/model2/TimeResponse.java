/*
 * Models a message whose body carries a single integer time value.
 */
package app.model2;

import json.JsonField;
import protocol.Message;

public class TimeResponse extends Message<TimeResponse.TimeBody> {

    public static class TimeBody {
        @JsonField("")
        public int time;
    }
}
