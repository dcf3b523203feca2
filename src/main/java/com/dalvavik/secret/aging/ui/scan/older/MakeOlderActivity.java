/*
 * Runs the aging scan flow. A captured photo is saved and handed to the adjust page and to
 * OlderViewModel, whose LiveData then sends the detected faces and the finished result file back
 * into the pager pages. isUnlocked() decides whether onImageReady and onScanComplete go straight
 * to generation and the result page or stop at the purchase page. Fragments are taken from
 * pagerAdapter by the fixed positions set in setFragments, so reordering that list breaks every
 * cast here.
 */
package com.dalvavik.secret.aging.ui.scan.older;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.rating.RatingPrompt;
import com.dalvavik.secret.aging.engine.viewmodel.BaseResultViewModel;
import com.dalvavik.secret.aging.engine.viewmodel.OlderViewModel;
import com.dalvavik.secret.aging.model.DetectionResults.DetectedFace;
import com.dalvavik.secret.aging.support.AppConfig2;
import com.dalvavik.secret.aging.support.BitmapUtils;
import com.dalvavik.secret.aging.support.ListUtils;
import com.dalvavik.secret.aging.ui.scan.base.AdjustPhotoFragment;
import com.dalvavik.secret.aging.ui.scan.base.BaseScanActivity;
import com.dalvavik.secret.aging.ui.scan.base.TakePhotoFragment;
import com.dalvavik.secret.aging.ui.setting.RateDialogFragment;

import java.io.File;
import java.util.List;

/**
 * Scan flow for the aging feature; pager pages are, in order, take photo (0), adjust photo (1),
 * purchase (2) and result (3), as built in setFragments.
 */
public class MakeOlderActivity extends BaseScanActivity {

    @Override
    protected BaseResultViewModel createEngine() {
        // Returns the OlderViewModel that every (OlderViewModel) engine cast in this class depends
        // on; subclasses can swap it through createOlderEngine.
        return createOlderEngine();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MakeOlderActivity.class));
    }

    protected OlderViewModel createOlderEngine() {
        return OlderViewModel.get(this);
    }

    @Override
    protected void initScanView() {
        ((OlderViewModel) engine).getListLiveData().observe(this, this::onPhotosChanged);
        ((OlderViewModel) engine).getFileLiveData().observe(this, this::onResultFile);
        // The observer is registered only while the trial is off; if the trial is already enabled
        // here, nothing observes the page index and onPurchaseStateChanged never runs.
        if (!PriceConfig.isTrialEnabled()) {
            PriceConfig.getPageIndex().observe(this, this::onPurchaseStateChanged);
        }
    }

    private void onPhotosChanged(List<DetectedFace> list) {
        // Face lists that arrive while the adjust page (index 1) is not showing are dropped, for
        // example when page 2 or 3 is on screen.
        if (mViewPager.getCurrentItem() != 1) {
            return;
        }
        // An empty list reports a failed scan; otherwise only the first detected face is passed
        // on, and any extra faces are ignored.
        if (ListUtils.isEmpty(list)) {
            showScanFailed();
        } else {
            AdjustPhotoFragment fragment = (AdjustPhotoFragment) pagerAdapter.getFragmentAt(1);
            fragment.scheduleScanResult(list.get(0));
        }
    }

    private void onResultFile(File file) {
        // A null file signals failed generation; otherwise the result goes to the last page, index
        // 3.
        if (file == null) {
            showScanFailed();
        } else {
            OlderResultFragment resultFragment = (OlderResultFragment) pagerAdapter.getLastFragment();
            resultFragment.showResult(file);
        }
    }

    // Once the state allows it, start generating and move on to the result page.
    private void onPurchaseStateChanged(Integer pageIndex) {
        // The observed index value is unused; the method re-reads isTrialEnabled, so it acts only
        // on emissions after the trial has become enabled.
        if (PriceConfig.isTrialEnabled()) {
            ((OlderViewModel) engine).generateOlder(false);
            StatisticsUploader.recordBehavior("enter_result_page", getName());
            if (RatingPrompt.canShowRatingAt(4)) {
                // When a rating prompt is due, the page change waits for the dialog's
                // goToResultPage callback instead of happening here.
                RateDialogFragment.showForCode(getSupportFragmentManager(), 4, this::goToResultPage);
            } else {
                mViewPager.setCurrentItem(3);
            }
        }
    }

    private void goToResultPage() {
        mViewPager.setCurrentItem(3);
    }

    @Override
    protected void setFragments(List list) {
        list.add(TakePhotoFragment.newInstance());
        list.add(AdjustPhotoFragment.newInstance("older.jpg"));
        list.add(OlderPurchaseFragment.newInstance());
        list.add(OlderResultFragment.newInstance());
    }

    @Override
    public void onImageReady(Bitmap bitmap, File file) {
        // The photo is written first so that submitFile and the thumbnail loads below read the
        // saved image.
        BitmapUtils.saveCompressed(bitmap, file);
        AdjustPhotoFragment photoFragment = (AdjustPhotoFragment) pagerAdapter.getFragmentAt(1);
        photoFragment.startAdjusting();
        ((OlderViewModel) engine).recordScan(getName());
        // Unlocked users get generation started at once. Others only submit the file and see a
        // blurred preview on page 2 and a loading state on page 3. For them, generation is started
        // from onPurchaseStateChanged with generateOlder(false).
        if (isUnlocked()) {
            ((OlderViewModel) engine).generateOlder(true);
        } else {
            ((OlderViewModel) engine).submitFile(file);
            OlderPurchaseFragment olderPurchaseFragment = (OlderPurchaseFragment)
                    pagerAdapter.getFragmentAt(2);
            olderPurchaseFragment.showBlurImage(file);
            OlderResultFragment resultFragment = (OlderResultFragment) pagerAdapter.getLastFragment();
            resultFragment.showLoadingResult(file);
        }
    }

    @Override
    public void onScanComplete() {
        // Uses the same unlock check as onImageReady, so a user whose generation already started
        // lands on the result page and any other user lands on the purchase page.
        if (isUnlocked()) {
            mViewPager.setCurrentItem(3);
            StatisticsUploader.recordBehavior("enter_result_page", getName());
        } else {
            mViewPager.setCurrentItem(2);
            StatisticsUploader.recordBehavior("enter_get_result_page", getName());
            StatisticsUploader.recordBehavior("subscribe_show", getName());
        }
    }

    @Override
    public int getMaxCount() {
        return AppConfig2.getInstance().getMaxPhotos();
    }

    @Override
    public String getName() {
        // This is the screen label passed to every analytics event sent from this activity and
        // from its purchase and result pages.
        return "aging_camera";
    }

}
