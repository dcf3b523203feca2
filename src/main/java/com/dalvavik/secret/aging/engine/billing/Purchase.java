/*
 * Holds one store purchase record, keeping its raw JSON and item type and pulling out only the SKU
 * that Inventory keys it by.
 */
package com.dalvavik.secret.aging.engine.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase record as the store hands it back (the INAPP_PURCHASE_DATA JSON).
 */
public class Purchase {
    private final String itemType;
    private final String sku;
    private final String originalJson;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        // Throws JSONException when the text is not a JSON object or lacks productId, so no
        // Purchase exists without a SKU.
        sku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + originalJson;
    }
}
