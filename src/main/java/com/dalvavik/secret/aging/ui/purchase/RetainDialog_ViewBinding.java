/*
 * Attaches debounced click listeners from RetainDialog's layout to its two click handlers, and
 * unbind removes them again. No view fields are set on the dialog, because it declares none. A
 * second unbind throws, because the first call clears target.
 */
package com.dalvavik.secret.aging.ui.purchase;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class RetainDialog_ViewBinding implements Unbinder {
    private RetainDialog target;

    private View viewRetainClose;

    private View viewFreeTrail;

    public RetainDialog_ViewBinding(final RetainDialog target, View source) {
        this.target = target;

        View view;
        // The close icon uses the id iv_retain_close, not the iv_close id used by the purchase
        // pages.
        view = Utils.findRequiredView(source, R.id.iv_retain_close, "method 'onCloseClick'");
        viewRetainClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_free_trail, "method 'onFreeTrail'");
        viewFreeTrail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFreeTrail();
            }
        });
    }

    @Override
    public void unbind() {
        RetainDialog target = this.target;
        // The first unbind nulls target, so any further call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing the listeners drops the references to the dialog that the anonymous listeners
        // hold.
        viewRetainClose.setOnClickListener(null);
        viewRetainClose = null;
        viewFreeTrail.setOnClickListener(null);
        viewFreeTrail = null;
    }
}
