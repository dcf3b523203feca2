/*
 * Runs the scan animation for the two parent photos. refreshImages loads both saved photos and
 * starts both analysis views. showFaces ends the scan and reveals one detected face on each view.
 * Only the dad reveal reports completion, which tells the activity to move to the result page and
 * resets both views.
 */
package com.dalvavik.secret.aging.ui.scan.baby;

import android.widget.ImageView;

import butterknife.BindView;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseFragment;
import com.dalvavik.secret.aging.model.DetectionResults;
import com.dalvavik.secret.aging.support.ImageLoader;
import com.dalvavik.secret.aging.support.ListUtils;
import com.dalvavik.secret.aging.ui.scan.base.BaseScanActivity;
import com.dalvavik.secret.aging.widget.ImageAnalyzeRoundView;

import java.util.List;

public class BabyScanFragment extends BaseFragment<BaseScanActivity> {
    @BindView(R.id.iv_dad)
    ImageView mIvDad;
    @BindView(R.id.iv_mom)
    ImageView mIvMom;
    @BindView(R.id.mom_analyze_view)
    ImageAnalyzeRoundView mMomAnalyzeView;
    @BindView(R.id.dad_analyze_view)
    ImageAnalyzeRoundView mDadAnalyzeView;

    static BabyScanFragment newInstance() {
        return new BabyScanFragment();
    }

    /**
     * Called from BabyPredictorActivity after the info dialog is confirmed, before any faces
     * arrive.
     */
    void refreshImages() {
        ImageLoader.loadFromCache(mIvDad, "baby_dad.jpg");
        ImageLoader.loadFromCache(mIvMom, "baby_mom.jpg");

        mDadAnalyzeView.startScan();
        mMomAnalyzeView.startScan();
    }

    void showFaces(List<DetectionResults.DetectedFace> list) {
        // The views are null when not bound, and a face list that arrives then is dropped.
        if (mDadAnalyzeView == null) {
            return;
        }
        mDadAnalyzeView.finishAnalysis();
        mMomAnalyzeView.finishAnalysis();
        // The list's first entry goes to the dad view and its last to the mom view, matching the
        // dad-then-mom photo order; only this reveal carries a completion callback.
        mDadAnalyzeView.startReveal(ListUtils.getFirst(list), this::onAnalysisFinished);
        mMomAnalyzeView.startReveal(ListUtils.getLast(list), null);
    }

    private void onAnalysisFinished() {
        // Skips the page change if the activity is finishing or the views are gone by the time the
        // reveal ends.
        if (!activity.isFinishing() && mDadAnalyzeView != null) {
            activity.onScanComplete();
            mDadAnalyzeView.reset();
            mMomAnalyzeView.reset();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_scan;
    }

    @Override
    protected boolean keepsScreenOn() {
        return true;
    }
}
