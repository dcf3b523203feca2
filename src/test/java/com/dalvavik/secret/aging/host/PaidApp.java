package com.dalvavik.secret.aging.host;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;

import standin.store.StoreStandIn;

/** The host whose store reports the yearly subscription owned: only tests make the store paid. */
public class PaidApp extends HostApp {
    @Override
    protected StoreStandIn store() {
        return new StoreStandIn() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                Bundle b = response(RESULT_OK);
                b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(
                        "{\"productId\":\"year_pay1\",\"purchaseToken\":\"t\"}")));
                return b;
            }
        };
    }
}
