/*
 * Message whose constructor supplies an empty Data, so its four string fields are null until set.
 */
package request;

import protocol.Message;

public class VerifyRequest extends Message<VerifyRequest.Data> {

    public VerifyRequest() {
        data = new Data();
    }

    public static class Data {
        public String orderId, packageName, purchaseToken, developerPayload;
    }
}
