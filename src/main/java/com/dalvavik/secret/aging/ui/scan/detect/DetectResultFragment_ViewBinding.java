/*
 * Connects the result fragment's list and blur fields to views found by id under the given root.
 * ButterKnife's Utils throws if a required view is missing or has the wrong type. unbind nulls
 * both fields.
 */
package com.dalvavik.secret.aging.ui.scan.detect;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.widget.BlurringView;

public class DetectResultFragment_ViewBinding implements Unbinder {
    private DetectResultFragment target;

    public DetectResultFragment_ViewBinding(DetectResultFragment target, View source) {
        this.target = target;
        target.mRvDetectResult = Utils.findRequiredViewAsType(source, R.id.rv_detect_result, "field 'mRvDetectResult'", RecyclerView.class);
        target.mBlurringView = Utils.findRequiredViewAsType(source, R.id.blur_view, "field 'mBlurringView'", BlurringView.class);
    }

    @Override
    public void unbind() {
        DetectResultFragment target = this.target;
        // Bindings can be released only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Drops the fragment reference before clearing its fields, so this binding no longer holds
        // the fragment.
        this.target = null;

        target.mRvDetectResult = null;
        target.mBlurringView = null;
    }
}
