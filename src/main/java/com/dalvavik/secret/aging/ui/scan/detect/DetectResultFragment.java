package com.dalvavik.secret.aging.ui.scan.detect;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.adapter.DetectResultAdapter;
import com.dalvavik.secret.aging.common.BaseFragment;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.rating.RatingPrompt;
import com.dalvavik.secret.aging.support.DisplayUtils;
import com.dalvavik.secret.aging.ui.main.MainActivity;
import com.dalvavik.secret.aging.ui.purchase.PurchaseDialog;
import com.dalvavik.secret.aging.ui.scan.base.BaseScanActivity;
import com.dalvavik.secret.aging.ui.setting.RateDialogFragment;
import com.dalvavik.secret.aging.widget.BlurringView;

/**
 * Shows the detect result list, built from the nickname and birthday, behind a BlurringView unless
 * the activity is unlocked. The blur view's callbacks drive the page: "get result" opens the
 * purchase dialog, while close and the back key both leave through finishWithRateDialog. That
 * method may show a rating dialog, then opens the main activity. If trial is off when the view is
 * inflated, the fragment watches the price page index and removes the blur once trial turns on.
 */
public class DetectResultFragment extends BaseFragment<BaseScanActivity> implements BlurringView.BlurClickListener {
    @BindView(R.id.blur_view)
    BlurringView mBlurringView;
    @BindView(R.id.rv_detect_result)
    RecyclerView mRvDetectResult;

    static DetectResultFragment newInstance() {
        return new DetectResultFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detect_result;
    }

    @Override
    protected void onViewInflated(View rootView) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.mRvDetectResult.getLayoutParams();
        // Adds the status bar height to the margin from the layout, so the list starts below the
        // status bar.
        layoutParams.topMargin += DisplayUtils.getStatusBarHeight();
        this.mRvDetectResult.setLayoutParams(layoutParams);
        this.mBlurringView.setOnClickCallback(this);
        // The observer is only registered when trial is not already on, because an enabled trial
        // needs no later unblurring.
        if (!PriceConfig.isTrialEnabled()) {
            PriceConfig.getPageIndex().observe(this, this::onVipStatusChanged);
        }
    }

    /**
     * The index value itself is ignored. Each change only re-checks the trial flag.
     */
    private void onVipStatusChanged(Integer index) {
        if (PriceConfig.isTrialEnabled()) {
            this.mBlurringView.hideBlurBackground();
            StatisticsUploader.recordBehavior("enter_result_page", this.activity.getName());
        }
    }

    void showResult(String nickname, String birthday) {
        DetectResultAdapter adapter = new DetectResultAdapter(nickname, birthday);
        this.mRvDetectResult.setAdapter(adapter);
        // When the result is free the blur is hidden; otherwise the list's parent becomes the blur
        // background.
        if (this.activity.isUnlocked()) {
            this.mBlurringView.hideBlurBackground();
        } else {
            // The list's parent view is passed as the blur background, so the blur covers the
            // whole result area and not just the list.
            this.mBlurringView.setIvBlurBg((View) this.mRvDetectResult.getParent());
        }
    }

    @Override
    public void onCloseClick() {
        finishWithRateDialog();
        StatisticsUploader.recordBehavior("close_result_page", this.activity.getName(), "click");
    }

    @Override
    public void onGetResultClick() {
        PurchaseDialog.show(getFragmentManager(), this.activity.getName(), false);
        StatisticsUploader.recordBehavior("click_get_result", this.activity.getName());
    }

    @Override
    public boolean handleBack() {
        finishWithRateDialog();
        // Back records a different event depending on unlock status, then returns true once the
        // exit has started.
        StatisticsUploader.recordBehavior(this.activity.isUnlocked() ? "close_result_page" : "close_get_result_page", this.activity.getName(), "back");
        return true;
    }

    private void openMainPage() {
        MainActivity.start(this.activity);
    }

    /**
     * Checks are made in order. With trial on and a rating allowed, the result-close rating dialog
     * opens. Otherwise, if the result is unlocked and canShowRatingAt(2) holds, the dialog for
     * code 2 opens. Otherwise the main page opens at once. In both dialog cases, openMainPage runs
     * when the dialog is dismissed.
     */
    private void finishWithRateDialog() {
        Runnable onDismiss = this::openMainPage;
        if (PriceConfig.isTrialEnabled() && RatingPrompt.canShowRating()) {
            RateDialogFragment.showOnResultClose(getFragmentManager(), onDismiss);
        } else if (this.activity.isUnlocked() && RatingPrompt.canShowRatingAt(2)) {
            RateDialogFragment.showForCode(getFragmentManager(), 2, onDismiss);
        } else {
            onDismiss.run();
        }
    }
}
