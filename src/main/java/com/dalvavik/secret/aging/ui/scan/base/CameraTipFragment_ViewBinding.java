/*
 * Attaches a debounced click listener to iv_close that calls closeClick on the dialog. The view is
 * kept so unbind can detach that listener. unbind clears the target first and throws if it was
 * already cleared, so it works only once per binding.
 */
package com.dalvavik.secret.aging.ui.scan.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class CameraTipFragment_ViewBinding implements Unbinder {
  private CameraTipFragment target;

  private View closeView;

  public CameraTipFragment_ViewBinding(final CameraTipFragment target, View source) {
    this.target = target;

    View view;
      view = Utils.findRequiredView(source, R.id.iv_close, "method 'closeClick'");
      closeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeClick();
      }
    });
  }

  @Override
  public void unbind() {
    CameraTipFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

      closeView.setOnClickListener(null);
      closeView = null;
  }
}
