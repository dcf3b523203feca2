/*
 * Binding for GenderSelectLayout in the form ButterKnife generates. The constructor finds the
 * three containers, routes their clicks to the layout's click methods and fills the layout's three
 * view lists; unbind reverses all of it, once. The containers are kept in fields of this class so
 * that unbind can detach their listeners. ButterKnife.bind on the layout creates it, with the
 * layout's own views as the source.
 */
package com.dalvavik.secret.aging.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class GenderSelectLayout_ViewBinding implements Unbinder {
    private GenderSelectLayout target;

    private View eitherView;
    private View boyView;
    private View girlView;

    public GenderSelectLayout_ViewBinding(GenderSelectLayout target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the quoted text names the member in
        // that error. Clicks pass through DebouncingOnClickListener, which drops further clicks
        // until a runnable it posts to the main thread has run.
        view = Utils.findRequiredView(source, R.id.fl_either, "method 'onEitherClick'");
        eitherView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEitherClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_boy, "method 'onBoyClick'");
        boyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBoyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_girl, "method 'onGirlClick'");
        girlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGirlClick();
            }
        });

        // Each list is container, pointer, label, in the @BindViews order; listFilteringNull skips
        // nulls, but findRequiredView has already thrown for any missing view.
        target.mEitherViews = Utils.listFilteringNull(
                Utils.findRequiredView(source, R.id.fl_either, "field 'mEitherViews'"),
                Utils.findRequiredView(source, R.id.pointer_either, "field 'mEitherViews'"),
                Utils.findRequiredView(source, R.id.tv_either, "field 'mEitherViews'"));
        target.mBoyViews = Utils.listFilteringNull(
                Utils.findRequiredView(source, R.id.fl_boy, "field 'mBoyViews'"),
                Utils.findRequiredView(source, R.id.pointer_boy, "field 'mBoyViews'"),
                Utils.findRequiredView(source, R.id.tv_boy, "field 'mBoyViews'"));
        target.mGirlViews = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.fl_girl, "field 'mGirlViews'"),
                Utils.findRequiredView(source, R.id.pointer_girl, "field 'mGirlViews'"),
                Utils.findRequiredView(source, R.id.tv_girl, "field 'mGirlViews'"));
    }

    @Override
    public void unbind() {
        GenderSelectLayout target = this.target;
        // Clearing target before anything else makes a second unbind throw instead of touching
        // fields that are already null.
        if (null == target) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEitherViews = null;
        target.mBoyViews = null;
        target.mGirlViews = null;

        // Removing the listeners stops the containers from calling into the layout.
        eitherView.setOnClickListener(null);
        eitherView = null;
        boyView.setOnClickListener(null);
        boyView = null;
        girlView.setOnClickListener(null);
        girlView = null;
    }
}
