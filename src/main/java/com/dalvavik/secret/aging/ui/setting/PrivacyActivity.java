/*
 * Privacy settings screen. Two switch icons are shown selected, and each opens a confirmation
 * dialog that can clear user data. A header row expands or collapses three policy rows, and each
 * row opens a different policy page. The questionExpanded flag is the only state, and it must stay
 * in step with the arrow rotation and the rows' visibility.
 */
package com.dalvavik.secret.aging.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.support.AppConfig2;

/**
 * 隐私信息设置页面
 */
public class PrivacyActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PrivacyActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @BindView(R.id.iv_permission_switch)
    ImageView mIvPermissionSwitch;
    @BindView(R.id.iv_using_data_switch)
    ImageView mIvDataSwitch;
    @BindView(R.id.iv_question_allow)
    ImageView mIvQuestionArrow;
    @BindView(R.id.item_we_use)
    FrameLayout mFlWeUse;
    @BindView(R.id.item_google_use)
    FrameLayout mGoogleUse;
    @BindView(R.id.item_other_use)
    FrameLayout mOtherUse;

    /**
     * False until the header is first tapped, so the first tap always takes the expand branch,
     * whatever visibility the rows have in the layout.
     */
    private boolean questionExpanded;

    @Override
    protected void afterBinding() {
        // Both switches are marked selected on each bind. Tapping them does not flip that state;
        // it only opens a dialog.
        mIvPermissionSwitch.setSelected(true);
        mIvDataSwitch.setSelected(true);
    }

    @OnClick(R.id.iv_privacy_back)
    void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.iv_permission_switch)
    void showRefusePermissionDialog() {
        RefusePermissionDialog.show(getSupportFragmentManager());
    }

    @OnClick(R.id.iv_using_data_switch)
    void showRefuseUsingDataDialog() {
        RefuseUsingDataDialog.show(getSupportFragmentManager());
    }

    @OnClick(R.id.item_privacy)
    void changeQuestionVisibility() {
        if (questionExpanded) {
            questionExpanded = false;
            // The rotation is absolute, not added: collapsing sets 90 degrees and expanding sets
            // -90, so repeated taps alternate between those two angles.
            mIvQuestionArrow.animate().rotation(90).start();
            setVisibility(View.GONE);
        } else {
            questionExpanded = true;
            mIvQuestionArrow.animate().rotation(-90).start();
            setVisibility(View.VISIBLE);
        }
    }

    private void setVisibility(int visibility) {
        mFlWeUse.setVisibility(visibility);
        mGoogleUse.setVisibility(visibility);
        mOtherUse.setVisibility(visibility);
    }

    @OnClick({R.id.item_we_use, R.id.item_google_use, R.id.item_other_use})
    void showPrivacyDetail(View view) {
        // Any id other than the first two, including item_other_use, falls through to the last
        // branch.
        if (view.getId() == R.id.item_we_use) {
            AppConfig2.openUrl(this, "https://docs.example/privacy-policy");
        } else if (view.getId() == R.id.item_google_use) {
            AppConfig2.openUrl(this, "https://policies.google.com/technologies/partner-sites");
        } else {
            AppConfig2.openUrl(this, "https://docs.example/privacy-other-use");
        }
    }
}
