// Stand-in for the ad SDK (com.appsflyer.adx, an ad service not rebuilt here): plain, called members only.
package com.appsflyer.adx.iap;

import android.content.Context;

import java.util.Locale;

/** The remove-ads products; each id is the package name plus the product's name. */
public enum VipPack {
    LIFETIME, MONTHLY, WEEk;

    public String getSkuId(Context context) {
        return context.getPackageName() + "." + name().toLowerCase(Locale.US);
    }
}
