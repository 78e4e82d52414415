// Stand-in for Play Billing's SkuDetails: a product as Play lists it, read from its JSON (productId, type, price,
// price_amount_micros, price_currency_code, title). Only a test's own call makes one known to the BillingClient stand-in.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject parsed;

    public SkuDetails(String json) throws JSONException {
        this.parsed = new JSONObject(json);
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    public String getType() {
        return parsed.optString("type");
    }

    public String getPrice() {
        return parsed.optString("price");
    }

    public String lw() {
        return parsed.optString("title");
    }

    public long lu() {
        return parsed.optLong("price_amount_micros");
    }

    public String lv() {
        return parsed.optString("price_currency_code");
    }
}
