/*
 * Looks up the result page's five views by id and stores them in the fragment's fields; unbind
 * sets them back to null. No click listeners are attached here, because the blur view reports its
 * clicks through the callback the fragment registers itself.
 */
package com.dalvavik.secret.aging.ui.scan.baby;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.widget.BlurringView;

public class BabyResultFragment_ViewBinding implements Unbinder {
  private BabyResultFragment target;

  public BabyResultFragment_ViewBinding(BabyResultFragment target, View source) {
    this.target = target;

    target.mIvBaby = Utils.findRequiredViewAsType(source, R.id.iv_baby, "field 'mIvBaby'", ImageView.class);
    target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mIvLoading'", ImageView.class);
    target.mIvDad = Utils.findRequiredViewAsType(source, R.id.iv_dad, "field 'mIvDad'", ImageView.class);
    target.mIvMom = Utils.findRequiredViewAsType(source, R.id.iv_mom, "field 'mIvMom'", ImageView.class);
    target.mBlurringView = Utils.findRequiredViewAsType(source, R.id.blur_view, "field 'mBlurringView'", BlurringView.class);
  }

  @Override
  public void unbind() {
    BabyResultFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is cleared, so the fragment holds no views after unbinding.
    target.mIvBaby = null;
    target.mIvLoading = null;
    target.mIvDad = null;
    target.mIvMom = null;
    target.mBlurringView = null;
  }
}
