/*
 * Assigns DetectScoreView's score text, color bar and property text from required views in the
 * root, throwing if any is missing. The bar is looked up as a plain View with no type check.
 * unbind clears the three fields and throws IllegalStateException on a second call.
 */
package com.dalvavik.secret.aging.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class DetectScoreView_ViewBinding implements Unbinder {

    private DetectScoreView target;

    public DetectScoreView_ViewBinding(DetectScoreView target, View view) {
        this.target = target;

        target.mTvScore = Utils.findRequiredViewAsType(view, R.id.tv_result_score, "field 'mTvScore'", TextView.class);
        // No cast is needed here, because the field is declared as View.
        target.mScoreColorView = Utils.findRequiredView(view, R.id.result_score_color_view, "field 'mScoreColorView'");
        target.mTvProperty = Utils.findRequiredViewAsType(view, R.id.tv_result_property, "field 'mTvProperty'", TextView.class);
    }

    @Override
    public void unbind() {
        DetectScoreView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvScore = null;
        target.mScoreColorView = null;
        target.mTvProperty = null;
    }
}
