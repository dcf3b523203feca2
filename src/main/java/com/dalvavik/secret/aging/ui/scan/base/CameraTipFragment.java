/*
 * Dialog that shows the camera tips layout. show adds it under the tag "CameraTipFragment", and
 * the close icon dismisses it. isDismissible returns true, so the base dialog treats it as
 * dismissible.
 */
package com.dalvavik.secret.aging.ui.scan.base;

import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseDialogFragment;

public class CameraTipFragment extends BaseDialogFragment {
    static void show(FragmentManager fragmentManager) {
        CameraTipFragment fragment = new CameraTipFragment();
        fragment.show(fragmentManager, "CameraTipFragment");
    }

    @OnClick(R.id.iv_close)
    void closeClick() {
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera_tip;
    }

    @Override
    protected boolean isDismissible() {
        return true;
    }
}
