/*
 * Binds PurchaseNewActivity's video view, plan rows, dots, price texts, highlight, arrow, continue
 * button and policy text to its layout. It also attaches debounced click listeners for the month
 * row, the year row, the continue button and the close icon. A view that is both a field and a
 * click target is found once as a View and then cast, so one lookup serves both. Every lookup is a
 * required one, so a layout that lacks any of these ids throws during binding instead of failing
 * later.
 */
package com.dalvavik.secret.aging.ui.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity_ViewBinding;
import com.google.android.exoplayer2.ui.PlayerView;

public class PurchaseNewActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PurchaseNewActivity target;

    /**
     * References to the four clickable views, kept next to their listeners.
     */
    private View viewBuyYear;

    private View viewBuyMonth;

    private View viewContinue;

    private View viewClose;

    public PurchaseNewActivity_ViewBinding(final PurchaseNewActivity target, View source) {
        super(target, source);

        this.target = target;

        // Checked against PlayerView, since the activity calls setPlayer and setUseController on
        // it.
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.purchase_video, "field 'mPlayerView'", PlayerView.class);
        View view;
        // One lookup serves both the mLlBuyMonth field and the buyMonthClick handler; castView
        // below checks that it is a LinearLayout.
        view = Utils.findRequiredView(source, R.id.ll_buy_month, "field 'mLlBuyMonth' and method 'buyMonthClick'");
        target.mLlBuyMonth = Utils.castView(view, R.id.ll_buy_month, "field 'mLlBuyMonth'", LinearLayout.class);
        viewBuyMonth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // buyMonthClick calls selectPlan(true), which switches the outline, the dots and
                // the flag to monthly.
                target.buyMonthClick();
            }
        });
        // The dots are bound as plain Views, because only setSelected is called on them.
        target.mBuyMonthDot = Utils.findRequiredView(source, R.id.dot_buy_month, "field 'mBuyMonthDot'");
        target.mTvBuyMonth = Utils.findRequiredViewAsType(source, R.id.tv_buy_month, "field 'mTvBuyMonth'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_buy_year, "field 'mLlBuyYear' and method 'buyYearClick'");
        target.mLlBuyYear = Utils.castView(view, R.id.ll_buy_year, "field 'mLlBuyYear'", LinearLayout.class);
        viewBuyYear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // buyYearClick calls selectPlan(false), which selects the yearly plan again.
                target.buyYearClick();
            }
        });
        target.mBuyYearDot = Utils.findRequiredView(source, R.id.dot_buy_year, "field 'mBuyYearDot'");
        target.mTvBuyYear = Utils.findRequiredViewAsType(source, R.id.tv_buy_year, "field 'mTvBuyYear'", TextView.class);
        // The continue button is a field for its scale animation and also the trigger for
        // performBuy.
        view = Utils.findRequiredView(source, R.id.tv_continue, "field 'mTvContinue' and method 'performBuy'");
        target.mTvContinue = Utils.castView(view, R.id.tv_continue, "field 'mTvContinue'", TextView.class);
        viewContinue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // performBuy takes no View here, unlike the single-plan page's version.
                target.performBuy();
            }
        });
        target.mIvArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'mIvArrow'", ImageView.class);
        // The highlight is bound as a plain View, because only its translationX is animated.
        target.mBgHighLight = Utils.findRequiredView(source, R.id.bg_high_light, "field 'mBgHighLight'");
        target.mTvBuyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_buy_policy, "field 'mTvBuyPolicy'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClose'");
        viewClose = view;
        // The debouncing listener keeps a double tap in one frame from running onClose twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
    }
}
