/*
 * Confirmation dialog shown from the privacy screen. The yes button calls AppConfig2.clearUserData
 * with the host activity, and the cancel button dismisses. show creates a new instance under a
 * fixed tag each time.
 */
package com.dalvavik.secret.aging.ui.setting;

import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.common.BaseDialogFragment2;
import com.dalvavik.secret.aging.support.AppConfig2;

public class RefusePermissionDialog extends BaseDialogFragment2<BaseActivity> {

    public static void show(FragmentManager fragmentManager) {
        new RefusePermissionDialog().show(fragmentManager, "RefusePermissionDialog");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_refuse_permission;
    }

    @OnClick(R.id.tv_yes)
    void clearData() {
        AppConfig2.clearUserData(activity);
    }

    @OnClick(R.id.tv_cancel)
    void onCancelClick() {
        dismissAllowingStateLoss();
    }

}
