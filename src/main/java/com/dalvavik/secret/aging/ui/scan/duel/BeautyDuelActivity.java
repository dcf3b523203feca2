package com.dalvavik.secret.aging.ui.scan.duel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.viewmodel.DuelViewModel;
import com.dalvavik.secret.aging.engine.viewmodel.BaseResultViewModel;
import com.dalvavik.secret.aging.model.DetectionResults;
import com.dalvavik.secret.aging.support.AppConfig2;
import com.dalvavik.secret.aging.support.BitmapUtils;
import com.dalvavik.secret.aging.support.ListUtils;
import com.dalvavik.secret.aging.ui.scan.base.AdjustPhotoFragment;
import com.dalvavik.secret.aging.ui.scan.base.BaseScanActivity;
import com.dalvavik.secret.aging.ui.scan.base.TakePhotoFragment;

import java.io.File;
import java.util.List;

/**
 * Two-person flow on six pages: photo and adjust for each person, then the scan page (index 4) and
 * the result page (index 5); the page indices used below depend on the order in setFragments.
 */
public class BeautyDuelActivity extends BaseScanActivity {

    /**
     * Kept from the last detection so onScanComplete can pass them on later; they stay 0 until faces
     * arrive.
     */
    private float leftScore, rightScore;

    @Override
    protected BaseResultViewModel createEngine() {
        return createDuelEngine();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, BeautyDuelActivity.class));
    }

    protected DuelViewModel createDuelEngine() {
        return DuelViewModel.get(this);
    }

    @Override
    protected void initScanView() {
        ((DuelViewModel) engine).getListLiveData().observe(this, this::onFacesDetected);
    }

    /**
     * The first face is taken as the left person and the last as the right.
     */
    private void onFacesDetected(List<DetectionResults.DetectedFace> faces) {
        if (ListUtils.size(faces) < 2) {
            // Fewer than the two faces (a null list included) shows the error and leaves both
            // scores and the scan page unchanged.
            showScanFailed();
        } else {
            ((DuelScanFragment) pagerAdapter.getFragmentAt(4)).showScores(faces);
            leftScore = ListUtils.getFirst(faces).score;
            rightScore = ListUtils.getLast(faces).score;
        }
    }

    /**
     * Order matters: index 3 is the second adjust page and 4 and 5 are cast to DuelScanFragment
     * and DuelResultFragment.
     */
    @Override
    protected void setFragments(List pages) {
        pages.add(TakePhotoFragment.newInstanceWithTitle(getString(R.string.you), "first"));
        // These file names are the ones DuelScanFragment and DuelResultFragment load from the
        // cache, so renaming one means renaming all.
        pages.add(AdjustPhotoFragment.newInstanceWithIndex("duel_one.jpg", "first"));
        pages.add(TakePhotoFragment.newInstanceWithTitle(getString(R.string.your_partner), "second"));
        pages.add(AdjustPhotoFragment.newInstanceWithIndex("duel_two.jpg", "second"));
        pages.add(DuelScanFragment.newInstance());
        pages.add(DuelResultFragment.newInstance());
    }

    @Override
    public void onImageReady(Bitmap bitmap, File file) {
        // The file is written before the scan starts, so the images loaded from the cache below
        // exist.
        BitmapUtils.saveCompressed(bitmap, file);
        // The second photo has been adjusted: start the duel scan
        if (mViewPager.getCurrentItem() == 3) {
            ((DuelViewModel) engine).submitDuel();
            ((DuelViewModel) engine).recordScan(getName());
            ((DuelScanFragment) pagerAdapter.getFragmentAt(4)).startCalculating();
            ((DuelResultFragment) pagerAdapter.getFragmentAt(5)).showDuelImages();
        }
        // Runs on every save, not only after the second photo.
        goToNextPage();
    }

    /**
     * Called by DuelScanFragment once its animations end; the scores must already be set by
     * onFacesDetected.
     */
    @Override
    public void onScanComplete() {
        ((DuelResultFragment) pagerAdapter.getFragmentAt(5)).setScores(leftScore, rightScore);
        goToNextPage();
        // The event name shows whether the user saw the result or the unlock prompt.
        StatisticsUploader.recordBehavior(isUnlocked() ? "enter_result_page" : "enter_get_result_page", getName());
    }

    @Override
    public int getMaxCount() {
        return AppConfig2.getInstance().getMaxPhotos();
    }

    @Override
    public String getName() {
        return "beauty_duel";
    }
}
