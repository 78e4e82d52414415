/*
 * Models a message whose body carries a single text field named message.
 */
package app.model2;

import json.JsonField;
import protocol.Message;

public class MessageResponse extends Message<MessageResponse.MessageBody> {

    public static class MessageBody {
        @JsonField("")
        public String message;
    }
}
