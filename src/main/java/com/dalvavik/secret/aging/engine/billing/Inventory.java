package com.dalvavik.secret.aging.engine.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Product details and owned purchases, each by SKU, as the last queries filled them.
 */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    /** Null when the store returned no details for the SKU. */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /** Null when the SKU is not owned. */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails d) {
        skuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }

    @Override
    public String toString() {
        return "Inventory(skus:" + skuMap.keySet() + ", owned:" + purchaseMap.keySet() + ")";
    }
}
