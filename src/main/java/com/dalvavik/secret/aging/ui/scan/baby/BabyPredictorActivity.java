/*
 * Runs the baby prediction flow as six pager pages: dad capture and adjust, mom capture and
 * adjust, then a scan page and a result page. After the mom photo is saved, it opens the info
 * dialog. A confirmed choice refreshes the scan and result pages, moves on, and asks the view
 * model to generate one baby if unlocked or a list otherwise. Faces from the view model's list
 * live data feed the scan page at index 4, and onScanComplete jumps to the result page at index 5.
 */
package com.dalvavik.secret.aging.ui.scan.baby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.viewmodel.BabyViewModel;
import com.dalvavik.secret.aging.engine.viewmodel.BaseResultViewModel;
import com.dalvavik.secret.aging.support.AppConfig2;
import com.dalvavik.secret.aging.support.BitmapUtils;
import com.dalvavik.secret.aging.support.ListUtils;
import com.dalvavik.secret.aging.ui.scan.base.AdjustPhotoFragment;
import com.dalvavik.secret.aging.ui.scan.base.BaseScanActivity;
import com.dalvavik.secret.aging.ui.scan.base.TakePhotoFragment;

import java.io.File;
import java.util.List;

public class BabyPredictorActivity extends BaseScanActivity {

    @Override
    protected BaseResultViewModel createEngine() {
        return createPredictor();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, BabyPredictorActivity.class));
    }

    protected BabyViewModel createPredictor() {
        return BabyViewModel.get(this);
    }

    /**
     * engine is the BabyViewModel returned by createEngine, so the cast holds; the list observer
     * is tied to this activity's lifecycle.
     */
    @Override
    protected void initScanView() {
        ((BabyViewModel) engine).getListLiveData().observe(this, this::onFacesDetected);
    }

    /**
     * A list that ListUtils reports as empty ends in the scan failure screen; otherwise the faces
     * go to the BabyScanFragment, added fifth in setFragments.
     */
    private void onFacesDetected(List list) {
        if (ListUtils.isEmpty(list)) {
            showScanFailed();
        } else {
            ((BabyScanFragment) pagerAdapter.getItem(4)).showFaces(list);
        }
    }

    /**
     * The order here fixes the page indices used elsewhere: 0 dad capture, 1 dad adjust, 2 mom
     * capture, 3 mom adjust, 4 scan, 5 result. The file names match the ones the scan and result
     * pages load from cache.
     */
    @Override
    protected void setFragments(List fragmentList) {
        fragmentList.add(TakePhotoFragment.newInstanceWithTitle(getString(R.string.dad), "first"));
        fragmentList.add(AdjustPhotoFragment.newInstanceWithIndex("baby_dad.jpg", "first"));
        fragmentList.add(TakePhotoFragment.newInstanceWithTitle(getString(R.string.mom), "second"));
        fragmentList.add(AdjustPhotoFragment.newInstanceWithIndex("baby_mom.jpg", "second"));
        fragmentList.add(BabyScanFragment.newInstance());
        fragmentList.add(BabyResultFragment.newInstance());
    }

    @Override
    public void onImageReady(Bitmap bitmap, File file) {
        BitmapUtils.saveCompressed(bitmap, file);
        // Page 3 is the mom adjustment, so the second saved photo opens the info dialog instead of
        // advancing; on any other page the flow goes straight to the next page.
        if (mViewPager.getCurrentItem() == 3) {
            BabyInfoFragment.show(getSupportFragmentManager(), this::onInfoConfirmed);
            StatisticsUploader.recordBehavior("information_show", getName());
        } else {
            goToNextPage();
        }
    }

    private void onInfoConfirmed(int ethnicityIndex, int sexIndex) {
        // Both indices are -1 when the dialog was closed by its close icon, so that case only logs
        // the close. Example: (1, 0) refreshes both pages, moves past the mom adjustment and
        // starts generation with 1 and 0.
        if (ethnicityIndex >= 0 && sexIndex >= 0) {
            ((BabyViewModel) engine).recordScan(getName());
            ((BabyScanFragment) pagerAdapter.getItem(4)).refreshImages();
            ((BabyResultFragment) pagerAdapter.getItem(5)).refreshParentImages();
            // The pager moves on before generation is requested.
            goToNextPage();
            if (isUnlocked()) {
                ((BabyViewModel) engine).generateBaby(ethnicityIndex, sexIndex);
            } else {
                ((BabyViewModel) engine).generateBabyList(ethnicityIndex, sexIndex);
            }
            StatisticsUploader.recordBehavior("information_ready", getName());
        } else {
            StatisticsUploader.recordBehavior("close_information_show", getName());
        }
    }

    @Override
    public void onScanComplete() {
        // Index 5 is the result page added last in setFragments.
        mViewPager.setCurrentItem(5);
        StatisticsUploader
                .recordBehavior(isUnlocked() ? "enter_result_page" : "enter_get_result_page", getName());
    }

    @Override
    public int getMaxCount() {
        return AppConfig2.getInstance().getMaxPhotos();
    }

    @Override
    public String getName() {
        return "baby_predictor";
    }

}
