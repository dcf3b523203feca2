package com.dalvavik.secret.aging.ui.scan.base;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import b.a.a_2;
import b.a.b_2;

import com.dalvavik.secret.aging.engine.viewmodel.BaseResultViewModel;

import java.lang.ref.WeakReference;

// Request code 0 is the storage request, request code 1 the camera request.
final class ScanPermissions {
    /**
     * Only read access is requested, so a grant here does not cover writing outside app storage.
     */
    private static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] cameraPermissions = {"android.permission.CAMERA"};
    /**
     * Holds at most one deferred storage action; a second request before a result replaces the
     * first.
     */
    private static a_2 pendingRetry = null;

    static <T extends BaseResultViewModel> void requestCameraPermission(BaseScanActivity<T> activity) {
        if (b_2.a((Context) activity, cameraPermissions)) {
            activity.onCameraPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 1);
        }
    }

    /**
     * When access is already held the callback runs at once and no retry is stored.
     */
    static <T extends BaseResultViewModel> void requestStoragePermission(BaseScanActivity<T> activity, int requestCode) {
        if (b_2.a((Context) activity, storagePermissions)) {
            activity.onStoragePermissionGranted(requestCode);
            return;
        }
        // Stored before the system dialog opens because the result arrives later through
        // onRequestPermissionsResult.
        pendingRetry = new PermissionRetryCallback<>(activity, requestCode);
        ActivityCompat.requestPermissions(activity, storagePermissions, 0);
    }

    /**
     * Routes a permission result by the request codes used above; any other code is ignored.
     */
    static <T extends BaseResultViewModel> void onRequestPermissionsResult(BaseScanActivity<T> activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (b_2.s(grantResults)) {
                    a_2 retry = pendingRetry;
                    if (retry != null) {
                        // The retry is dropped if the activity has since been collected, so a
                        // grant may lead to no call.
                        retry.uV();
                    }
                } else if (!b_2.a(activity, storagePermissions)) {
                    activity.onStoragePermissionDenied();
                } else {
                    activity.onStoragePermissionDenied();
                }
                // Cleared on every storage result, granted or not, so a stale retry never fires on
                // a later request.
                pendingRetry = null;
                return;
            case 1:
                if (b_2.s(grantResults)) {
                    activity.onCameraPermissionGranted();
                    return;
                } else if (!b_2.a(activity, cameraPermissions)) {
                    activity.onCameraPermissionDenied();
                    return;
                } else {
                    activity.onCameraPermissionDenied();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Keeps the activity weakly so a pending request does not hold a finished activity in memory.
     */
    private static final class PermissionRetryCallback<T extends BaseResultViewModel> implements a_2 {
        private final WeakReference<BaseScanActivity<T>> activityRef;
        private final int requestCode;

        private PermissionRetryCallback(BaseScanActivity<T> activity, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        @Override
        public void uV() {
            BaseScanActivity<T> activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onStoragePermissionGranted(this.requestCode);
        }
    }
}
