package app.model2;

import json.JsonField;
import protocol.Message2;

public class MessageResponse extends Message2<MessageResponse.MessageBody> {

    public static class MessageBody {
        @JsonField("")
        public String message;
    }
}
