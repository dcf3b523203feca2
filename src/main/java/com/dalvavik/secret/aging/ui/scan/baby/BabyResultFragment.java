/*
 * Shows the generated baby image next to the two parent photos and handles leaving the result
 * page. It observes the baby view model. A bitmap is drawn straight in and used as the blur
 * background. A file is loaded into the same image view and stops the loading spinner, and a null
 * file counts as a failed scan. The blur stays up unless the activity reports it is unlocked, and
 * its buttons either exit or open the purchase dialog. Exiting may show a rating dialog and then
 * goes to the main screen.
 */
package com.dalvavik.secret.aging.ui.scan.baby;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseFragment;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.rating.RatingPrompt;
import com.dalvavik.secret.aging.engine.viewmodel.BabyViewModel;
import com.dalvavik.secret.aging.support.ImageLoader;
import com.dalvavik.secret.aging.ui.main.MainActivity;
import com.dalvavik.secret.aging.ui.purchase.PurchaseDialog;
import com.dalvavik.secret.aging.ui.scan.base.BaseScanActivity;
import com.dalvavik.secret.aging.ui.setting.RateDialogFragment;
import com.dalvavik.secret.aging.widget.BlurringView;

import java.io.File;

public class BabyResultFragment extends BaseFragment<BaseScanActivity> implements BlurringView.BlurClickListener {

    @BindView(R.id.iv_baby)
    ImageView mIvBaby;
    @BindView(R.id.iv_loading)
    ImageView mIvLoading;
    @BindView(R.id.iv_dad)
    ImageView mIvDad;
    @BindView(R.id.iv_mom)
    ImageView mIvMom;
    @BindView(R.id.blur_view)
    BlurringView mBlurringView;

    static BabyResultFragment newInstance() {
        return new BabyResultFragment();
    }

    /**
     * The observers are bound to this fragment's lifecycle; the page-index observer is added only
     * when trials are disabled at inflation time.
     */
    @Override
    protected void onViewInflated(final View rootView) {
        mBlurringView.setOnClickCallback(this);
        final BabyViewModel viewModel = BabyViewModel.get(activity);
        viewModel.getBitmapLiveData().observe(this, (bitmap) -> showResultImage(rootView, bitmap));
        viewModel.getFileLiveData().observe(this, this::showBabyImage);
        if (!PriceConfig.isTrialEnabled()) {
            PriceConfig.getPageIndex().observe(this, (pageIndex) -> showLoading(viewModel, pageIndex));
        }
    }

    private void showResultImage(View rootView, Bitmap bitmap) {
        if (bitmap != null) {
            mIvBaby.setImageBitmap(bitmap);
            // The root view, which now holds the new bitmap, is handed to the blur view as its
            // background.
            mBlurringView.setIvBlurBg(rootView);
        }
    }

    /**
     * A null file means generation produced nothing, so the whole activity switches to its failure
     * screen and the spinner is left as is.
     */
    private void showBabyImage(File file) {
        if (file != null) {
            ImageLoader.loadImage(mIvBaby, file);
            mIvLoading.clearAnimation();
            mIvLoading.setVisibility(View.GONE);
        } else {
            activity.showScanFailed();
        }
    }

    /**
     * Runs on every page-index change but acts only when trials are enabled at that moment: it
     * drops the blur, starts the spinner and asks the view model for a default result.
     */
    private void showLoading(BabyViewModel viewModel, Integer pageIndex) {
        if (PriceConfig.isTrialEnabled()) {
            mBlurringView.hideBlurBackground();
            mIvLoading.setVisibility(View.VISIBLE);
            mIvLoading.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate_360));
            viewModel.generateDefault();
            StatisticsUploader.recordBehavior("enter_result_page", activity.getName());
        }
    }

    /**
     * Loads the two photos the adjust pages saved, under the same names given in
     * BabyPredictorActivity.setFragments.
     */
    void refreshParentImages() {
        ImageLoader.loadFromCache(mIvDad, "baby_dad.jpg");
        ImageLoader.loadFromCache(mIvMom, "baby_mom.jpg");
        if (activity.isUnlocked()) {
            mBlurringView.hideBlurBackground();
        }
    }

    @Override
    public void onCloseClick() {
        handleExit();
        StatisticsUploader.recordBehavior("close_result_page", activity.getName(), "click");
    }

    @Override
    public void onGetResultClick() {
        PurchaseDialog.show(getFragmentManager(), activity.getName(), false);
        StatisticsUploader.recordBehavior("click_get_result", activity.getName());
    }

    @Override
    public boolean handleBack() {
        // Back is always consumed here; the event name logged depends on whether the activity is
        // unlocked.
        handleExit();
        StatisticsUploader.recordBehavior(
                activity.isUnlocked() ? "close_result_page" : "close_get_result_page", activity.getName(),
                "back");
        return true;
    }

    /**
     * Returns early when activity is null, because every branch below needs it.
     */
    private void handleExit() {
        if (activity == null) {
            return;
        }
        Runnable goToMain = this::goToMain;
        // The trial rating prompt is tried first, then the unlocked-user prompt for code 2. Each
        // dialog is handed goToMain, and when neither is shown, goToMain runs at once.
        if (PriceConfig.isTrialEnabled() && RatingPrompt.canShowRating()) {
            RateDialogFragment.showOnResultClose(getFragmentManager(), goToMain);
        } else if (activity.isUnlocked() && RatingPrompt.canShowRatingAt(2)) {
            RateDialogFragment.showForCode(getFragmentManager(), 2, goToMain);
        } else {
            goToMain.run();
        }
    }

    private void goToMain() {
        MainActivity.start(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_result;
    }
}
