/*
 * Connects the yes and cancel buttons of RefuseUsingDataDialog to clearData and onCancelClick. The
 * constructor looks up both as required views, and unbind detaches their listeners.
 */
package com.dalvavik.secret.aging.ui.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class RefuseUsingDataDialog_ViewBinding implements Unbinder {

    private RefuseUsingDataDialog target;

    private View viewYes;

    private View viewCancel;

    public RefuseUsingDataDialog_ViewBinding(final RefuseUsingDataDialog target, View source) {
        this.target = target;

        View view;
        // Throws at bind time if dialog_refuse_using_data lacks this id. The button is only a
        // click source, so it is not cast.
        view = Utils.findRequiredView(source, R.id.tv_yes, "method 'clearData'");
        viewYes = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearData();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
    }

    /**
     * Nulls target before detaching, so a second call throws rather than touching views already
     * set to null.
     */
    @Override
    public void unbind() {
        RefuseUsingDataDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        viewYes.setOnClickListener(null);
        viewYes = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;

    }
}
