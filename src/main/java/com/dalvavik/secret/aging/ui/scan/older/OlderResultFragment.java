/*
 * Shows the aging result page. While generation runs, it shows a blurred thumbnail with a spinning
 * loader; once the result file arrives, it shows the original photo with the aged image over it,
 * and the seek bar sets that image's opacity. MakeOlderActivity calls showLoadingResult and
 * showResult, and both need the views bound. Back press or the back icon passes through an
 * optional rating dialog before MainActivity starts, while the done button restarts the scan at
 * page 0.
 */
package com.dalvavik.secret.aging.ui.scan.older;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseFragment;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.rating.RatingPrompt;
import com.dalvavik.secret.aging.support.ImageLoader;
import com.dalvavik.secret.aging.ui.main.MainActivity;
import com.dalvavik.secret.aging.ui.scan.base.BaseScanActivity;
import com.dalvavik.secret.aging.ui.setting.RateDialogFragment;

import java.io.File;

public class OlderResultFragment extends BaseFragment<BaseScanActivity> {

    @BindView(R.id.iv_normal)
    ImageView mIvNormal;
    @BindView(R.id.iv_result)
    ImageView mIvResult;
    @BindView(R.id.iv_blur_image)
    ImageView mIvBlurImage;
    @BindView(R.id.iv_loading)
    ImageView mLoadingView;
    @BindView(R.id.sb_old_level)
    SeekBar mSeekBar;
    @BindView(R.id.tv_done)
    TextView mTvDone;

    static OlderResultFragment newInstance() {
        return new OlderResultFragment();
    }

    @Override
    protected void onViewInflated(View rootView) {
        // Progress is set before the listener is attached, so this reset does not reach
        // progressListener and leaves the result image's alpha unchanged; the field itself is
        // already set at construction.
        mSeekBar.setProgress(0);
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(progressListener);
    }

    // Fades the aged result over the original photo.
    private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps 0..100 to alpha 0..1: progress 0 hides the aged image, 50 gives 0.5, and 100
            // shows it fully.
            mIvResult.setAlpha(progress / 100F);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    void showLoadingResult(File file) {
        ImageLoader.loadThumbnail(mIvBlurImage, file);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_360);
        mLoadingView.startAnimation(animation);
    }

    void showResult(File file) {
        // Loads the original from the cache entry "older.jpg", the same name MakeOlderActivity
        // passes to AdjustPhotoFragment.
        ImageLoader.loadFromCache(mIvNormal, "older.jpg");
        ImageLoader.loadImage(mIvResult, file);
        mIvBlurImage.setVisibility(View.GONE);
        // Stops the rotation started in showLoadingResult before the spinner is hidden.
        mLoadingView.clearAnimation();
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_older_result;
    }

    @Override
    protected boolean needsStatusBarPadding() {
        return true;
    }

    @Override
    public boolean handleBack() {
        showRateThenExit();
        StatisticsUploader.recordBehavior("close_result_page", activity.getName(), "back");
        return true;
    }

    @OnClick(R.id.iv_back)
    void backClick() {
        showRateThenExit();
        StatisticsUploader.recordBehavior("close_result_page", activity.getName(), "click");
    }

    @OnClick(R.id.tv_done)
    void onRetryClick() {
        // Stays in the activity and returns to page 0 instead of exiting.
        activity.goToFirstPage();
        StatisticsUploader.recordBehavior("close_result_page", activity.getName(), "retry");
    }

    private void showRateThenExit() {
        Runnable callback = this::exitToMain;
        // Checks run in order: the trial-mode prompt first, then code 2 for unlocked users, and
        // with neither, the exit happens at once. Either dialog receives exitToMain as its
        // callback instead of exiting here.
        if (PriceConfig.isTrialEnabled() && RatingPrompt.canShowRating()) {
            RateDialogFragment.showOnResultClose(getFragmentManager(), callback);
        } else if (activity.isUnlocked() && RatingPrompt.canShowRatingAt(2)) {
            RateDialogFragment.showForCode(getFragmentManager(), 2, callback);
        } else {
            callback.run();
        }
    }

    private void exitToMain() {
        MainActivity.start(activity);
    }

}
