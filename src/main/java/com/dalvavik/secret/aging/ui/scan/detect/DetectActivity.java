/*
 * Runs the detect scan across three pager pages: take photo, adjust photo and result. When a photo
 * is ready it is saved compressed to the output file, and a personal-info dialog asks for a
 * nickname and a birthday. Only when both are given does the adjust page start, the engine receive
 * the file, and the result page get its data. The engine's list data then either reports a failed
 * scan or hands the first detected face to the adjust page. onScanComplete moves the pager to the
 * result page. Each step records a statistics event under the name "future_teller".
 */
package com.dalvavik.secret.aging.ui.scan.detect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalvavik.secret.aging.common.BaseFragment;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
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

public class DetectActivity extends BaseScanActivity<BaseResultViewModel> {
    public static void start(Context context) {
        context.startActivity(new Intent(context, DetectActivity.class));
    }

    @Override
    protected BaseResultViewModel createEngine() {
        return BaseResultViewModel.get(this);
    }

    @Override
    protected void initScanView() {
        // The observer is tied to the activity's lifecycle, so updates stop once the activity is
        // destroyed.
        this.engine.getListLiveData().observe(this, this::onPhotosChanged);
    }

    /**
     * The list is raw, and its first element is cast to DetectedFace. Index 1 is the
     * AdjustPhotoFragment, because of the order in setFragments.
     */
    private void onPhotosChanged(List results) {
        if (ListUtils.isEmpty(results)) {
            showScanFailed();
        } else {
            ((AdjustPhotoFragment) this.pagerAdapter.getFragmentAt(1)).scheduleScanResult((DetectionResults.DetectedFace) results.get(0));
        }
    }

    @Override
    protected void setFragments(List<BaseFragment> pages) {
        // The order here fixes the page indices used elsewhere: getFragmentAt(1) expects the
        // adjust page, and setCurrentItem(2) expects the result page.
        pages.add(TakePhotoFragment.newInstance());
        pages.add(AdjustPhotoFragment.newInstance("detect.jpg"));
        pages.add(DetectResultFragment.newInstance());
    }

    @Override
    public void onImageReady(Bitmap bitmap, File outputFile) {
        BitmapUtils.saveCompressed(bitmap, outputFile);
        // The listener runs whenever the dialog is dismissed. It receives the dialog's current
        // values, which are empty strings if the dialog was closed.
        PersonalInfoFragment.show(getSupportFragmentManager(), (nickname, birthday) -> onPersonalInfoSubmitted(outputFile, nickname, birthday));
        StatisticsUploader.recordBehavior("information_show", getName());
    }

    private void onPersonalInfoSubmitted(File outputFile, String nickname, String birthday) {
        // Both fields must be non-empty. If either is empty, the photo stays saved but is not
        // submitted, and only the close event is logged.
        if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(birthday)) {
            ((AdjustPhotoFragment) this.pagerAdapter.getFragmentAt(1)).startAdjusting();
            this.engine.submitFile(outputFile);
            this.engine.recordScan(getName());
            ((DetectResultFragment) this.pagerAdapter.getLastFragment()).showResult(nickname, birthday);
            StatisticsUploader.recordBehavior("information_ready", getName());
            return;
        }
        StatisticsUploader.recordBehavior("close_information_show", getName());
    }

    @Override
    public void onScanComplete() {
        // Position 2 is the result page added last in setFragments.
        this.mViewPager.setCurrentItem(2);
        // The event name depends on whether the result is unlocked.
        StatisticsUploader.recordBehavior(isUnlocked() ? "enter_result_page" : "enter_get_result_page", getName());
    }

    @Override
    public int getMaxCount() {
        return AppConfig2.getInstance().getMaxPhotos();
    }

    @Override
    public String getName() {
        return "future_teller";
    }
}
