/*
 * Shows a photo in a PhotoView so the user can pan, zoom and rotate it, runs a timed scan
 * animation over it, and hands the cropped result to the hosting BaseScanActivity. setBitmap loads
 * the picture and resets the overlays. startAdjusting hides the tips, fades the mask and then
 * starts the scan and wave animations. scheduleScanResult reveals key points no sooner than three
 * seconds after startAdjusting. The adjusting flag is shared by every delayed callback: when
 * resetViews clears it on back, pending key-point, completion and wave steps stop. The done button
 * crops the drawable by the mask's clip rect and the current display matrix, then passes the
 * bitmap and a cache file named from the arguments.
 */
package com.dalvavik.secret.aging.ui.scan.base;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Action;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseFragment;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.model.DetectionResults;
import com.dalvavik.secret.aging.support.BitmapUtils;
import com.dalvavik.secret.aging.support.FileUtils;
import com.dalvavik.secret.aging.support.RxUtils;
import com.dalvavik.secret.aging.widget.ImageAnalyzeRectView;
import com.dalvavik.secret.aging.widget.ImageMaskView;
import com.dalvavik.secret.aging.widget.KeyPointLinkView;

import java.util.List;
import java.util.Objects;

import uk.co.senab.photoview.PhotoView;

/**
 * 调整截图的窗口
 */
public class AdjustPhotoFragment extends BaseFragment<BaseScanActivity> {
    @BindView(R.id.photo_view)
    PhotoView mPhotoView;
    @BindView(R.id.mask_view)
    ImageMaskView mMaskView;
    @BindView(R.id.analyze_view)
    ImageAnalyzeRectView mAnalyzeView;
    @BindView(R.id.key_point_view)
    KeyPointLinkView mKeyPointView;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.bg_wave)
    View mWaveView;
    @BindViews({R.id.iv_cancel, R.id.iv_adjust_done, R.id.iv_rotation})
    List<View> mIconViews;

    /**
     * True from startAdjusting until resetViews. The delayed callbacks check it, so a back press
     * during the scan cancels the key points, the completion call and the looping wave.
     */
    private boolean adjusting;
    /**
     * Wall-clock time of startAdjusting. scheduleScanResult uses it to keep the scan visible for
     * at least 3000 ms in total.
     */
    private long startTime;
    /**
     * Page label taken from the "index" argument in onViewInflated and sent with each analytics
     * event from this page.
     */
    private String pageIndex;

    public static AdjustPhotoFragment newInstance(String photoFile) {
        return newInstanceWithIndex(photoFile, "first");
    }

    /**
     * Stores the photo file name and page label as arguments. onViewInflated reads "index" and
     * onAdjustDone reads "photo_name", so these keys must match those reads.
     */
    public static AdjustPhotoFragment newInstanceWithIndex(String photoFile, String pageIndex) {
        Bundle args = new Bundle();
        args.putString("photo_name", photoFile);
        args.putString("index", pageIndex);
        AdjustPhotoFragment fragment = new AdjustPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewInflated(View view) {
        pageIndex = Objects.requireNonNull(getArguments()).getString("index");
    }

    /**
     * 展示要调整的图像
     */
    public void setBitmap(Bitmap bitmap) {
        // Does nothing before the views are bound or after unbind, which sets mPhotoView to null.
        if (bitmap == null || mPhotoView == null) return;
        mPhotoView.setMinimumScale(1.5f);
        mPhotoView.setPadding(0, 0, 0, 0);
        mPhotoView.setImageBitmap(bitmap);
        resetPhotoLayout();
        resetViews();
        mTvTips.setVisibility(View.VISIBLE);
    }

    private void resetPhotoLayout() {
        // Padding is one eighth of each view dimension, so a 1080x1920 view gets 135 px left and
        // right and 240 px top and bottom. The display matrix is then shifted back by the same
        // amounts.
        int padding = mPhotoView.getWidth() / 8;
        int vPadding = mPhotoView.getHeight() / 8;
        // Allows zooming out to three quarters of the fitted size.
        mPhotoView.setMinimumScale(3f / 4);
        mPhotoView.setPadding(padding, vPadding, padding, vPadding);

        Matrix m = new Matrix();
        m.postTranslate(-padding, -vPadding);
        mPhotoView.setDisplayMatrix(m);
    }

    /**
     * Returns to the idle state. Clearing adjusting stops pending callbacks, the three overlays
     * are reset, and the icons are scaled back up and made clickable, undoing shrinkIcon.
     */
    private void resetViews() {
        adjusting = false;
        mMaskView.reset();
        mAnalyzeView.reset();
        mKeyPointView.reset();
        ViewCollections.run(mIconViews, AdjustPhotoFragment::restoreIcon);
    }

    private static void restoreIcon(View view, int index) {
        view.animate().scaleX(1f).scaleY(1f).start();
        view.setClickable(true);
    }

    /**
     * 开始显示范围调整
     */
    public void startAdjusting() {
        // Repeat calls during a scan are ignored, so the start time and the animations are not
        // restarted.
        if (adjusting) return;
        mTvTips.setVisibility(View.GONE);
        adjusting = true;
        // The scan and wave animations begin only when the mask fade ends, through
        // onMaskAnimationEnd.
        mMaskView.fadeOut(this::onMaskAnimationEnd);

        ViewCollections.run(mIconViews, AdjustPhotoFragment::shrinkIcon);
        // 记录开始时间
        startTime = System.currentTimeMillis();
    }

    private void onMaskAnimationEnd() {
        mAnalyzeView.setAlpha(1f);
        mAnalyzeView.startScan();
        startWaveAnimation();
    }

    private static void shrinkIcon(View view, int index) {
        view.animate().scaleX(0).scaleY(0).start();
        view.setClickable(false);
    }

    /**
     * 安排在一定时间后显示扫描结果
     */
    public void scheduleScanResult(DetectionResults.DetectedFace face) {
        // The delay is 3000 ms minus the time since startAdjusting, floored at zero. A face
        // detected after 1200 ms shows 1800 ms later, and one detected after 3500 ms shows at
        // once. If startAdjusting never ran, startTime is 0, so the delay is 0.
        RxUtils.runDelayed(Math.max(0L, 3000L - (System.currentTimeMillis() - startTime)), () -> showKeyPoints(face));
    }

    private void showKeyPoints(DetectionResults.DetectedFace face) {
        // Skips the step if the user backed out during the delay.
        if (!adjusting) return;
        mAnalyzeView.finishAnalysis();
        mKeyPointView.startAnimation(face, this::onKeyPointsFinished);
    }

    private void onKeyPointsFinished() {
        // Reports completion to the activity only while a scan is still in progress.
        if (!adjusting) return;
        activity.onScanComplete();
    }

    @OnClick(R.id.iv_cancel)
    void onCancel(View view) {
        // 防止重复点击
        ViewCollections.run(view, tapDisabler);
        // Routes back through the activity, which asks this page's handleBack whether to reset the
        // scan or leave the page.
        activity.onBackPressed();
    }

    @OnClick(R.id.iv_adjust_done)
    void onAdjustDone(View view) {
        // 防止重复点击
        ViewCollections.run(view, tapDisabler);
        Drawable drawable = mPhotoView.getDrawable();
        Matrix matrix = mPhotoView.getDisplayMatrix();
        // The crop uses the mask's clip rect under the current display matrix, so the user's pan
        // and zoom decide the region. If the result is null, nothing is sent to the activity.
        Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable, mMaskView.getClipRect(), matrix);
        String photoFile = Objects.requireNonNull(getArguments()).getString("photo_name");
        if (bitmap != null) {
            activity.onImageReady(bitmap, FileUtils.getCacheFile(photoFile));
        }
    }

    /**
     * Disables the tapped view and re-enables it 600 ms later through postDelayed, so quick repeat
     * taps are dropped.
     */
    private static void disableBriefly(View view, int index) {
        view.setEnabled(false);
        view.postDelayed(() -> enableView(view), 600);
    }

    private static void enableView(View view) {
        view.setEnabled(true);
    }

    private Action<View> tapDisabler = AdjustPhotoFragment::disableBriefly;

    private void startWaveAnimation() {
        // Each pass resets the wave to full opacity and size, animates it to transparent at double
        // size over 800 ms, and restarts itself at the end. The loop ends once adjusting is false.
        if (!adjusting) return;
        mWaveView.setAlpha(1f);
        mWaveView.setScaleX(1f);
        mWaveView.setScaleY(1f);
        mWaveView.animate().alpha(0).scaleX(2f).scaleY(2f).setDuration(800L).withEndAction(this::startWaveAnimation).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_adjust_photo;
    }

    @OnClick(R.id.iv_rotation)
    void onPhotoRotation() {
        // Each tap adds another 90 degrees to the current rotation.
        mPhotoView.setRotationBy(90);
        StatisticsUploader.recordBehavior("rotation_photo", activity.getName(), pageIndex);
    }

    @Override
    public boolean handleBack() {
        // During a scan, back only resets this page and consumes the event. Otherwise it logs the
        // close and returns false, so the activity moves to the previous page.
        if (adjusting) {
            resetViews();
            return true;
        }
        if (activity != null) {
            StatisticsUploader.recordBehavior("close_adjust_page", activity.getName(), pageIndex);
        }
        return false;
    }
}
