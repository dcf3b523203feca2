/*
 * Parses one store product description once, keeping the raw JSON for toString along with the
 * fields callers read through the getters.
 */
package com.dalvavik.secret.aging.engine.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the store describes it (the JSON of getSkuDetails' DETAILS_LIST).
 */
public class SkuDetails {
    private final String sku;
    private final String type;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String subscriptionPeriod;
    private final String json;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.json = json;
        // productId is required: without it the constructor throws JSONException and no SkuDetails
        // is made.
        sku = o.getString("productId");
        // The other fields are optional: a missing string reads as empty and a missing price as 0.
        type = o.optString("type");
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        subscriptionPeriod = o.optString("subscriptionPeriod");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /** ISO 8601 period such as "P1M"; empty for a one-time product. */
    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
