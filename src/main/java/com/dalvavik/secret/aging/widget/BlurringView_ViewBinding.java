/*
 * Assigns BlurringView's four view fields from required lookups in the given root, and wires the
 * close and get-result views to the target's click methods through debounced listeners. Any
 * missing id or wrong view type throws during construction. unbind clears the fields and detaches
 * the listeners, and it may be called only once.
 */
package com.dalvavik.secret.aging.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class BlurringView_ViewBinding implements Unbinder {

    private BlurringView target;

    /**
     * Clicked views are kept only so that unbind can remove their listeners.
     */
    private View closeView;
    private View getResultView;

    public BlurringView_ViewBinding(final BlurringView target, View view) {
        this.target = target;

        target.mIvBlurBg = Utils.findRequiredViewAsType(view, R.id.iv_blur_bg, "field 'mIvBlurBg'", ImageView.class);
        target.mFlTitle = Utils.findRequiredViewAsType(view, R.id.fl_title, "field 'mFlTitle'", FrameLayout.class);
        // A single lookup serves both the field and the click method, and the description string
        // names both for the error message.
        View view1 = Utils.findRequiredView(view, R.id.iv_close, "field 'mIvClose' and method 'onCloseClick'");
        target.mIvClose = Utils.castView(view1, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        closeView = view1;
        // DebouncingOnClickListener suppresses a second click that follows the first too closely,
        // so a double tap calls onCloseClick only once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        View view2 = Utils.findRequiredView(view, R.id.tv_get_result, "field 'mTvGetResult' and method 'onGetResultClick'");
        target.mTvGetResult = Utils.castView(view2, R.id.tv_get_result, "field 'mTvGetResult'", TextView.class);
        getResultView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGetResultClick();
            }
        });
    }

    @Override
    public void unbind() {
        BlurringView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a second unbind reaches the check above and throws
        // IllegalStateException.
        this.target = null;

        target.mIvBlurBg = null;
        target.mFlTitle = null;
        target.mIvClose = null;
        target.mTvGetResult = null;

        // Removing the listeners stops these views from calling into a view whose bindings were
        // cleared.
        closeView.setOnClickListener(null);
        closeView = null;
        getResultView.setOnClickListener(null);
        getResultView = null;
    }
}
