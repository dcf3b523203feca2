/*
 * Binds SettingActivity to its layout. After the base binding, the constructor looks up eight
 * required views and casts the privacy row into the activity's field. It gives each view a
 * debounced click listener that calls one activity method. The views are kept in fields of this
 * class alongside the target.
 */
package com.dalvavik.secret.aging.ui.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity_ViewBinding;

public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {

    private SettingActivity target;

    private View viewPrivacy;

    private View viewBack;

    private View viewFeedback;

    private View viewAbout;

    private View viewRateUs;

    private View viewPolicy;

    private View viewRefund;

    private View viewComplaint;

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The privacy row is both the field whose visibility is toggled and a click source, so one
        // lookup serves both. castView throws if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.tv_setting_privacy, "field 'mTvPrivacy' and method 'toPrivacyPage'");
        target.mTvPrivacy = Utils.castView(view, R.id.tv_setting_privacy, "field 'mTvPrivacy'", TextView.class);
        viewPrivacy = view;
        // The debounce state is shared by all DebouncingOnClickListener instances, so a tap on one
        // row right after a tap on another may be dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toPrivacyPage();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_back, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_setting_feedback, "method 'toFeedback'");
        viewFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toFeedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_setting_about, "method 'showAbout'");
        viewAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAbout();
            }
        });
        // This row calls SettingActivity.showRateDialog, not one of the RateDialogFragment show
        // methods.
        view = Utils.findRequiredView(source, R.id.tv_setting_rate_us, "method 'showRateDialog'");
        viewRateUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showRateDialog();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_setting_policy, "method 'showRefundPolicy'");
        viewPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showRefundPolicy();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_setting_refund, "method 'sendRefundRequest'");
        viewRefund = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendRefundRequest();
            }
        });
        // The last lookup. If any of the eight ids is missing from activity_setting, the
        // constructor throws before the screen is usable.
        view = Utils.findRequiredView(source, R.id.tv_setting_complaint, "method 'sendComplaint'");
        viewComplaint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendComplaint();
            }
        });
    }
}
