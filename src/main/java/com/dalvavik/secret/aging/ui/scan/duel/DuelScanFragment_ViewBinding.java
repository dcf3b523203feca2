/*
 * Assigns DuelScanFragment's seven view fields by id from the inflated layout, each looked up with
 * its expected type. unbind clears them again; this binding has no click handlers.
 */
package com.dalvavik.secret.aging.ui.scan.duel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.widget.ImageAnalyzeRoundView;

public class DuelScanFragment_ViewBinding implements Unbinder {
  private DuelScanFragment target;

  public DuelScanFragment_ViewBinding(DuelScanFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws at bind time instead of leaving a null field.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_duel_title, "field 'mTvTitle'", TextView.class);
    target.mVsImage = Utils.findRequiredViewAsType(source, R.id.iv_vs, "field 'mVsImage'", ImageView.class);
    target.mIvYou = Utils.findRequiredViewAsType(source, R.id.iv_you, "field 'mIvYou'", ImageView.class);
    target.mIvPartner = Utils.findRequiredViewAsType(source, R.id.iv_partner, "field 'mIvPartner'", ImageView.class);
    target.mYouAnalyze = Utils.findRequiredViewAsType(source, R.id.vs_you_analyze_view, "field 'mYouAnalyze'", ImageAnalyzeRoundView.class);
    target.mPartnerAnalyze = Utils.findRequiredViewAsType(source, R.id.vs_your_partner_analyze_view, "field 'mPartnerAnalyze'", ImageAnalyzeRoundView.class);
    target.mTvScanDescribe = Utils.findRequiredViewAsType(source, R.id.tv_scan_describe, "field 'mTvScanDescribe'", TextView.class);
  }

  @Override
  public void unbind() {
    DuelScanFragment target = this.target;
    // unbind clears target first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mVsImage = null;
    target.mIvYou = null;
    target.mIvPartner = null;
    target.mYouAnalyze = null;
    target.mPartnerAnalyze = null;
    target.mTvScanDescribe = null;
  }
}
