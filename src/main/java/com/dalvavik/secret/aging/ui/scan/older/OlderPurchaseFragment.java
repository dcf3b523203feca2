/*
 * Shows the paywall page of the aging flow: a blurred thumbnail of the user's photo, a price line
 * for "year_pay1", and buttons that either launch that purchase or leave for MainActivity. The
 * price text is filled on inflate and again on every change of PriceConfig's page flag. The back
 * press and the back icon both log the same two close events, labelled "back" or "click".
 */
package com.dalvavik.secret.aging.ui.scan.older;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseFragment;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.billing.ActivityResultBus;
import com.dalvavik.secret.aging.support.ImageLoader;
import com.dalvavik.secret.aging.support.ResourceUtils;
import com.dalvavik.secret.aging.ui.main.MainActivity;

import java.io.File;

public class OlderPurchaseFragment extends BaseFragment<MakeOlderActivity> {

    @BindView(R.id.tv_price_describe)
    TextView mPriceDescribe;
    @BindView(R.id.iv_blur_image)
    ImageView mIvBlurImage;

    static OlderPurchaseFragment newInstance() {
        return new OlderPurchaseFragment();
    }

    @Override
    protected void onViewInflated(View rootView) {
        updatePriceText();
        PriceConfig.getPageFlag().observe(this, this::onPageFlagChanged);
    }

    /**
     * The flag value is ignored; each emission only re-reads and re-formats the price.
     */
    private void onPageFlagChanged(Boolean flag) {
        updatePriceText();
    }

    private void updatePriceText() {
        // This is the same product id that getResultClick launches, so the text describes the
        // product that button buys.
        String price = PriceConfig.getPrice("year_pay1");
        mPriceDescribe.setText(ResourceUtils.getString(R.string.feature_try_for_free_desc, price));
    }

    /**
     * Called from MakeOlderActivity.onImageReady with the freshly saved photo; it needs
     * mIvBlurImage bound, so it must run after the views are bound.
     */
    void showBlurImage(File file) {
        ImageLoader.loadThumbnail(mIvBlurImage, file);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_older_purchase;
    }

    @Override
    protected boolean needsStatusBarPadding() {
        return true;
    }

    @Override
    public boolean handleBack() {
        // With no activity attached, the method returns false and does nothing; otherwise it
        // exits, logs and consumes the press.
        if (activity == null) {
            return false;
        }
        MainActivity.start(activity);
        StatisticsUploader.recordBehavior("close_get_result_page", activity.getName(), "back");
        StatisticsUploader.recordBehavior("close_subscribe_show", "back", activity.getName());
        return true;
    }

    @OnClick(R.id.iv_back)
    void backClick() {
        MainActivity.start(activity);
        StatisticsUploader.recordBehavior("close_get_result_page", activity.getName(), "click");
        StatisticsUploader.recordBehavior("close_subscribe_show", "click", activity.getName());
    }

    @OnClick(R.id.tv_get_result)
    void getResultClick() {
        ActivityResultBus.launchPurchase(activity, activity.getName(), "year_pay1");
        StatisticsUploader.recordBehavior("click_get_result", activity.getName());
    }

}
