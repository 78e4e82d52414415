package request;

import protocol.Message2;

public class VerifyRequest extends Message2<VerifyRequest.Data> {

    public VerifyRequest() {
        data = new Data();
    }

    public static class Data {
        public String orderId, packageName, purchaseToken, developerPayload;
    }
}
