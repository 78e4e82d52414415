// Stand-in for Play Billing's PurchaseHistoryRecord: the JSON and signature of a purchase the user holds.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String json;
    private final String signature;

    PurchaseHistoryRecord(String json, String signature) {
        this.json = json;
        this.signature = signature;
    }

    public String lq() {
        return json;
    }

    public String getSignature() {
        return signature;
    }
}
