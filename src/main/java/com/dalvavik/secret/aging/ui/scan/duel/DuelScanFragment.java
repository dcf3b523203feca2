/*
 * Animates the two-person scan page. startCalculating loads both cached photos, shrinks the VS
 * image from triple size and starts both round analyze views scanning. showScores runs once two
 * faces arrive and chains the steps: the text fades to the second message, both views finish and
 * reveal their faces, and the left reveal's end fades in the third message. After 400 ms more, the
 * activity's onScanComplete moves on and both views reset. Back returns to the first page and
 * resets the views.
 */
package com.dalvavik.secret.aging.ui.scan.duel;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseFragment;
import com.dalvavik.secret.aging.model.DetectionResults;
import com.dalvavik.secret.aging.support.DisplayUtils;
import com.dalvavik.secret.aging.support.ImageLoader;
import com.dalvavik.secret.aging.support.ListUtils;
import com.dalvavik.secret.aging.ui.scan.base.BaseScanActivity;
import com.dalvavik.secret.aging.widget.ImageAnalyzeRoundView;

import java.util.List;

public class DuelScanFragment extends BaseFragment<BaseScanActivity> {

    @BindView(R.id.tv_scan_describe)
    TextView mTvScanDescribe;
    @BindView(R.id.tv_duel_title)
    TextView mTvTitle;
    @BindView(R.id.iv_vs)
    ImageView mVsImage;
    @BindView(R.id.iv_you)
    ImageView mIvYou;
    @BindView(R.id.iv_partner)
    ImageView mIvPartner;
    @BindView(R.id.vs_you_analyze_view)
    ImageAnalyzeRoundView mYouAnalyze;
    @BindView(R.id.vs_your_partner_analyze_view)
    ImageAnalyzeRoundView mPartnerAnalyze;

    public static DuelScanFragment newInstance() {
        return new DuelScanFragment();
    }

    /**
     * Pushes the title down by the status bar height so it sits below the status bar.
     */
    @Override
    protected void onViewInflated(View view) {
        ((ViewGroup.MarginLayoutParams) mTvTitle.getLayoutParams()).topMargin = DisplayUtils.getStatusBarHeight();
    }

    void startCalculating() {
        mTvScanDescribe.setText(R.string.pk_calculating_score_text1);

        // Show duel images
        ImageLoader.loadFromCache(mIvYou, "duel_one.jpg");
        ImageLoader.loadFromCache(mIvPartner, "duel_two.jpg");
        // The VS image starts at three times its size and shrinks to normal over 800 ms.
        mVsImage.setScaleX(3f);
        mVsImage.setScaleY(3f);
        mVsImage.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(800)
                .start();

        mYouAnalyze.startScan();
        mPartnerAnalyze.startScan();
    }

    void showScores(List<DetectionResults.DetectedFace> faces) {
        fadeOutDescribe(R.string.pk_calculating_score_text2, () -> startAnalysis(faces));
    }

    /**
     * The first face goes to the left view and the last to the right, matching the activity's
     * score choice. Only the left reveal has an end callback, so the rest of the chain follows the
     * left view's timing.
     */
    private void startAnalysis(List<DetectionResults.DetectedFace> faces) {
        mYouAnalyze.finishAnalysis();
        mPartnerAnalyze.finishAnalysis();
        mYouAnalyze.startReveal(ListUtils.getFirst(faces), this::showFinalizing);
        mPartnerAnalyze.startReveal(ListUtils.getLast(faces), null);
    }

    private void showFinalizing() {
        fadeOutDescribe(R.string.pk_calculating_score_text3, this::scheduleAdvance);
    }

    private void scheduleAdvance() {
        // Holds the final message for 400 ms before leaving the page.
        rootView.postDelayed(this::advanceToResult, 400);
    }

    /**
     * The activity sets the result scores and turns the page before the views are reset.
     */
    private void advanceToResult() {
        activity.onScanComplete();
        mPartnerAnalyze.reset();
        mYouAnalyze.reset();
    }

    private void fadeOutDescribe(int describeResId, Runnable endAction) {
        // After unbind the field is null, so this returns without running endAction and the chain
        // stops.
        if (mTvScanDescribe == null) return;
        mTvScanDescribe.animate()
                .alpha(0).setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1))
                .setDuration(500)
                .withEndAction(() -> fadeInDescribe(describeResId, endAction))
                .start();
    }

    /**
     * Swaps the text while it is fully transparent, then fades it back in over 500 ms; each
     * fade-out plus fade-in step takes about one second before endAction runs.
     */
    private void fadeInDescribe(int describeResId, Runnable endAction) {
        mTvScanDescribe.setText(describeResId);
        mTvScanDescribe
                .animate()
                .alpha(1)
                .setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1))
                .setDuration(500)
                .withEndAction(endAction)
                .start();
    }

    /**
     * Consumes back, sending the flow to the first page and stopping both analyze views.
     */
    @Override
    public boolean handleBack() {
        activity.goToFirstPage();
        mYouAnalyze.reset();
        mPartnerAnalyze.reset();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_duel_scan;
    }
}
