/*
 * Binds BaseActivity.mContentView to the window's android.R.id.content view on construction and
 * clears it in unbind; target is nulled on the first unbind, so a second call throws
 * IllegalStateException.
 */
package com.dalvavik.secret.aging.common;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        target.mContentView = Utils.findRequiredViewAsType(source, android.R.id.content, "field 'mContentView'", ViewGroup.class);
    }

    public void unbind() {
        BaseActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mContentView = null;
        }
    }
}
