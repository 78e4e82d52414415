/*
 * Wraps one RewardResponse.RewardEntry together with an integer status as a message payload.
 */
package app.model2;

import json.JsonField;
import protocol.Message;

public class ResponseWrapper extends Message<ResponseWrapper.Payload> {

    public static class Payload {
        @JsonField("")
        public int status;
        @JsonField("")
        public RewardResponse.RewardEntry data;
    }
}
