// Stand-in for Play Billing's BillingFlowParams: the SKU to buy and the two optional obfuscated ids.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;
    String accountId;
    String profileId;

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
            params.accountId = accountId;
            return this;
        }

        public Builder cX(String profileId) {
            params.profileId = profileId;
            return this;
        }

        public BillingFlowParams ld() {
            return params;
        }
    }
}
