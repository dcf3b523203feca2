/*
 * Binds scan_container as the activity's NoScrollViewPager after the base binding has bound the
 * BaseActivity fields. The lookup fails at bind time if that view is missing or has another type.
 */
package com.dalvavik.secret.aging.ui.scan.base;

import android.view.View;

import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity_ViewBinding;
import com.dalvavik.secret.aging.widget.NoScrollViewPager;

public class BaseScanActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BaseScanActivity target;

  public BaseScanActivity_ViewBinding(BaseScanActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.scan_container, "field 'mViewPager'", NoScrollViewPager.class);
  }
}
