/*
 * Connects AdjustPhotoFragment to its inflated layout. The constructor looks up each required view
 * by id, fills the fragment's fields, and attaches debounced click listeners that forward to
 * onCancel, onAdjustDone and onPhotoRotation. The same three buttons are also collected into
 * mIconViews, so the shrink and restore animations act on the views that carry those listeners.
 * unbind may run only once: it clears the fragment's fields and detaches the listeners, so the
 * views no longer reach the fragment.
 */
package com.dalvavik.secret.aging.ui.scan.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.widget.ImageAnalyzeRectView;
import com.dalvavik.secret.aging.widget.ImageMaskView;
import com.dalvavik.secret.aging.widget.KeyPointLinkView;

import uk.co.senab.photoview.PhotoView;

public class AdjustPhotoFragment_ViewBinding implements Unbinder {
  private AdjustPhotoFragment target;

  /**
   * This and the next two views are kept so unbind can remove the listeners installed on them.
   */
  private View cancelView;

  private View adjustDoneView;

  private View rotationView;

  public AdjustPhotoFragment_ViewBinding(final AdjustPhotoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has a different type, so
    // layout mismatches fail at bind time.
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'mPhotoView'", PhotoView.class);
    target.mMaskView = Utils.findRequiredViewAsType(source, R.id.mask_view, "field 'mMaskView'", ImageMaskView.class);
    target.mAnalyzeView = Utils.findRequiredViewAsType(source, R.id.analyze_view, "field 'mAnalyzeView'", ImageAnalyzeRectView.class);
    target.mKeyPointView = Utils.findRequiredViewAsType(source, R.id.key_point_view, "field 'mKeyPointView'", KeyPointLinkView.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    target.mWaveView = Utils.findRequiredView(source, R.id.bg_wave, "field 'mWaveView'");
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onCancel'");
    cancelView = view;
    // The debouncing listener ignores a click that comes too soon after another, on top of the
    // fragment's own 600 ms disable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancel(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_adjust_done, "method 'onAdjustDone'");
    adjustDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAdjustDone(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rotation, "method 'onPhotoRotation'");
    rotationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPhotoRotation();
      }
    });
    // listFilteringNull drops null entries. Every entry here is required, so the list holds
    // cancel, done and rotation in that order.
    target.mIconViews = Utils.listFilteringNull(new View[]{Utils.findRequiredView(source, R.id.iv_cancel, "field 'mIconViews'"),
        Utils.findRequiredView(source, R.id.iv_adjust_done, "field 'mIconViews'"), Utils.findRequiredView(source, R.id.iv_rotation, "field 'mIconViews'")});
  }

  @Override
  public void unbind() {
    AdjustPhotoFragment target = this.target;
    // A second unbind throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoView = null;
    target.mMaskView = null;
    target.mAnalyzeView = null;
    target.mKeyPointView = null;
    target.mTvTips = null;
    target.mWaveView = null;
    target.mIconViews = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    adjustDoneView.setOnClickListener(null);
    adjustDoneView = null;
    rotationView.setOnClickListener(null);
    rotationView = null;
  }
}
