/*
 * Shows a dialog that collects an ethnicity choice and a gender choice, and hands both indices to
 * a callback when the dialog closes. The ready button turns on only once both choices are made.
 * The close icon resets both indices to -1 before dismissing, so a caller can tell a cancel from a
 * confirm by checking for -1.
 */
package com.dalvavik.secret.aging.ui.scan.baby;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseDialogFragment;
import com.dalvavik.secret.aging.widget.EthnicitySelectLayout;
import com.dalvavik.secret.aging.widget.GenderSelectLayout;

public class BabyInfoFragment extends BaseDialogFragment {
    interface DismissCallback {
        void onDismiss(int ethnicityIndex, int sexIndex);
    }

    @BindView(R.id.ethnicity_layout)
    EthnicitySelectLayout mEthnicityLayout;
    @BindView(R.id.gender_select_layout)
    GenderSelectLayout mGenderSelectLayout;
    @BindView(R.id.fl_ready)
    FrameLayout mFlReady;
    private DismissCallback dismissCallback;
    /**
     * -1 means nothing is picked yet; updateReadyState and the caller both treat any negative
     * value as unset.
     */
    private int ethnicityIndex = -1;
    private int genderIndex = -1;

    /**
     * Creates the dialog, attaches the callback that onDismiss will call, and shows it under a
     * fixed tag.
     */
    static void show(FragmentManager fragmentManager,
                     DismissCallback dismissCallback) {
        BabyInfoFragment dataFragment = new BabyInfoFragment();
        dataFragment.dismissCallback = dismissCallback;
        dataFragment.show(fragmentManager, "PersonalInfoFragment");
    }

    @Override
    protected void afterBinding() {
        mGenderSelectLayout.setOnSelectedChangeListener(this::onGenderSelected);
        // Runs after the views are bound, so the ready button starts disabled while both indices
        // are still -1.
        updateReadyState();
    }

    private void onGenderSelected(int index) {
        genderIndex = index;
        updateReadyState();
    }

    @OnClick(R.id.tv_choose_ethnicity)
    void showEthnicityLayout(TextView tvEthnicity) {
        // The clicked TextView is passed through so the chosen label can be written back onto it.
        mEthnicityLayout.show((value, index) -> onEthnicitySelected(tvEthnicity, value, index));
    }

    private void onEthnicitySelected(TextView tvEthnicity, String value, int index) {
        tvEthnicity.setText(value);
        ethnicityIndex = index;
        updateReadyState();
    }

    @OnClick({R.id.fl_ready, R.id.iv_close})
    void selectFinish(View view) {
        // Example: choose ethnicity 2 and gender 0, then tap close; both indices go back to -1 and
        // the callback receives (-1, -1). Tapping ready instead keeps (2, 0).
        if (view.getId() == R.id.iv_close) {
            // cancel all data
            ethnicityIndex = -1;
            genderIndex = -1;
        }
        dismissAllowingStateLoss();
    }

    private void updateReadyState() {
        mFlReady.setEnabled(ethnicityIndex >= 0 && genderIndex >= 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, including dismissAllowingStateLoss from selectFinish, so
        // the callback sees whatever indices were left at that point.
        if (dismissCallback != null) {
            dismissCallback.onDismiss(ethnicityIndex, genderIndex);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_info;
    }

    @Override
    protected boolean handleBack() {
        return true;
    }
}
