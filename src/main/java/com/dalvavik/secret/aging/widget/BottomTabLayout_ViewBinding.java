/*
 * Assigns BottomTabLayout's five image fields from required views in the root, and attaches
 * debounced click listeners to the tab_home and tab_more containers that call onHomeClick and
 * onMoreClick. The two containers are click targets only and are never stored in the layout. A
 * missing id or wrong type throws during construction, and unbind can be called only once.
 */
package com.dalvavik.secret.aging.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class BottomTabLayout_ViewBinding implements Unbinder {

    private BottomTabLayout target;

    /**
     * These containers are kept only so that unbind can detach their listeners.
     */
    private View homeTabView;
    private View moreTabView;

    public BottomTabLayout_ViewBinding(final BottomTabLayout target, View view) {
        this.target = target;

        target.mIvBackground = Utils.findRequiredViewAsType(view, R.id.tab_bg, "field 'mIvBackground'", ImageView.class);
        target.mIvHome = Utils.findRequiredViewAsType(view, R.id.iv_home, "field 'mIvHome'", ImageView.class);
        target.mIvHomeBg = Utils.findRequiredViewAsType(view, R.id.iv_home_bg, "field 'mIvHomeBg'", ImageView.class);
        target.mIvMore = Utils.findRequiredViewAsType(view, R.id.iv_more, "field 'mIvMore'", ImageView.class);
        target.mIvMoreBg = Utils.findRequiredViewAsType(view, R.id.iv_more_bg, "field 'mIvMoreBg'", ImageView.class);
        // The description string names only the method, because tab_home is not bound to any
        // field.
        View view1 = Utils.findRequiredView(view, R.id.tab_home, "method 'onHomeClick'");
        homeTabView = view1;
        // The debounced listener drops a click that closely follows another, so a quick double tap
        // switches tabs only once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHomeClick();
            }
        });
        View view2 = Utils.findRequiredView(view, R.id.tab_more, "method 'onMoreClick'");
        moreTabView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreClick();
            }
        });
    }

    @Override
    public void unbind() {
        BottomTabLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes any later unbind call throw IllegalStateException.
        this.target = null;

        target.mIvBackground = null;
        target.mIvHome = null;
        target.mIvHomeBg = null;
        target.mIvMore = null;
        target.mIvMoreBg = null;

        // Detaching the listeners keeps the tabs from calling onHomeClick or onMoreClick after the
        // fields have been set to null.
        homeTabView.setOnClickListener(null);
        homeTabView = null;
        moreTabView.setOnClickListener(null);
        moreTabView = null;
    }
}
