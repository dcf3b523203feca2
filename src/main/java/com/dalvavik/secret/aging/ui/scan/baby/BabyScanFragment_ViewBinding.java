/*
 * Looks up the scan page's two photo views and two analysis views by id and stores them in the
 * fragment's fields; unbind sets them back to null. BabyScanFragment checks those fields for null
 * before it shows faces or finishes the reveal.
 */
package com.dalvavik.secret.aging.ui.scan.baby;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.widget.ImageAnalyzeRoundView;

public class BabyScanFragment_ViewBinding implements Unbinder {
  private BabyScanFragment target;

  public BabyScanFragment_ViewBinding(BabyScanFragment target, View source) {
    this.target = target;

    target.mIvDad = Utils.findRequiredViewAsType(source, R.id.iv_dad, "field 'mIvDad'", ImageView.class);
    target.mIvMom = Utils.findRequiredViewAsType(source, R.id.iv_mom, "field 'mIvMom'", ImageView.class);
    target.mDadAnalyzeView = Utils.findRequiredViewAsType(source, R.id.dad_analyze_view, "field 'mDadAnalyzeView'", ImageAnalyzeRoundView.class);
    target.mMomAnalyzeView = Utils.findRequiredViewAsType(source, R.id.mom_analyze_view, "field 'mMomAnalyzeView'", ImageAnalyzeRoundView.class);
  }

  @Override
  public void unbind() {
    BabyScanFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvDad = null;
    target.mIvMom = null;
    target.mDadAnalyzeView = null;
    target.mMomAnalyzeView = null;
  }
}
