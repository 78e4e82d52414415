// Stand-in for Play Billing's Purchase: read from the purchase JSON under Play's field names (orderId, productId,
// purchaseToken, purchaseState, purchaseTime, acknowledged) plus its signature.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject parsed;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.parsed = new JSONObject(json);
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken");
    }

    public String getOrderId() {
        return parsed.optString("orderId");
    }

    public String getSignature() {
        return signature;
    }

    // the purchase state (1 purchased)
    public int lm() {
        // This returns the stored JSON value as it is, or 0 when absent. Play Billing's purchase
        // state maps a stored 4 to pending (2) and any other value to purchased (1).
        return parsed.optInt("purchaseState");
    }

    public long lo() {
        return parsed.optLong("purchaseTime");
    }

    public boolean lp() {
        return parsed.optBoolean("acknowledged");
    }

    public String lq() {
        return json;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return result.getResponseCode();
        }

        public List<Purchase> lt() {
            return purchases;
        }
    }
}
