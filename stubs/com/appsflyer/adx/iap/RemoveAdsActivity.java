// Stand-in for the ad SDK (com.appsflyer.adx, an ad service not rebuilt here): plain, called members only.
package com.appsflyer.adx.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Starts the remove-ads subscription and hands its activity results to IapHelper; it closes when
 * the purchase ends, either way.
 */
public class RemoveAdsActivity extends Activity implements OnBillingListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IapHelper.getInstance(this).addOnBillingListener(this);
        IapHelper.getInstance(this).onAutoSubscription(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IapHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        IapHelper.getInstance(this).removeOnBillingListener(this);
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        finish();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        finish();
    }

    @Override
    public void onBillingInitialized() {
    }
}
