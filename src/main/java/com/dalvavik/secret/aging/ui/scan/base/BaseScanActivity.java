/*
 * Hosts a NoScrollViewPager whose scan pages, for example a camera page followed by an adjust
 * page, come from subclasses through setFragments; the code moves between the pages directly.
 * Photos come from the camera fragment or from the gallery picker through onActivityResult.
 * setBitmap hands each photo to the AdjustPhotoFragment on the next page and switches to it. A
 * back press first goes to the current page's handleBack and otherwise steps back one page.
 * Subclasses supply the engine, the page list, the name, the limits, and the reactions to a ready
 * image and a finished scan.
 */
package com.dalvavik.secret.aging.ui.scan.base;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.common.BaseConfirmDialog;
import com.dalvavik.secret.aging.common.BaseFragment;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.billing.ActivityResultBus;
import com.dalvavik.secret.aging.engine.viewmodel.BaseResultViewModel;
import com.dalvavik.secret.aging.support.BitmapUtils;
import com.dalvavik.secret.aging.support.CrashReporter;
import com.dalvavik.secret.aging.support.ListUtils;
import com.dalvavik.secret.aging.widget.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄和调整图片截图
 */
public abstract class BaseScanActivity<T extends BaseResultViewModel> extends BaseActivity {
    @BindView(R.id.scan_container)
    protected NoScrollViewPager mViewPager;

    protected PageAdapter pagerAdapter = new PageAdapter();
    private List<BaseFragment> fragments;
    /**
     * Set by markCameraReady. TakePhotoFragment starts the camera only when this is true.
     */
    boolean cameraReady;
    protected T engine;
    /**
     * Lets only one scan-failure dialog be open at a time. It is cleared when that dialog's action
     * resets the pager.
     */
    private boolean scanFailShowing;
    /**
     * Request code of the last pickImage call. onActivityResult decodes only results that carry
     * this code.
     */
    private int requestCode;

    @Override
    protected void afterBinding() {
        // Order matters. The engine must exist before isDailyLimitReached below, and the fragments
        // must be filled before the adapter is attached so getCount is correct.
        engine = createEngine();
        fragments = new ArrayList<>();
        setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps every page created rather than destroying off-screen ones, so an adjacent page's
        // views stay bound.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // 初始化扫描界面
        initScanView();
        ScanPermissions.requestCameraPermission(this);
        if (engine.isDailyLimitReached(getName())) {
            // When the daily limit is reached, a dialog appears whose action finishes the
            // activity.
            BaseConfirmDialog.showConfirm(getSupportFragmentManager(), R.string.more_than_max_count, this::finish);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ScanPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void markCameraReady() {
        cameraReady = true;
    }

    void pickImage(int requestCode) {
        this.requestCode = requestCode;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            // A failure to launch the picker is reported and otherwise ignored.
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            CrashReporter.saveCrashReportAsync(e);
        }
    }

    void showCameraDenied() {
        BaseConfirmDialog.showConfirm(getSupportFragmentManager(), R.string.permission_camera_denied, this::finish);
    }

    void showReadDenied() {
        BaseConfirmDialog.showConfirm(getSupportFragmentManager(), R.string.permission_read_denied, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ActivityResultBus first, whatever its code.
        ActivityResultBus.getInstance().onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no data, is ignored.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap = BitmapUtils.decodeFromUri(data.getData());
            setBitmap(bitmap);
            StatisticsUploader.recordBehavior("finish_take_photo", getName());
        }
    }

    @Override
    public void onBackPressed() {
        // On the first page, back behaves normally and leaves the activity. On later pages the
        // current fragment may consume it.
        if (mViewPager.getCurrentItem() == 0) {
            super.onBackPressed();
            return;
        }

        if (!pagerAdapter.getCurrentFragment().handleBack()) {
            goToPreviousPage();
        }
    }

    public boolean backToCamera() {
        // Searches backwards from the page before the current one for the nearest
        // TakePhotoFragment. On page 3, with camera pages at 0 and 2, it jumps to 2. It returns
        // false if none is found, including when already on page 0.
        int pos = mViewPager.getCurrentItem() - 1;
        while (pos >= 0) {
            if (pagerAdapter.getFragmentAt(pos) instanceof TakePhotoFragment) {
                mViewPager.setCurrentItem(pos, false);
                return true;
            }
            pos--;
        }
        return false;
    }

    void setBitmap(Bitmap bitmap) {
        // Acts only when the page after the current one is an AdjustPhotoFragment. Otherwise the
        // bitmap is not shown.
        BaseFragment fragment = pagerAdapter.getFragmentAt(mViewPager.getCurrentItem() + 1);
        if (fragment instanceof AdjustPhotoFragment) {
            ((AdjustPhotoFragment) fragment).setBitmap(bitmap);
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
        }
    }

    public void goToPreviousPage() {
        int curr = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(Math.max(curr - 1, 0), false);
    }

    public void goToFirstPage() {
        mViewPager.setCurrentItem(0, false);
    }

    public void goToNextPage() {
        int curr = mViewPager.getCurrentItem();
        // Clamped to the last index, so calling this on the last page leaves the pager where it
        // is.
        mViewPager.setCurrentItem(Math.min(curr + 1, pagerAdapter.getCount() - 1), false);
    }

    public void showScanFailed() {
        if (scanFailShowing) return;
        scanFailShowing = true;
        BaseConfirmDialog.showConfirm(getSupportFragmentManager(), R.string.scan_fail, this::resetAfterScanFail);
    }

    private void resetAfterScanFail() {
        scanFailShowing = false;
        // Runs when the failure dialog is confirmed: it returns to the first page and logs the
        // failure.
        mViewPager.setCurrentItem(0, false);
        StatisticsUploader.recordBehavior("scan_fail", getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    public abstract void onImageReady(Bitmap bitmap, File file);

    public abstract String getName();

    protected abstract void setFragments(List<BaseFragment> fragments);

    /**
     * True when something is owned (paywall page index above 1) or the free allowance is not used up.
     */
    public boolean isUnlocked() {
        return PriceConfig.isTrialEnabled() || engine.isUnderLimit(getName(), getMaxCount());
    }

    public boolean canFinish() {
        return true;
    }

    protected abstract void initScanView();

    public abstract void onScanComplete();

    public abstract int getMaxCount();

    protected abstract T createEngine();

    public class PageAdapter extends FragmentPagerAdapter {

        PageAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentAt(position);
        }

        public BaseFragment getFragmentAt(int position) {
            // Reads from the list filled by setFragments, so the page order is the order the
            // subclass added them in.
            return ListUtils.getAt(fragments, position);
        }

        @Override
        public int getCount() {
            return ListUtils.size(fragments);
        }

        BaseFragment getCurrentFragment() {
            return getFragmentAt(mViewPager.getCurrentItem());
        }

        public BaseFragment getLastFragment() {
            return getFragmentAt(getCount() - 1);
        }
    }
}
