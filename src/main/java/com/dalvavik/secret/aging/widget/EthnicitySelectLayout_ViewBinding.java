/*
 * Binds EthnicitySelectLayout's label as a field and as the close handler, and wires five option
 * views to onEthnicityClick, passing the clicked view cast to TextView. The same five options are
 * also collected into mEthnicityViews in a fixed order. Every lookup is required, so a missing id
 * or wrong type throws during construction. unbind clears the fields, detaches all six listeners
 * and can be called only once.
 */
package com.dalvavik.secret.aging.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class EthnicitySelectLayout_ViewBinding implements Unbinder {

    private EthnicitySelectLayout target;

    /**
     * These six views are kept only so that unbind can remove their listeners.
     */
    private View eitherView;
    private View whiteCaView;
    private View whiteMeView;
    private View asianEastView;
    private View asianSouthView;
    private View blackView;

    public EthnicitySelectLayout_ViewBinding(final EthnicitySelectLayout target, View view) {
        this.target = target;

        // One lookup serves both the mTvEither field and the onCloseSelect handler.
        View view1 = Utils.findRequiredView(view, R.id.tv_either, "field 'mTvEither' and method 'onCloseSelect'");
        target.mTvEither = Utils.castView(view1, R.id.tv_either, "field 'mTvEither'", TextView.class);
        eitherView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseSelect();
            }
        });
        // Each option is looked up here for its listener and again when the list is built; both
        // lookups return the same view.
        View view2 = Utils.findRequiredView(view, R.id.tv_white_ca, "method 'onEthnicityClick'");
        whiteCaView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam casts the clicked view to TextView and throws, naming the two methods,
                // if it is of another type.
                target.onEthnicityClick(Utils.castParam(p0, "doClick", 0, "onEthnicityClick", 0, TextView.class));
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.tv_white_me, "method 'onEthnicityClick'");
        whiteMeView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEthnicityClick(Utils.castParam(p0, "doClick", 0, "onEthnicityClick", 0, TextView.class));
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.tv_asian_east, "method 'onEthnicityClick'");
        asianEastView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEthnicityClick(Utils.castParam(p0, "doClick", 0, "onEthnicityClick", 0, TextView.class));
            }
        });
        View view5 = Utils.findRequiredView(view, R.id.tv_asian_south, "method 'onEthnicityClick'");
        asianSouthView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEthnicityClick(Utils.castParam(p0, "doClick", 0, "onEthnicityClick", 0, TextView.class));
            }
        });
        View view6 = Utils.findRequiredView(view, R.id.tv_black, "method 'onEthnicityClick'");
        blackView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEthnicityClick(Utils.castParam(p0, "doClick", 0, "onEthnicityClick", 0, TextView.class));
            }
        });
        // No entry can be null because each lookup is required, so the list always holds five
        // views in the order white_ca, white_me, asian_east, asian_south, black.
        // ViewCollections.run passes that same order as the index.
        target.mEthnicityViews = Utils.listFilteringNull(Utils.findRequiredViewAsType(view, R.id.tv_white_ca, "field 'mEthnicityViews'", TextView.class),
                Utils.findRequiredViewAsType(view, R.id.tv_white_me, "field 'mEthnicityViews'", TextView.class),
                Utils.findRequiredViewAsType(view, R.id.tv_asian_east, "field 'mEthnicityViews'", TextView.class),
                Utils.findRequiredViewAsType(view, R.id.tv_asian_south, "field 'mEthnicityViews'", TextView.class),
                Utils.findRequiredViewAsType(view, R.id.tv_black, "field 'mEthnicityViews'", TextView.class));
    }

    @Override
    public void unbind() {
        EthnicitySelectLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a repeat unbind throws IllegalStateException.
        this.target = null;

        target.mTvEither = null;
        target.mEthnicityViews = null;

        // Detaching every listener stops the option views and the label from calling a layout
        // whose fields are now null.
        eitherView.setOnClickListener(null);
        eitherView = null;
        whiteCaView.setOnClickListener(null);
        whiteCaView = null;
        whiteMeView.setOnClickListener(null);
        whiteMeView = null;
        asianEastView.setOnClickListener(null);
        asianEastView = null;
        asianSouthView.setOnClickListener(null);
        asianSouthView = null;
        blackView.setOnClickListener(null);
        blackView = null;
    }
}
