/*
 * Settings screen. Each click handler starts another screen (About or Privacy), shows the rating
 * dialog, opens a policy page or an email draft through AppConfig2, or goes back. Most handlers
 * also record an analytics event with StatisticsUploader. The privacy row is shown only when
 * CountryUtils reports an EU country.
 */
package com.dalvavik.secret.aging.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.support.AppConfig2;
import com.dalvavik.secret.aging.support.CountryUtils;

public class SettingActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @BindView(R.id.tv_setting_privacy)
    TextView mTvPrivacy;

    @Override
    protected void afterBinding() {
        // Checked once per bind, so the row keeps this visibility until the screen is built again.
        mTvPrivacy.setVisibility(CountryUtils.isEuCountry() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @OnClick(R.id.setting_back)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.tv_setting_feedback)
    void toFeedback() {
        AppConfig2.sendFeedback(this);
        StatisticsUploader.recordBehavior("user_feedback", "setting");
    }

    @OnClick(R.id.tv_setting_about)
    void showAbout() {
        AboutActivity.start(this);
    }

    @OnClick(R.id.tv_setting_rate_us)
    void showRateDialog() {
        // Builds the dialog directly rather than through a RateDialogFragment show method. As a
        // result, source stays null in its later events, and the show count is not incremented.
        RateDialogFragment dialog = new RateDialogFragment();
        dialog.show(getSupportFragmentManager(), "RateDialogFragment");
        StatisticsUploader.recordBehavior("rate_show", "setting");
    }

    @OnClick(R.id.tv_setting_privacy)
    void toPrivacyPage() {
        PrivacyActivity.start(this);
    }

    @OnClick(R.id.tv_setting_policy)
    void showRefundPolicy() {
        AppConfig2.openUrl(this, "https://docs.example/refund-policy");
        StatisticsUploader.recordBehavior("click_refund_policy");
    }

    @OnClick(R.id.tv_setting_refund)
    void sendRefundRequest() {
        // The refund and complaint handlers share one address and differ only in subject and event
        // name.
        AppConfig2.sendEmail(this, "support@mail.example", "Request Refund");
        StatisticsUploader.recordBehavior("click_refund");
    }

    @OnClick(R.id.tv_setting_complaint)
    void sendComplaint() {
        AppConfig2.sendEmail(this, "support@mail.example", "Complaint and Advice");
        StatisticsUploader.recordBehavior("click_complaint");
    }

}
