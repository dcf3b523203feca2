/*
 * Binds PurchaseDialog's two text fields and four click handlers to its layout, and unbind undoes
 * the binding. The free-trial text is both a field and a click target, so it is looked up once and
 * cast. The other three clickable views are kept only so that unbind can clear their listeners.
 * unbind can run just once, because the first call clears target and a second call then throws.
 */
package com.dalvavik.secret.aging.ui.purchase;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class PurchaseDialog_ViewBinding implements Unbinder {
    private PurchaseDialog target;

    private View viewFreeTrail;

    private View viewClose;

    private View viewCancelRefund;

    private View viewPrivacyPolicy;

    public PurchaseDialog_ViewBinding(final PurchaseDialog target, View source) {
        this.target = target;

        View view;
        // One required lookup serves both the mTvFreeTrail field and the onTryFreeClick handler;
        // the cast below checks that it is a TextView.
        view = Utils.findRequiredView(source, R.id.tv_free_trail, "field 'mTvFreeTrail' and method 'onTryFreeClick'");
        target.mTvFreeTrail = Utils.castView(view, R.id.tv_free_trail, "field 'mTvFreeTrail'", TextView.class);
        viewFreeTrail = view;
        // Each listener calls the dialog method directly, and the debouncing base class drops a
        // click in the same frame as an earlier one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTryFreeClick();
            }
        });
        // Looked up by type only, because this view has no click handler.
        target.mPriceDescribe = Utils.findRequiredViewAsType(source, R.id.tv_price_describe, "field 'mPriceDescribe'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClose'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel_refund, "method 'showCancelRefund'");
        viewCancelRefund = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showCancelRefund();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'showPrivacyPolicy'");
        viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showPrivacyPolicy();
            }
        });
    }

    @Override
    public void unbind() {
        PurchaseDialog target = this.target;
        // Guards against a second unbind: target is nulled right after, so a repeat call throws
        // instead of touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the dialog's references to the views of its discarded layout.
        target.mTvFreeTrail = null;
        target.mPriceDescribe = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // hold anonymous listeners that point at the dialog.
        viewFreeTrail.setOnClickListener(null);
        viewFreeTrail = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewCancelRefund.setOnClickListener(null);
        viewCancelRefund = null;
        viewPrivacyPolicy.setOnClickListener(null);
        viewPrivacyPolicy = null;
    }
}
