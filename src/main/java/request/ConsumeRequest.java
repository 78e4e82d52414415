package request;

import protocol.Message2;

public class ConsumeRequest extends Message2<ConsumeRequest.Data> {

    public ConsumeRequest() {
        data = new Data();
    }

    public static class Data {
        public String orderId;
    }
}
