/*
 * Connects OlderPurchaseFragment's annotated fields and click methods to views in the inflated
 * layout, and undoes that in unbind. The constructor needs a view tree that contains all four ids,
 * and unbind may be called only once.
 */
package com.dalvavik.secret.aging.ui.scan.older;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class OlderPurchaseFragment_ViewBinding implements Unbinder {
  private OlderPurchaseFragment target;

  private View backView;
  private View getResultView;

  public OlderPurchaseFragment_ViewBinding(OlderPurchaseFragment target, View source) {
    this.target = target;

    // Each required lookup fails on a missing id or a wrong view type; the quoted text names the
    // member in that error.
    target.mPriceDescribe = Utils.findRequiredViewAsType(source, R.id.tv_price_describe, "field 'mPriceDescribe'", TextView.class);
    target.mIvBlurImage = Utils.findRequiredViewAsType(source, R.id.iv_blur_image, "field 'mIvBlurImage'", ImageView.class);
    backView = Utils.findRequiredView(source, R.id.iv_back, "method 'backClick'");
    // DebouncingOnClickListener filters rapid repeated taps, so a quick double tap does not start
    // MainActivity or the purchase twice.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    getResultView = Utils.findRequiredView(source, R.id.tv_get_result, "method 'getResultClick'");
    getResultView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getResultClick();
      }
    });
  }

  public void unbind() {
    OlderPurchaseFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPriceDescribe = null;
    target.mIvBlurImage = null;

    // Removing the listeners drops the fragment reference that each anonymous listener captured.
    backView.setOnClickListener(null);
    backView = null;
    getResultView.setOnClickListener(null);
    getResultView = null;
  }
}
