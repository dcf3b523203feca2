/*
 * Looks up the info dialog's views by id, stores them in the fragment's fields, and routes clicks
 * from the ready frame, the ethnicity label and the close icon to the fragment's handlers; unbind
 * undoes all of this. Each listener is a DebouncingOnClickListener, so a burst of taps at once
 * leads to one handler call. The ready frame is both a bound field and a click source. The label
 * and close icon are kept only so their listeners can be cleared later.
 */
package com.dalvavik.secret.aging.ui.scan.baby;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.widget.EthnicitySelectLayout;
import com.dalvavik.secret.aging.widget.GenderSelectLayout;

public class BabyInfoFragment_ViewBinding implements Unbinder {
  private BabyInfoFragment target;

  private View chooseEthnicityView;

  private View closeView;

  private View flReadyView;

  /**
   * Each required lookup throws if the id is missing from source or the view has the wrong type,
   * and names the field or method in the message.
   */
  public BabyInfoFragment_ViewBinding(final BabyInfoFragment target, View source) {
    this.target = target;

    View view;
    target.mEthnicityLayout = Utils.findRequiredViewAsType(source, R.id.ethnicity_layout, "field 'mEthnicityLayout'", EthnicitySelectLayout.class);
    target.mGenderSelectLayout = Utils.findRequiredViewAsType(source, R.id.gender_select_layout, "field 'mGenderSelectLayout'", GenderSelectLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_ready, "field 'mFlReady' and method 'selectFinish'");
    target.mFlReady = Utils.castView(view, R.id.fl_ready, "field 'mFlReady'", FrameLayout.class);
    flReadyView = view;
    // The ready frame and the close icon both call selectFinish, which tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectFinish(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_ethnicity, "method 'showEthnicityLayout'");
    chooseEthnicityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam checks that the clicked view is a TextView before handing it to
        // showEthnicityLayout, which later writes the chosen label onto it.
        target.showEthnicityLayout(Utils.castParam(v, "doClick", 0, "showEthnicityLayout", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'selectFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectFinish(v);
      }
    });
  }

  @Override
  public void unbind() {
    BabyInfoFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEthnicityLayout = null;
    target.mGenderSelectLayout = null;
    target.mFlReady = null;

    // Clearing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    flReadyView.setOnClickListener(null);
    flReadyView = null;
    chooseEthnicityView.setOnClickListener(null);
    chooseEthnicityView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
