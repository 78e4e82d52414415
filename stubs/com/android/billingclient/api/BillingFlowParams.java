// Stand-in for Play Billing's BillingFlowParams: the SKU to buy (the two optional obfuscated ids are taken and dropped).
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;

    public static Builder lb() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder cW(String accountId) {
            return this;
        }

        public Builder cX(String profileId) {
            return this;
        }

        public BillingFlowParams ld() {
            return params;
        }
    }
}
