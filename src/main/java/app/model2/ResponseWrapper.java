package app.model2;

import json.JsonField;
import protocol.Message2;

public class ResponseWrapper extends Message2<ResponseWrapper.Payload> {

    public static class Payload {
        @JsonField("")
        public int status;
        @JsonField("")
        public RewardResponse.RewardEntry data;
    }
}
