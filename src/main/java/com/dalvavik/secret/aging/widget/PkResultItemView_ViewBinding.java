/*
 * Binds the child views of a PkResultItemView to its fields by id on construction, and unbind sets
 * those fields back to null.
 */
package com.dalvavik.secret.aging.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class PkResultItemView_ViewBinding implements Unbinder {
    private PkResultItemView target;

    public PkResultItemView_ViewBinding(PkResultItemView target, View source) {
        this.target = target;

        // Each lookup searches source and throws if the id is missing; the typed variant also
        // throws if the view is of another class. The quoted text names the field in the error.
        target.mTvScoreName = Utils.findRequiredViewAsType(source, R.id.tv_score_name, "field 'mTvScoreName'", TextView.class);
        target.mIvScoreIcon = Utils.findRequiredViewAsType(source, R.id.iv_score_icon, "field 'mIvScoreIcon'", ImageView.class);
        target.mTvLeftScore = Utils.findRequiredViewAsType(source, R.id.tv_left_score, "field 'mTvLeftScore'", TextView.class);
        target.mTvRightScore = Utils.findRequiredViewAsType(source, R.id.tv_right_score, "field 'mTvRightScore'", TextView.class);
        target.mLeftScoreView = Utils.findRequiredView(source, R.id.left_score_view, "field 'mLeftScoreView'");
        target.mRightScoreView = Utils.findRequiredView(source, R.id.right_score_view, "field 'mRightScoreView'");
    }

    @Override
    public void unbind() {
        PkResultItemView target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the item view's references to its children.
        target.mTvScoreName = null;
        target.mIvScoreIcon = null;
        target.mTvLeftScore = null;
        target.mTvRightScore = null;
        target.mLeftScoreView = null;
        target.mRightScoreView = null;
    }
}
