/*
 * Requests the camera and read-storage runtime permissions for a scan activity, and acts on the
 * answer. If a permission is already held, the activity continues at once with markCameraReady or
 * pickImage. Otherwise the system is asked, and the activity must pass the result to
 * onRequestPermissionsResult. A storage request first saves the image pick it is waiting for in
 * the static pendingRetry, which the storage result either runs or drops.
 */
package com.dalvavik.secret.aging.ui.scan.base;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import com.dalvavik.secret.aging.engine.viewmodel.BaseResultViewModel;

import java.lang.ref.WeakReference;

// Request code 0 is the storage request, request code 1 the camera request.
final class ScanPermissions {
    private static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] cameraPermissions = {"android.permission.CAMERA"};
    /**
     * Holds one pending storage pick for the whole class. A second storage request made before the
     * first answer arrives replaces it.
     */
    private static GrantableRequest pendingRetry = null;

    static <T extends BaseResultViewModel> void requestCameraPermission(BaseScanActivity<T> activity) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
            activity.markCameraReady();
        } else {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 1);
        }
    }

    static <T extends BaseResultViewModel> void requestStoragePermission(BaseScanActivity<T> activity, int requestCode) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.pickImage(requestCode);
            return;
        }
        // Saved before the system prompt so the result handler can resume with the caller's code.
        // For example, a call with requestCode 5 ends in pickImage(5) once permission is granted.
        pendingRetry = new PermissionRetryCallback<>(activity, requestCode);
        ActivityCompat.requestPermissions(activity, storagePermissions, 0);
    }

    /**
     * Here requestCode is the permission request code, 0 or 1, not the image code that
     * pendingRetry carries.
     */
    static <T extends BaseResultViewModel> void onRequestPermissionsResult(BaseScanActivity<T> activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Reads the static field into a local once, so the null check and the grant
                    // use the same callback.
                    GrantableRequest retry = pendingRetry;
                    if (retry != null) {
                        retry.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                    activity.showReadDenied();
                } else {
                    activity.showReadDenied();
                }
                // Cleared after every storage result, granted or not, so a later grant cannot
                // replay an old pick.
                pendingRetry = null;
                return;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.markCameraReady();
                    return;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
                    activity.showCameraDenied();
                    return;
                } else {
                    activity.showCameraDenied();
                    return;
                }
            // Any other request code is ignored, so the activity can forward every permission
            // result here.
            default:
                return;
        }
    }

    /**
     * Keeps the activity only weakly, so the static pendingRetry does not hold a finished activity
     * in memory. Each action does nothing once the activity has been collected.
     */
    private static final class PermissionRetryCallback<T extends BaseResultViewModel> implements GrantableRequest {
        private final WeakReference<BaseScanActivity<T>> activityRef;
        private final int requestCode;

        private PermissionRetryCallback(BaseScanActivity<T> activity, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        @Override
        public void grant() {
            BaseScanActivity<T> activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.pickImage(this.requestCode);
        }

        @Override
        public void proceed() {
            BaseScanActivity<T> activity = this.activityRef.get();
            // Calls requestStoragePermission again, which stores a new callback in pendingRetry
            // before asking.
            if (activity != null) requestStoragePermission(activity, this.requestCode);
        }

        @Override
        public void cancel() {
            BaseScanActivity<T> activity = this.activityRef.get();
            if (activity != null) activity.showReadDenied();
        }
    }
}
