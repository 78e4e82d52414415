/*
 * Models a status reply that reports a type, an integer status, an operation name and a quantity.
 */
package app.model2;

import json.JsonField;
import protocol.Message;

public class StatusResponse extends Message<StatusResponse.StatusBody> {

    public static class StatusBody {
        @JsonField("")
        public String type;
        @JsonField("")
        public int status;
        @JsonField("")
        public String opName;
        @JsonField("")
        public int quantity;
    }
}
