/*
 * Binds PrivacyActivity to its layout. The constructor finds each required view by id and casts
 * and stores the ones the activity declares as fields. It also sets a click listener on seven
 * views, each forwarding to the matching activity method. The question arrow is stored but gets no
 * listener. The three policy rows share showPrivacyDetail and pass the clicked view, so the
 * activity can branch on its id.
 */
package com.dalvavik.secret.aging.ui.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity_ViewBinding;

public class PrivacyActivity_ViewBinding extends BaseActivity_ViewBinding {

    private PrivacyActivity activity;

    private View viewPermissionSwitch;

    private View viewDataSwitch;

    private View viewWeUse;

    private View viewGoogleUse;

    private View viewOtherUse;

    private View viewPrivacyBack;

    private View viewPrivacy;

    /**
     * All lookups happen in the constructor. A missing id, or a view of the wrong class, throws
     * here before any click can arrive.
     */
    public PrivacyActivity_ViewBinding(final PrivacyActivity activity, View source) {
        super(activity, source);

        this.activity = activity;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_permission_switch, "field 'mIvPermissionSwitch' and method 'showRefusePermissionDialog'");
        activity.mIvPermissionSwitch = Utils.castView(view, R.id.iv_permission_switch, "field 'mIvPermissionSwitch'", ImageView.class);
        viewPermissionSwitch = view;
        // DebouncingOnClickListener drops a click that arrives before the previous click's
        // re-enable has run on the main thread. A fast double tap therefore shows only one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.showRefusePermissionDialog();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_using_data_switch, "field 'mIvDataSwitch' and method 'showRefuseUsingDataDialog'");
        activity.mIvDataSwitch = Utils.castView(view, R.id.iv_using_data_switch, "field 'mIvDataSwitch'", ImageView.class);
        viewDataSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.showRefuseUsingDataDialog();
            }
        });
        // findRequiredViewAsType combines the lookup and the cast. The activity only rotates this
        // view, so no listener or extra field is kept for it.
        activity.mIvQuestionArrow = Utils.findRequiredViewAsType(source, R.id.iv_question_allow, "field 'mIvQuestionArrow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.item_we_use, "field 'mFlWeUse' and method 'showPrivacyDetail'");
        activity.mFlWeUse = Utils.castView(view, R.id.item_we_use, "field 'mFlWeUse'", FrameLayout.class);
        viewWeUse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passing p0, the clicked view, is what lets showPrivacyDetail tell the three rows
                // apart by id, because the same method is bound on each row.
                activity.showPrivacyDetail(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_google_use, "field 'mGoogleUse' and method 'showPrivacyDetail'");
        activity.mGoogleUse = Utils.castView(view, R.id.item_google_use, "field 'mGoogleUse'", FrameLayout.class);
        viewGoogleUse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.showPrivacyDetail(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_other_use, "field 'mOtherUse' and method 'showPrivacyDetail'");
        activity.mOtherUse = Utils.castView(view, R.id.item_other_use, "field 'mOtherUse'", FrameLayout.class);
        viewOtherUse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.showPrivacyDetail(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_privacy_back, "method 'onBackClick'");
        viewPrivacyBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onBackClick();
            }
        });
        // item_privacy has no field in the activity, only a handler, so it is looked up without a
        // cast.
        view = Utils.findRequiredView(source, R.id.item_privacy, "method 'changeQuestionVisibility'");
        viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.changeQuestionVisibility();
            }
        });
    }
}
