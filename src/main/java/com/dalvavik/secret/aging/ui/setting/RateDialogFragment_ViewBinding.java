/*
 * Binds RateDialogFragment to its view. The constructor fills the rating bar and feedback label
 * fields, and it routes clicks on the feedback label and the close icon to onClose, passing the
 * clicked view. unbind reverses this and may be called only once.
 */
package com.dalvavik.secret.aging.ui.setting;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class RateDialogFragment_ViewBinding implements Unbinder {

    private RateDialogFragment target;

    private View viewSendFeedback;

    private View viewPopClose;

    public RateDialogFragment_ViewBinding(final RateDialogFragment target, View source) {
        this.target = target;

        View view;
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rb_app_rating, "field 'mRatingBar'", RatingBar.class);
        // The feedback label is both a field and a click source, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.tv_send_feedback, "field 'mTvFeedback' and method 'onClose'");
        target.mTvFeedback = Utils.castView(view, R.id.tv_send_feedback, "field 'mTvFeedback'", TextView.class);
        viewSendFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClose(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_pop_close, "method 'onClose'");
        viewPopClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClose(p0);
            }
        });
    }

    /**
     * Clears target first, so a second call throws. It then nulls the fragment's fields and
     * removes both listeners, so the views no longer reach back to the fragment.
     */
    @Override
    public void unbind() {
        RateDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRatingBar = null;
        target.mTvFeedback = null;

        viewSendFeedback.setOnClickListener(null);
        viewSendFeedback = null;
        viewPopClose.setOnClickListener(null);
        viewPopClose = null;

    }
}
