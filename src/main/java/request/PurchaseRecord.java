/*
 * Message with a ready Data holding purchaseData, signature and packageName, each null until
 * assigned.
 */
package request;

import protocol.Message;

public class PurchaseRecord extends Message<PurchaseRecord.Data> {

    public PurchaseRecord() {
        data = new Data();
    }

    public static class Data {
        public String purchaseData, signature, packageName;
    }
}
