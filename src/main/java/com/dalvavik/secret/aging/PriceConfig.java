/*
 * Holds a single shared store of SKU price labels plus two LiveData values for paywall page state,
 * built lazily through a holder class. The price map starts with fixed labels, and putPrice and
 * setDefaultPrice overwrite them only with non-empty text. The showPage methods set the page
 * index, and isTrialEnabled reads that index back, so the adapters' trial branches follow
 * whichever page was set last.
 */
package com.dalvavik.secret.aging;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

public class PriceConfig {
    /**
     * Starts with no value, so isTrialEnabled is false until a showPage method runs; showPageOne
     * gives 1, which still reads false, while showPageTwo gives 2, which reads true.
     */
    private MutableLiveData<Integer> pageIndex = new MutableLiveData<>();
    private MutableLiveData<Boolean> pageFlag = new MutableLiveData<>();

    /**
     * Keyed by SKU; a later putPrice with the same key replaces the seeded label.
     */
    private Map<String, String> prices;
    private String defaultPrice;

    private PriceConfig() {
        initPrices();
    }

    private void initPrices() {
        prices = new HashMap<>();
        prices.put("year_pay1", "USD 94.99/year");
        prices.put("month_pay1", "USD 14.99/month");
        prices.put("month_pay2", "USD 16.99/month");
        prices.put("month_pay3", "USD 21.99/month");
        prices.put("month_pay4", "USD 11.99/month");
        prices.put("month_pay_11.99", "USD 11.99/month");
        prices.put("month_pay_5.99", "USD 5.99/month");
        prices.put("month_pay_7.99", "USD 7.99/month");
        prices.put("month_pay_9.99", "USD 9.99/month");
        prices.put("month_pay_0.99", "USD 0.99/month");
        prices.put("month_pay_1.99", "USD 1.99/month");
        prices.put("month_pay_2.99", "USD 2.99/month");
        prices.put("month_pay_3.99", "USD 3.99/month");
        prices.put("month_pay_4.99", "USD 4.99/month");

        prices.put("week_pay1", "USD 1.99/week");
        prices.put("week_pay2", "USD 6.99/week");
        prices.put("week_pay3", "USD 11.99/week");
        prices.put("week_pay4", "USD 4.99/week");
        prices.put("week_pay5", "USD 8.99/week");

        defaultPrice = "USD 7.99/month";
    }

    public void showPageTwo() {
        // LiveData.setValue must be called on the main thread; observers are notified with the new
        // index.
        pageIndex.setValue(2);
    }

    public void showPageThree() {
        pageIndex.setValue(3);
    }

    public void showPageFour() {
        pageIndex.setValue(4);
    }

    public void showPageOne() {
        pageIndex.setValue(1);
    }

    public void putPrice(String sku, String price) {
        // A null or empty price (a SKU the store did not return) is ignored, so an existing or
        // seeded label stays in place.
        if (!TextUtils.isEmpty(price)) {
            prices.put(sku, price);
        }
    }

    public void setDefaultPrice(String defaultPrice) {
        if (!TextUtils.isEmpty(defaultPrice)) {
            this.defaultPrice = defaultPrice;
        }
    }

    /**
     * Returns null for a SKU not in the map; defaultPrice is not used as a fallback here.
     */
    public static String getPrice(String sku) {
        return getInstance().prices.get(sku);
    }

    public static MutableLiveData<Integer> getPageIndex() {
        return getInstance().pageIndex;
    }

    public static MutableLiveData<Boolean> getPageFlag() {
        return getInstance().pageFlag;
    }

    /**
     * The holder class is initialized on the first call, and JVM class initialization builds the
     * instance exactly once, even when threads race.
     */
    public static PriceConfig getInstance() {
        return PriceHolder.instance;
    }

    /**
     * True once billing reports a subscription owned (page index above 1, which starts with the
     * free trial); callers take the subscribed branch then.
     */
    public static boolean isTrialEnabled() {
        // The null check covers the unset index; unboxing null in the comparison would throw.
        Integer index = getPageIndex().getValue();
        return index != null && index > 1;
    }

    private static class PriceHolder {
        private static final PriceConfig instance = new PriceConfig();
    }
}
