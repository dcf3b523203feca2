/*
 * Shows the About screen. Once the views are bound, it fills the version label. Its click handlers
 * either go back, open the terms-of-service or privacy-policy page through AppConfig2.openUrl, or
 * do nothing when the version label is tapped.
 */
package com.dalvavik.secret.aging.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.support.AppConfig2;
import com.dalvavik.secret.aging.support.ResourceUtils;

public class AboutActivity extends BaseActivity {

    /**
     * Puts no extras on the intent, since the screen reads no input.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @BindView(R.id.tv_app_version)
    TextView mTvAppVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterBinding() {
        // afterBinding is the hook where the bound fields can be used. The version text is
        // formatted into the about_version string resource.
        mTvAppVersion.setText(ResourceUtils.getString(R.string.about_version, "1.2.9"));
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.tv_terms_of_use)
    void showTermsOfService() {
        AppConfig2.openUrl(this, "https://docs.example/terms-of-service");
    }

    @OnClick(R.id.tv_privacy_policy)
    void showPrivacyPolicy() {
        AppConfig2.openUrl(this, "https://docs.example/privacy-policy");
    }

    @OnClick(R.id.tv_app_version)
    public void changeAbTest() {
    }
}
