// Stand-in for Play Billing's BillingResult (the Play Billing library is not on Maven Central): a response code and its text.
package com.android.billingclient.api;

public class BillingResult {
    private int responseCode;
    /**
     * Always empty in this stub; Play Billing fills it with a description of the response.
     */
    private String debugMessage = "";

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public String le() {
        return debugMessage;
    }

    public static Builder lf() {
        return new Builder();
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult lg() {
            return result;
        }
    }
}
