/*
 * Full-screen dialog showing one title and an OK button that closes it. showConfirm resolves the
 * string, puts it in the arguments under "title", stores the callback and shows the dialog;
 * afterBinding reads the title back, and the base class runs the callback on dismiss.
 */
package com.dalvavik.secret.aging.common;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.support.ResourceUtils;

public class BaseConfirmDialog extends BaseDialogFragment2<BaseActivity> {
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_confirm_dialog;
    }

    @Override
    protected void afterBinding() {
        mTvTitle.setText(getArguments().getString("title"));
    }

    @OnClick(R.id.tv_ok)
    void onOkClick() {
        dismissAllowingStateLoss();
    }

    public static void showConfirm(FragmentManager manager, int stringId, Runnable afterDismiss) {
        Bundle args = new Bundle();
        // The title travels in the arguments so it survives fragment recreation; the callback is a
        // plain field and does not.
        args.putString("title", ResourceUtils.getString(stringId));

        BaseConfirmDialog dialog = new BaseConfirmDialog();
        dialog.setArguments(args);
        dialog.dismissAction = afterDismiss;
        dialog.show(manager, "BaseConfirmDialog");
    }
}
