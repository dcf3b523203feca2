/*
 * Keeps one BillingProcessor for the whole app and mirrors purchase state into the remove-ads flag
 * in AppConfig. getInstance holds a single process-wide instance built on the application context.
 * init must run before any purchase, since each purchase method does nothing while bp is null. The
 * billing handler passes each event on to the registered OnBillingListeners and, once billing is
 * ready, rechecks owned purchases. Activities must forward their results to onActivityResult so
 * that a started flow can complete.
 */
package com.appsflyer.adx.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appsflyer.adx.commons.AppConfig;
import com.appsflyer.adx.commons.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IapHelper {
    private static final String TAG = "IapHelper";
    /**
     * Created lazily on first use with no synchronization.
     */
    private static IapHelper instance;

    private Context context;

    private BillingProcessor bp;

    /**
     * Each added listener stays referenced until removeOnBillingListener is called with it.
     */
    private List<OnBillingListener> listeners = new ArrayList<>();

    /**
     * Only the application context is kept, so the long-lived instance does not hold on to an
     * Activity.
     */
    private IapHelper(Context context) {
        this.context = context.getApplicationContext();
        Log.wtf(TAG, "contructor");
    }

    public static IapHelper getInstance(Context context) {
        Log.wtf(TAG, "getInstance");
        if (instance == null) {
            instance = new IapHelper(context);
        }
        return instance;
    }

    public void init() {
        Log.wtf(TAG, "init");
        if(context == null){
            return;
        }
        // No licence key is given (null), as none is held here.
        bp = new BillingProcessor(context, null, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {
                // A purchase of any product sets the remove-ads flag, and only then are the
                // listeners told.
                LogUtils.log("onProductPurchased");
                Toast.makeText(context, "Thank you! All ads have been removed", Toast.LENGTH_SHORT).show();
                AppConfig.getInstance(context).setRemoveAds(true);
                for (OnBillingListener listener : listeners) {
                    listener.onProductPurchased(s, transactionDetails);
                }
            }

            @Override
            public void onPurchaseHistoryRestored() {
                LogUtils.log("onPurchaseHistoryRestored");
                for (OnBillingListener listener : listeners) {
                    listener.onPurchaseHistoryRestored();
                }
            }

            @Override
            public void onBillingError(int i, @Nullable Throwable throwable) {
                LogUtils.log("onBillingError");
                for (OnBillingListener listener : listeners) {
                    listener.onBillingError(i, throwable);
                }
            }

            @Override
            public void onBillingInitialized() {
                for (OnBillingListener listener : listeners) {
                    listener.onBillingInitialized();
                }
                // Runs after the listeners are notified. It can clear the flag as well as set it.
                checkPurchaseHistory();
            }
        });
    }

    /**
     * Sets the flag when the lifetime product is owned, the monthly subscription is active, or the
     * weekly product was bought within the last 1000*60*1 = 60000 ms. A weekly purchase at time T
     * counts only until T+60000. In every other case false is written, which clears a flag set
     * earlier.
     */
    private void checkPurchaseHistory() {
        // Refreshes the owned-purchase cache before the checks below read it.
        bp.loadOwnedPurchasesFromGoogle();
        boolean isPurchased = bp.isPurchased(VipPack.LIFETIME.getSkuId(context)) ||
                bp.isSubscribed(VipPack.MONTHLY.getSkuId(context)) ||
                (bp.isPurchased(VipPack.WEEk.getSkuId(context)) &&
                        bp.getPurchaseTransactionDetails(VipPack.WEEk.getSkuId(context)).purchaseInfo.purchaseData.purchaseTime.getTime() + (1000 * 60 * 1) > System.currentTimeMillis());
        AppConfig.getInstance(context).setRemoveAds(isPurchased);
    }

    public void addOnBillingListener(OnBillingListener listener) {
        listeners.add(listener);
    }

    public void removeOnBillingListener(OnBillingListener listener) {
        listeners.remove(listener);
    }

    public void onPurchase(Activity activity, String sku) {
        Log.wtf(TAG, "onPurchase " + sku);
        if (bp != null) {
            // The sku is consumed first so it can be bought again. onOneTimePurchase skips this
            // step.
            bp.consumePurchase(sku);
            bp.purchase(activity, sku);
        }
    }

    public void onOneTimePurchase(Activity activity, String sku) {
        Log.wtf(TAG, "onPurchase " + sku);
        if (bp != null) {
            bp.purchase(activity, sku);
        }
    }

    public void onSubscription(Activity activity, String sku) {
        LogUtils.log("onSubscription " + sku);
        if (bp != null) {
            bp.subscribe(activity, sku);
        }
    }
    public void onAutoSubscription(Activity activity) {
       onAutoSubscription(activity, "You have removed the ad, you do not need to pay again.");
    }

    public void onAutoSubscription(Activity activity, String mess) {
        // The sku is the package name plus a suffix, for example "com.example.app.remove_ads".
        String sku = activity.getPackageName() + ".remove_ads";
        // When the flag is already set, listeners get onProductPurchased with null details and no
        // billing flow starts.
        if (AppConfig.getInstance(activity).isRemoveAds()) {
            LogUtils.log("onAutoSubscription: " + "Is Subscription, skip payment!");
            // skip payment
            for (OnBillingListener listener : listeners){
                listener.onProductPurchased(activity.getPackageName() + ".remove_ads", null);
            }
            return;
        }
        LogUtils.log("onAutoSubscription: " + sku);
        if (bp != null) {
            try {
                if (bp.isSubscribed(sku)) {
                    AppConfig.getInstance(activity).setRemoveAds(true);
                    Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
                    LogUtils.log("isSubscribe: Remove AD!");
                } else {
                    bp.subscribe(activity, sku);
                }
            } catch (NullPointerException exception) {
                bp.subscribe(activity, sku);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void autoSubscipton(Context context) {
        // Uses the context argument, which shadows the field, so an Activity context works here.
        context.startActivity(new Intent(context, RemoveAdsActivity.class));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bp != null) {
            // Without this call, the result of a purchase or subscription flow is never handled
            // and the handler callbacks do not fire.
            bp.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
