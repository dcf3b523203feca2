/*
 * Binds the title TextView and puts a debounced click listener on the OK view that calls
 * onOkClick; unbind nulls the field, removes the listener and drops both references, throwing
 * IllegalStateException when called twice.
 */
package com.dalvavik.secret.aging.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class BaseConfirmDialog_ViewBinding implements Unbinder {
    private BaseConfirmDialog target;

    private View okView;

    public BaseConfirmDialog_ViewBinding(BaseConfirmDialog target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);

        View view;

        view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onOkClick'");
        // The OK view is kept so unbind can remove its listener, which otherwise would keep
        // holding the dialog through the view.
        this.okView = view;
        // DebouncingOnClickListener ignores taps that arrive in quick succession, so a double tap
        // does not call onOkClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onOkClick();
            }
        });
    }

    public void unbind() {
        BaseConfirmDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mTvTitle = null;

            this.okView.setOnClickListener(null);
            this.okView = null;
        }
    }
}
