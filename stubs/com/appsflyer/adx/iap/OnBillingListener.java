// Stand-in for the ad SDK (com.appsflyer.adx, an ad service not rebuilt here): plain, called members only.
package com.appsflyer.adx.iap;

import com.anjlab.android.iab.v3.BillingProcessor;

/** The billing events IapHelper hands on: those of the billing processor's handler. */
public interface OnBillingListener extends BillingProcessor.IBillingHandler {
}
