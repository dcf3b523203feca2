/*
 * Drives in-app subscription billing through a single IabHelper. init starts setup, setup
 * completion queries the inventory, and the inventory result fills PriceConfig with formatted
 * prices and picks a page from any subscription already owned. Purchases go through
 * launchPurchaseFlow, whose completion reports success or failure to StatisticsUploader and routes
 * the bought SKU through the same page selection. onActivityResult passes activity results to the
 * helper, and destroy releases it.
 */
package com.dalvavik.secret.aging.engine.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvavik.secret.aging.App;
import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.billing.ProductIds;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.support.LogUtils2;
import com.dalvavik.secret.aging.support.ResourceUtils;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;

public class ActivityResultBus {
    private IabHelper helper;
    /**
     * Set when setup completes, whether or not it succeeded; launchPurchaseFlow refuses to start
     * until then.
     */
    private boolean isInitialized = false;

    public static ActivityResultBus getInstance() {
        return BillingHolder.INSTANCE;
    }


    /**
     * Returns the formatted subscription price for one SKU, or an empty string when the inventory
     * or that SKU's details are missing.
     */
    private String getPriceText(Inventory inventory, String sku) {
        if (inventory != null && inventory.getSkuDetails(sku) != null) {
            return formatSubPrice(inventory.getSkuDetails(sku));
        }

        return "";
    }


    private String formatSubPrice(SkuDetails skuDetails) {
        if (!"subs".equals(skuDetails.getType()) ||
                TextUtils.isEmpty(skuDetails.getSubscriptionPeriod())) {
            return "";
        }

        // Converts micros to units as a float, so 4990000 becomes 4.99, printed with Float's
        // default text rather than a fixed number of decimals.
        String formattedPrice = String.format("%s", skuDetails.getPriceAmountMicros() / 1000000f);

        // The period is an ISO 8601 duration such as P1W: dropping the P leaves 1W, whose first
        // character is taken as the count and the rest as the unit, giving text like USD 4.99/
        // followed by the week label.
        String period = skuDetails.getSubscriptionPeriod().substring(1);
        String number = period.substring(0, 1);
        String unit = period.substring(1);

        String duration = getUnitLabel(number, unit);

        return String.format("%s %s/%s", skuDetails.getPriceCurrencyCode(), formattedPrice, duration);
    }


    // Yearly subscription price expressed per month.
    private String formatYearPrice(Inventory inventory) {
        SkuDetails skuDetails = inventory.getSkuDetails("year_pay1");
        if (skuDetails == null) {
            return "";
        }

        if ("subs".equals(skuDetails.getType())
                && !TextUtils.isEmpty(skuDetails.getSubscriptionPeriod())) {

            String result = "";

            // Integer division here only picks the pattern: 23990000 micros gives 1, so %.2f is
            // used and the float 1.999 prints as 2.00 in the default locale; above 100 per month
            // no decimals are shown.
            long amount = skuDetails.getPriceAmountMicros() / 12000000;

            String pattern = amount > 100 ? "%.0f" : "%.2f";
            float value = (float) skuDetails.getPriceAmountMicros() / 12000000.0f;
            String formattedPrice = String.format(Locale.getDefault(), pattern, value);

            String period = skuDetails.getSubscriptionPeriod().substring(1);
            String number = period.substring(0, 1);
            String unit = period.substring(1);

            String duration = getUnitLabel(number, unit);

            result = String.format("%s %s/%s", skuDetails.getPriceCurrencyCode(),
                    formattedPrice, duration);

            return result;
        }

        return "";
    }


    /**
     * Returns the first SKU in ProductIds.PRODUCT_IDS that the inventory shows as purchased after
     * a subscription query. A nonzero query response, no owned SKU, or a JSON or remote error all
     * give an empty string, which handleSkuGranted treats as not subscribed.
     */
    private String findOwnedSku(Inventory inventory) {
        try {
            if (helper.queryPurchases(inventory, "subs") != 0) {
                return "";
            }

            for (String sku : ProductIds.PRODUCT_IDS) {
                if (inventory.getPurchase(sku) != null) {
                    return sku;
                }
            }
        } catch (JSONException | RemoteException e) {
            e.printStackTrace();
        }

        return "";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        helper.handleActivityResult(requestCode, resultCode, data);
    }


    private void logError(String msg) {
        LogUtils2.logError("BillingManager", "**** TrivialDrive Error: " + msg);
    }


    /**
     * Maps the period's unit letter to a localized label. Only months use the count: 1M gives the
     * singular month label and 3M gives 3 followed by the plural. A non-numeric count there throws
     * NumberFormatException, and an unrecognized unit yields unknown.
     */
    private String getUnitLabel(String number, String unit) {
        switch (unit) {
            case "D":
                return ResourceUtils.getString(R.string.time_unit_days);
            case "W":
                return ResourceUtils.getString(R.string.time_unit_week);
            case "M":
                int value = Integer.valueOf(number);
                if (value == 1) {
                    return ResourceUtils.getString(R.string.time_unit_month);
                } else {
                    return number + ResourceUtils.getString(R.string.time_unit_months);
                }
            case "Y":
                return ResourceUtils.getString(R.string.time_unit_year);
            default:
                return "unknown";

        }
    }


    /**
     * Defers creating the singleton until the first getInstance call; class initialization makes
     * that happen once.
     */
    private static class BillingHolder {
        private static final ActivityResultBus INSTANCE = new ActivityResultBus();
    }

    public void init(Context context) {
        helper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        helper.enableDebugLogging(LogUtils2.debugEnabled);


        // Setup runs asynchronously, and inventory is only queried from its completion callback.
        helper.startSetup(result -> onSetupFinished(result));
    }


    private void onSetupFinished(IabResult result) {
        isInitialized = true;

        LogUtils2.logInfoTagged("BillingManager", "Setup finished.");

        if (!result.isSuccess()) {
            logError("Problem setting up in-app billing: " + result);
            return;
        }

        if (helper == null) return;

        try{
            // Requests details for every known product so prices can be shown; if another async
            // operation is running, the helper throws and no inventory is loaded.
            helper.queryInventoryAsync(Arrays.asList(ProductIds.PRODUCT_IDS), (result1, inventory) -> {
                onInventoryQueried(result1, inventory);
            });
        } catch (IabHelper.AsyncInProgressException e) {
            logError("Error querying inventory. Another async operation in progress.");
        }

    }


    private void onInventoryQueried(IabResult result, Inventory inventory) {
        LogUtils2.logInfo("queryFinish: " + result + ", Inventory: " + inventory);

        // On failure or a null inventory the first page is shown without prices.
        if (result.isSuccess()) {
            if (inventory == null) {
                PriceConfig.getInstance().showPageOne();
                return;
            }

            for (String sku : ProductIds.PRODUCT_IDS) {
                PriceConfig.getInstance().putPrice(sku, getPriceText(inventory, sku));
            }

            // The yearly plan's per-month text becomes the default price, empty if year_pay1 is
            // absent.
            PriceConfig.getInstance().setDefaultPrice(formatYearPrice(inventory));
            // The page flag is raised only after every price is stored; the owned SKU then picks
            // the page.
            PriceConfig.getPageFlag().setValue(true);

            handleSkuGranted(findOwnedSku(inventory));

        } else {
            PriceConfig.getInstance().showPageOne();
        }
    }


    public void launchPurchaseFlow(Activity fromActivity, String sku, int requestCode, String position) {
        // Calls made before setup completes are recorded as subscribe_fail and dropped.
        if (!isInitialized)  {
            logError("Not Inited.");
            StatisticsUploader.recordBehavior("subscribe_fail", sku, position, "not init");
            return;
        }

        try {
            helper.launchPurchaseFlow(fromActivity, sku, requestCode,
                    (result, purchase) -> onPurchaseFinished(sku, position, result, purchase)
            );

        } catch (Exception e) {
            logError("Error launching purchase flow. Another async operation in progress.");
            StatisticsUploader.recordBehavior("subscribe_fail", sku, position, "Error launching purchase flow.");
            Toast.makeText(App.getAppContext(), "purchase fail", Toast.LENGTH_LONG).show();
        }

    }
    
    public static void launchPurchase(Activity fromActivity, String position, String sku) {
        // The click is recorded even when launchPurchaseFlow returns early or fails.
        getInstance().launchPurchaseFlow(fromActivity, sku, 4097, position);
        StatisticsUploader.recordBehavior("click_pay_button", sku, position);
    }
    

    private void onPurchaseFinished(String sku, String position, IabResult result, Purchase info) {
        LogUtils2.logInfoTagged("BillingManager", "Purchase finished: " + result + ", purchase: " + info);

        // A cleared helper or an unsuccessful result counts as a failed subscription, using the
        // result's message.
        if (helper == null || !result.isSuccess()) {
            StatisticsUploader.recordBehavior("subscribe_fail", sku, position, result.getMessage());
            return;
        }

        StatisticsUploader.recordBehavior("subscribe_success", sku, position);

        handleSkuGranted(info.getSku());
    }


    /**
     * Routes a SKU to a page: the yearly plan shows page four, monthly plans page three and weekly
     * plans page two. Anything else, including the empty string from findOwnedSku, shows page one.
     */
    private void handleSkuGranted(String sku) {
        switch (sku) {
            case "year_pay1":
                PriceConfig.getInstance().showPageFour();
                break;
            case "month_pay1":
            case "month_pay2":
            case "month_pay3":
            case "month_pay4":
            case "month_pay_5.99":
            case "month_pay_7.99":
            case "month_pay_9.99":
            case "month_pay_11.99":
            case "month_pay_0.99":
            case "month_pay_1.99":
            case "month_pay_2.99":
            case "month_pay_3.99":
            case "month_pay_4.99":
                PriceConfig.getInstance().showPageThree();
                break;
            case "week_pay1":
            case "week_pay2":
            case "week_pay3":
            case "week_pay4":
            case "week_pay5":
                PriceConfig.getInstance().showPageTwo();
                break;
            default:
                PriceConfig.getInstance().showPageOne();
        }
    }

    /**
     * Disposes and clears the helper; calling this again does nothing, and later setup and
     * purchase callbacks see null and return early.
     */
    public void destroy() {
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }

}
