/*
 * Offers a dialog under the "retain" source tag: its button starts the yearly "year_pay1" purchase
 * through the host activity, and its close icon dismisses the dialog and logs the close.
 * handleBack returns true with no analytics event, and BaseDialogFragment2 decides what that value
 * means.
 */
package com.dalvavik.secret.aging.ui.purchase;

import butterknife.OnClick;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.common.BaseDialogFragment2;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.billing.ActivityResultBus;

public class RetainDialog extends BaseDialogFragment2<BaseActivity> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_retain;
    }

    @Override
    protected boolean handleBack() {
        return true;
    }

    @OnClick(R.id.iv_retain_close)
    void onCloseClick() {
        dismiss();
        // Logged after dismiss with the fixed "retain" tag, matching the tag used for the purchase
        // launch.
        StatisticsUploader.recordBehavior("close_subscribe_show", "click", "retain");
    }

    @OnClick(R.id.tv_free_trail)
    void onFreeTrail() {
        // The host activity starts the purchase, so the result reaches that activity and not this
        // dialog.
        ActivityResultBus.launchPurchase(activity, "retain", "year_pay1");
    }
}
