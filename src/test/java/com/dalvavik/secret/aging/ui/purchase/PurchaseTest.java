/*
 * Robolectric tests of the PurchaseNewActivity paywall against several store setups. The nested
 * hosts replace HostApp's store: one returns a buy intent, and another is unpaid but lists its own
 * prices. Tests open the page, tap through it, deliver store results straight to onActivityResult,
 * and read PriceConfig's page index, the rating dialog and whether MakeOlderActivity reports
 * itself unlocked. PriceConfig, the user preferences and the open page outlive a single test, so
 * @Before and @After reset them, and openPaywall destroys any page still open.
 */
package com.dalvavik.secret.aging.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.engine.billing.ActivityResultBus;
import com.dalvavik.secret.aging.host.HostApp;
import com.dalvavik.secret.aging.support.PreferenceStore;
import com.dalvavik.secret.aging.ui.setting.RateDialogFragment;
import com.dalvavik.secret.aging.ui.scan.older.MakeOlderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.store.StoreStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class PurchaseTest {
    /** Test-only paid store: it hands out a buy intent, whose result the test returns as the store's screen would. */
    public static class PaidApp extends HostApp {
        @Override
        protected StoreStandIn store() {
            return new StoreStandIn() {
                @Override
                public Bundle getBuyIntent(int v, String pkg, String sku, String type, String payload) {
                    Bundle b = response(RESULT_OK);
                    // The pending intent targets the action "store.buy", which the test never
                    // resolves. storeAnswers supplies the outcome instead.
                    b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(),
                            0, new Intent("store.buy"), PendingIntent.FLAG_IMMUTABLE));
                    return b;
                }
            };
        }
    }

    /** An unpaid store whose catalogue gives its own prices. */
    public static class PricedApp extends HostApp {
        @Override
        protected StoreStandIn store() {
            // Prices are in micros, so 3990000 is 3.99, and each period maps to a suffix: P1M to
            // /month, P3M to /3 months, P1W to /week, P1Y to /year.
            return new StoreStandIn(details("month_pay1", 3990000, "P1M"), details("year_pay1", 49990000, "P1Y"),
                    details("month_pay2", 8990000, "P3M"), details("week_pay1", 990000, "P1W"));
        }
    }

    /**
     * The page currently open. openPaywall replaces it and restoreSharedState destroys it.
     */
    private ActivityController<PurchaseNewActivity> paywall;

    /** Each test starts as a user who has not rated. */
    @Before
    public void unrated() {
        PreferenceStore.getUserPrefs().putBoolean("already_click_rating", false);
    }

    /** PriceConfig and the user prefs outlive a test in its sandbox: leave them as an unpaid start has them. */
    @After
    public void restoreSharedState() {
        paywall.pause().stop().destroy();
        // Puts the page index back to 1 and the four prices back to the USD texts an unpaid start
        // has.
        PriceConfig.getInstance().showPageOne();
        PreferenceStore.getUserPrefs().putBoolean("had_agree_gdpr", false);
        String[][] seeded = {{"month_pay1", "USD 14.99/month"}, {"year_pay1", "USD 94.99/year"},
                {"month_pay2", "USD 16.99/month"}, {"week_pay1", "USD 1.99/week"}};
        for (String[] price : seeded) {
            PriceConfig.getInstance().putPrice(price[0], price[1]);
        }
    }

    /**
     * Builds one subscription entry of the store catalogue, always priced in EUR.
     */
    private static String details(String sku, long micros, String period) {
        return "{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price_amount_micros\":" + micros
                + ",\"price_currency_code\":\"EUR\",\"subscriptionPeriod\":\"" + period + "\"}";
    }

    private static boolean pageIs(int index) {
        // Integer.equals makes a null page index count as no page rather than throwing.
        return Integer.valueOf(index).equals(PriceConfig.getPageIndex().getValue());
    }

    private PurchaseNewActivity openPaywall() {
        if (paywall != null) {
            paywall.pause().stop().destroy();
        }
        // Opening the page must bring the index to page 1 within 3 s, or openPaywall fails.
        paywall = Robolectric.buildActivity(PurchaseNewActivity.class).setup();
        assertTrue(HostApp.idleUntil(() -> pageIs(1), 3000));
        return paywall.get();
    }

    /** Whether a flow (Make Older) takes its result as unlocked. */
    private static boolean flowUnlocked() {
        ActivityController<MakeOlderActivity> flow = Robolectric.buildActivity(MakeOlderActivity.class).setup();
        // The flow is built and destroyed only to read whether it treats its result as unlocked.
        boolean unlocked = flow.get().isUnlocked();
        flow.pause().stop().destroy();
        return unlocked;
    }

    /** A tap; the looper then runs, as ButterKnife takes no second tap before it has. */
    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        // The looper runs after each tap so that the next tap is accepted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rating dialog the page shows, if any; closing it runs what the page does after it. */
    private static RateDialogFragment rating(PurchaseNewActivity page) {
        // Runs the looper first so that a dialog the page just posted is attached before the
        // lookup. Null means no dialog was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (RateDialogFragment) page.getSupportFragmentManager().findFragmentByTag("RateDialogFragment");
    }

    private static void storeAnswers(Activity page, String sku) {
        // Builds the success result a store screen would return (response code 0 and the bought
        // sku) and hands it straight to onActivityResult.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\"}");
        ((PurchaseNewActivity) page).onActivityResult(4097, Activity.RESULT_OK, data);
    }

    @Test
    public void monthPlanEndsUnpaid() {
        // An agreed user's events upload at once, so the failure event can be found on the server.
        PreferenceStore.getUserPrefs().putBoolean("had_agree_gdpr", true);
        PurchaseNewActivity page = openPaywall();
        assertFalse(page.isFinishing());
        // Only uploads after this count are searched, so events from earlier tests do not match.
        int before = HostApp.server.getUploads().size();
        click(page, R.id.ll_buy_month);
        assertTrue(page.findViewById(R.id.dot_buy_month).isSelected());
        click(page, R.id.tv_continue);
        // Against the unpaid store the buy fails and a subscribe_fail event naming month_pay1 is
        // uploaded within 3 s.
        assertTrue(HostApp.idleUntil(() -> HostApp.server.getUploads().stream().skip(before)
                .anyMatch(u -> u.contains("\"subscribe_fail\"") && u.contains("\"month_pay1\"")), 3000));
        assertTrue(pageIs(1));
        assertFalse(flowUnlocked());
    }

    @Test
    @Config(application = PaidApp.class)
    public void paidMonthPlanUnlocksResult() {
        PurchaseNewActivity page = openPaywall();
        click(page, R.id.ll_buy_month);
        click(page, R.id.tv_continue);
        // A paid month result moves the page index to 3.
        storeAnswers(page, "month_pay1");
        assertTrue(pageIs(3));
        // A fresh subscriber is asked for a rating first; the page closes with the dialog.
        assertFalse(page.isFinishing());
        // The page stays open until the rating dialog is closed, after which it finishes and the
        // flow is unlocked.
        rating(page).getView().findViewById(R.id.iv_pop_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertTrue(flowUnlocked());
    }

    @Test
    public void closingPaywallAsksForRatingUntilRated() {
        PurchaseNewActivity page = openPaywall();
        click(page, R.id.iv_close);
        RateDialogFragment rate = rating(page);
        assertFalse(page.isFinishing());
        RatingBar bar = rate.getView().findViewById(R.id.rb_app_rating);
        // Calling the listener directly, as a user touch would, records a two-star rating before
        // the dialog is closed.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 2, true);
        rate.getView().findViewById(R.id.iv_pop_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        // A user who has rated gets no dialog, and closing the paywall finishes the page at once.
        page = openPaywall();
        click(page, R.id.iv_close);
        assertNull(rating(page));
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(application = PaidApp.class)
    public void boughtSkuSetsPageIndex() {
        PurchaseNewActivity page = openPaywall();
        // Each case pairs a sku with the page index its purchase must set: week_pay2 gives 2,
        // month_pay_5.99 gives 3, year_pay1 gives 4, and an unknown sku gives 1.
        String[][] cases = {{"week_pay2", "2"}, {"month_pay_5.99", "3"}, {"year_pay1", "4"}, {"other", "1"}};
        for (String[] c : cases) {
            // Each purchase is launched first so that the page expects a result before
            // storeAnswers delivers one.
            ActivityResultBus.launchPurchase(page, "test", c[0]);
            storeAnswers(page, c[0]);
            assertEquals(c[0], Integer.valueOf(c[1]), PriceConfig.getPageIndex().getValue());
        }
    }

    @Test
    @Config(application = PricedApp.class)
    public void priceTextFollowsStore() {
        PurchaseNewActivity page = openPaywall();
        TextView month = page.findViewById(R.id.tv_buy_month);
        TextView policy = page.findViewById(R.id.tv_buy_policy);
        // Store prices arrive asynchronously, so the month text is awaited for up to 3 s before
        // the policy text is read.
        assertTrue(HostApp.idleUntil(() -> month.getText().toString().contains("EUR 3.99/month"), 3000));
        assertTrue(policy.getText().toString().contains("EUR 49.99/year"));
        assertEquals("EUR 8.99/3 months", PriceConfig.getPrice("month_pay2"));
        assertEquals("EUR 0.99/week", PriceConfig.getPrice("week_pay1"));
        // month_pay3 is not in this catalogue, so its price keeps PriceConfig's own USD text.
        assertEquals("USD 21.99/month", PriceConfig.getPrice("month_pay3"));
    }
}
