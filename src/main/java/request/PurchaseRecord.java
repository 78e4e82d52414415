package request;

import protocol.Message2;

public class PurchaseRecord extends Message2<PurchaseRecord.Data> {

    public PurchaseRecord() {
        data = new Data();
    }

    public static class Data {
        public String purchaseData, signature, packageName;
    }
}
