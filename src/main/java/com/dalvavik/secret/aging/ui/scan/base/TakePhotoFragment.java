/*
 * Camera page of the scan flow. It shows a live CameraView and lets the user take a photo, switch
 * between front and back cameras, pick from the gallery or open the tips, logging each action with
 * the page label. A taken picture is decoded and passed to the activity's setBitmap, which moves
 * to the adjust page. The camera starts when the page becomes visible and the activity has marked
 * it ready, and stops when the page is hidden. The shutter and switch icons start unclickable and
 * are enabled by the camera-opened callback.
 */
package com.dalvavik.secret.aging.ui.scan.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Action;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseFragment;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.support.BitmapUtils;
import com.dalvavik.secret.aging.support.CrashReporter;
import com.dalvavik.secret.aging.support.DisplayUtils;
import com.google.android.cameraview.CameraView;

import java.util.List;

public class TakePhotoFragment extends BaseFragment<BaseScanActivity> {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_select_photo)
    ImageView mIvSelectPhoto;
    @BindView(R.id.camera_view)
    CameraView mCameraView;
    @BindViews({R.id.iv_take_photo, R.id.iv_camera_change})
    List<View> mIconViews;

    /**
     * Shared Action that disables a tapped view and re-enables it 600 ms later through
     * postDelayed.
     */
    private Action<View> tapDisabler = TakePhotoFragment::disableBriefly;
    private String pageIndex;

    private static void disableBriefly(View view, int index) {
        view.setEnabled(false);
        view.postDelayed(() -> enableView(view), 600);
    }

    private static void enableView(View view) {
        view.setEnabled(true);
    }

    public static TakePhotoFragment newInstance() {
        return newInstanceWithTitle("", "first");
    }

    public static TakePhotoFragment newInstanceWithTitle(String title, String pageIndex) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("index", pageIndex);
        TakePhotoFragment fragment = new TakePhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private CameraView.Callback cameraCallback = new CameraView.Callback() {
        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            // A photo taken with the front camera is decoded flipped; any other facing is decoded
            // as is.
            boolean flip = cameraView.getFacing() == CameraView.FACING_FRONT;
            activity.setBitmap(BitmapUtils.decodeOriented(data, flip));
            StatisticsUploader.recordBehavior("finish_take_photo", activity.getName(), pageIndex);
        }

        @Override
        public void onCameraOpened(CameraView cameraView) {
            // The shutter and switch become clickable only once a camera reports open, so they
            // cannot be used before then.
            ViewCollections.run(mIconViews, TakePhotoFragment::enableClickable);
        }
    };

    private static void disableIcon(View view, int index) {
        view.setClickable(false);
    }

    private static void enableClickable(View view, int index) {
        view.setClickable(true);
    }

    @Override
    protected void onViewInflated(View view) {
        // The icons start unclickable until onCameraOpened enables them.
        ViewCollections.run(mIconViews, TakePhotoFragment::disableIcon);
        mCameraView.addCallback(cameraCallback);

        // Sets the back button's top margin to the status bar height. The cast requires its parent
        // to use margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mIvBack.getLayoutParams();
        params.topMargin = DisplayUtils.getStatusBarHeight();

        String title = getArguments().getString("title");
        mTvTitle.setText(title);
        pageIndex = getArguments().getString("index");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_take_photo;
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        activity.onBackPressed();
    }

    @OnClick(R.id.tv_tips)
    void showTipDialog() {
        CameraTipFragment.show(getFragmentManager());
        StatisticsUploader.recordBehavior("click_tips", activity.getName(), pageIndex);
    }

    @OnClick(R.id.iv_select_photo)
    void selectPhoto(View view) {
        ViewCollections.run(view, tapDisabler);
        ScanPermissions.requestStoragePermission(activity, 10);
        StatisticsUploader.recordBehavior("select_picture", activity.getName(), pageIndex);
    }

    @OnClick(R.id.iv_take_photo)
    void takePhoto(View view) {
        // 防止重复点击
        ViewCollections.run(view, tapDisabler);
        try {
            // A capture failure is reported instead of crashing. A successful capture arrives in
            // onPictureTaken.
            mCameraView.takePicture();
        } catch (Exception e) {
            CrashReporter.saveCrashReportAsync(e);
        }
    }

    @OnClick(R.id.iv_camera_change)
    void changeCamera(View view) {
        // 防止重复点击
        ViewCollections.run(view, tapDisabler);
        int facing = mCameraView.getFacing();
        // Toggles between back and front. Any value other than front becomes front.
        mCameraView.setFacing(facing == CameraView.FACING_FRONT
                ? CameraView.FACING_BACK : CameraView.FACING_FRONT);
        StatisticsUploader.recordBehavior("change_lens", activity.getName(), pageIndex);
    }

    @Override
    protected void onVisible() {
        try {
            // Starts only if the camera is not already open and the activity has marked it ready.
            // Otherwise the page has no preview until the next onVisible.
            if (!mCameraView.isCameraOpened() && activity.cameraReady) {
                mCameraView.start();
            }
        } catch (Exception e) {
            CrashReporter.saveCrashReportAsync(e);
        }
        StatisticsUploader.recordBehavior("enter_camera_page", activity.getName(), pageIndex);
    }

    @Override
    protected void onInvisible() {
        try {
            // Releases the camera while the page is hidden; onVisible reopens it.
            if (mCameraView.isCameraOpened()) {
                mCameraView.stop();
            }
        } catch (Exception e) {
            CrashReporter.saveCrashReportAsync(e);
        }
    }

    @Override
    public boolean handleBack() {
        // Logs the close. If an earlier camera page exists, it jumps there and consumes back.
        // Otherwise it returns false, and the activity steps back one page.
        if (activity == null) return false;
        StatisticsUploader.recordBehavior("close_camera_page", activity.getName(), pageIndex);
        return activity.backToCamera();
    }
}
