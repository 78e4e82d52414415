// Stand-in for Play Billing's AcknowledgePurchaseParams: the purchase token to acknowledge.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String token;

    public static Builder kQ() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder cS(String token) {
            params.token = token;
            return this;
        }

        public AcknowledgePurchaseParams kR() {
            return params;
        }
    }
}
