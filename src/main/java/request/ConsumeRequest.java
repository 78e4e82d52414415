/*
 * Message whose data starts as an empty Data, so orderId can be assigned directly.
 */
package request;

import protocol.Message;

public class ConsumeRequest extends Message<ConsumeRequest.Data> {

    public ConsumeRequest() {
        data = new Data();
    }

    public static class Data {
        public String orderId;
    }
}
