/*
 * Connects AboutActivity to its layout. The constructor builds the base binding first with the
 * same target and source. It then looks up four required views by id, stores the version label in
 * the activity's field, and gives each view a click listener that calls the matching activity
 * method. Each looked-up view is also kept in a field of this class.
 */
package com.dalvavik.secret.aging.ui.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity_ViewBinding;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {

    private AboutActivity target;

    private View viewAppVersion;

    private View viewPrivacyPolicy;

    private View viewTermsOfUse;

    private View viewBack;

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws with the quoted field and method names if the id is missing, so
        // a layout change that drops one of these views fails at bind time. castView then checks
        // that the view is a TextView.
        view = Utils.findRequiredView(source, R.id.tv_app_version, "field 'mTvAppVersion' and method 'changeAbTest'");
        target.mTvAppVersion = Utils.castView(view, R.id.tv_app_version, "field 'mTvAppVersion'", TextView.class);
        viewAppVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeAbTest();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_terms_of_use, "method 'showTermsOfService'");
        viewTermsOfUse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showTermsOfService();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'showPrivacyPolicy'");
        viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPrivacyPolicy();
            }
        });
    }
}
