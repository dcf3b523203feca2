/*
 * Confirmation dialog opened from the data-use switch on the privacy screen. Yes clears user data
 * through AppConfig2 with the host activity, and cancel dismisses with dismissAllowingStateLoss.
 * Each show call adds a new instance under the same tag.
 */
package com.dalvavik.secret.aging.ui.setting;

import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.common.BaseDialogFragment2;
import com.dalvavik.secret.aging.support.AppConfig2;

public class RefuseUsingDataDialog extends BaseDialogFragment2<BaseActivity> {

    public static void show(FragmentManager fragmentManager) {
        new RefuseUsingDataDialog().show(fragmentManager, "RefuseUsingDataDialog");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_refuse_using_data;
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
