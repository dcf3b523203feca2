/*
 * Binds OlderResultFragment's six view fields and two click handlers to the inflated layout, and
 * reverses this in unbind. All six ids must be present, and unbind may run only once.
 */
package com.dalvavik.secret.aging.ui.scan.older;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;

public class OlderResultFragment_ViewBinding implements Unbinder {
  private OlderResultFragment target;

  private View retryView;
  private View backView;

  public OlderResultFragment_ViewBinding(OlderResultFragment target, View source) {
    this.target = target;

    target.mIvNormal = Utils.findRequiredViewAsType(source, R.id.iv_normal, "field 'mIvNormal'", ImageView.class);
    target.mIvResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'mIvResult'", ImageView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_old_level, "field 'mSeekBar'", SeekBar.class);
    // tv_done is looked up once and serves both as the mTvDone field and as the retry button, so
    // its description names both members.
    View view = Utils.findRequiredView(source, R.id.tv_done, "field 'mTvDone' and method 'onRetryClick'");
    target.mTvDone = Utils.castView(view, R.id.tv_done, "field 'mTvDone'", TextView.class);
    retryView = view;
    // Debounced so that rapid repeat taps on done do not call onRetryClick twice.
    retryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick();
      }
    });
    target.mIvBlurImage = Utils.findRequiredViewAsType(source, R.id.iv_blur_image, "field 'mIvBlurImage'", ImageView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mLoadingView'", ImageView.class);
    backView = Utils.findRequiredView(source, R.id.iv_back, "method 'backClick'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  public void unbind() {
    OlderResultFragment target = this.target;
    // A repeated unbind throws, because target was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvNormal = null;
    target.mIvResult = null;
    target.mSeekBar = null;
    target.mTvDone = null;
    target.mIvBlurImage = null;
    target.mLoadingView = null;

    // Removing the listeners drops the fragment reference that each anonymous listener captured.
    retryView.setOnClickListener(null);
    retryView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
