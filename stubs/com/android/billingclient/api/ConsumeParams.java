// Stand-in for Play Billing's ConsumeParams: the purchase token to consume.
package com.android.billingclient.api;

public class ConsumeParams {
    String token;

    public static Builder lh() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder cZ(String token) {
            params.token = token;
            return this;
        }

        public ConsumeParams li() {
            return params;
        }
    }
}
