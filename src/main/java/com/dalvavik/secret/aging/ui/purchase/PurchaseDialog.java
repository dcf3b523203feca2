/*
 * Shows the subscription offer as a dialog fragment that several screens can open. show packs the
 * caller's "from" tag and a home flag into the arguments, and afterBinding reads the tag back so
 * every analytics event and the purchase launch carry it. The price line is filled from the yearly
 * price and redrawn when the PriceConfig flag changes. A page-index change dismisses the dialog
 * when the trial is enabled, optionally after a rating dialog. Two text links open external pages
 * for cancellation/refund and for the privacy policy.
 */
package com.dalvavik.secret.aging.ui.purchase;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.common.BaseDialogFragment2;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.billing.ActivityResultBus;
import com.dalvavik.secret.aging.engine.rating.RatingPrompt;
import com.dalvavik.secret.aging.support.AppConfig2;
import com.dalvavik.secret.aging.support.ResourceUtils;
import com.dalvavik.secret.aging.ui.setting.RateDialogFragment;

public class PurchaseDialog extends BaseDialogFragment2<BaseActivity> {

    @BindView(R.id.tv_free_trail)
    TextView mTvFreeTrail;

    @BindView(R.id.tv_price_describe)
    TextView mPriceDescribe;

    /**
     * Source tag read from the arguments in afterBinding; it is null until then.
     */
    private String from;

    /**
     * The "PurchaseDialog" tag lets the fragment manager find this shown instance later.
     */
    public static void show(FragmentManager fragmentManager, String from, boolean isHome) {
        PurchaseDialog purchaseDialog = new PurchaseDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_home", isHome);
        bundle.putString("from", from);
        purchaseDialog.setArguments(bundle);
        purchaseDialog.show(fragmentManager, "PurchaseDialog");
    }

    @Override
    protected boolean handleBack() {
        // Logs a "back" close with the source tag, unlike onClose, which logs "click";
        // BaseDialogFragment2 decides what the false return means.
        StatisticsUploader.recordBehavior("close_subscribe_show", "back", from);
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchase;
    }

    @Override
    protected void afterBinding() {
        // Read first, because the show event at the end of this method and every later click
        // handler need it.
        from = getArguments().getString("from");
        mTvFreeTrail.setText(R.string.free_trial);
        updatePrice();
        PriceConfig.getPageIndex().observe(this, this::onPageIndexChanged);
        PriceConfig.getPageFlag().observe(this, this::onPageFlagChanged);

        StatisticsUploader.recordBehavior("subscribe_show", from);
    }

    private void onPageIndexChanged(Integer pageIndex) {
        if (PriceConfig.isTrialEnabled()) {
            if (RatingPrompt.canShowRatingAt(4)) {
                // dismissAllowingStateLoss still dismisses if the host's state has already been
                // saved, where a plain dismiss would throw.
                RateDialogFragment.showForCode(getFragmentManager(), 4, this::dismissAllowingStateLoss);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }


    private void onPageFlagChanged(Boolean flag) {
        updatePrice();
    }

    private void updatePrice() {
        String amount = PriceConfig.getPrice("year_pay1");
        // Unlike the activities' policy text, this is a plain formatted string and is not parsed
        // as HTML.
        mPriceDescribe.setText(ResourceUtils.getString(R.string.feature_try_for_free_desc, amount));
    }


    @OnClick(R.id.tv_free_trail)
    void onTryFreeClick() {
        // Buys the yearly product with this dialog's source tag, launched from the host activity,
        // which receives the result.
        ActivityResultBus.launchPurchase(activity, from, "year_pay1");
    }

    @OnClick(R.id.iv_close)
    void onClose() {
        // Dismisses first and logs afterwards; the field still holds the tag after dismissal.
        dismissAllowingStateLoss();
        StatisticsUploader.recordBehavior("close_subscribe_show", "click", from);
    }

    @OnClick(R.id.tv_cancel_refund)
    void showCancelRefund() {
        // Opens the external cancel/refund page, using the host activity as context.
        AppConfig2.openUrl(activity, "https://docs.example/cancel-refund");
    }

    @OnClick(R.id.tv_privacy_policy)
    void showPrivacyPolicy() {
        AppConfig2.openUrl(activity, "https://docs.example/privacy-policy");
    }

}
