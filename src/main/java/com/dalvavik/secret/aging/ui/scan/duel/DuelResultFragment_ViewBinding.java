/*
 * Connects DuelResultFragment's view fields to views found by id in the inflated layout. It wires
 * the done and retry labels to the fragment's done and retry methods through debounced click
 * listeners. unbind reverses all of this: it clears the fields, the listeners and its own target
 * reference, so a second unbind throws.
 */
package com.dalvavik.secret.aging.ui.scan.duel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.widget.BlurringView;
import com.dalvavik.secret.aging.widget.PkResultItemView;

public class DuelResultFragment_ViewBinding implements Unbinder {
  private DuelResultFragment target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View doneView;

  private View retryView;

  /**
   * Every lookup is required, so a layout missing any of these ids, or holding a different view
   * type, throws here instead of leaving a null field for later.
   */
  public DuelResultFragment_ViewBinding(final DuelResultFragment target, View source) {
    this.target = target;

    target.mIvLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mIvLeft'", ImageView.class);
    target.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
    target.mIvWin = Utils.findRequiredViewAsType(source, R.id.iv_win, "field 'mIvWin'", ImageView.class);
    target.mTvLeftScore = Utils.findRequiredViewAsType(source, R.id.tv_left_score, "field 'mTvLeftScore'", TextView.class);
    target.mTvRightScore = Utils.findRequiredViewAsType(source, R.id.tv_right_score, "field 'mTvRightScore'", TextView.class);
    target.mSkinItem = Utils.findRequiredViewAsType(source, R.id.pk_result_skin, "field 'mSkinItem'", PkResultItemView.class);
    target.mEyesItem = Utils.findRequiredViewAsType(source, R.id.pk_result_eyes, "field 'mEyesItem'", PkResultItemView.class);
    target.mNoseItem = Utils.findRequiredViewAsType(source, R.id.pk_result_nose, "field 'mNoseItem'", PkResultItemView.class);
    target.mMouthItem = Utils.findRequiredViewAsType(source, R.id.pk_result_mouth, "field 'mMouthItem'", PkResultItemView.class);
    target.mBlurringView = Utils.findRequiredViewAsType(source, R.id.blur_view, "field 'mBlurringView'", BlurringView.class);
    doneView = Utils.findRequiredView(source, R.id.tv_result_done, "method 'done'");
    // The debouncing listener drops a rapid repeat click, so one double tap does not run done
    // twice.
    doneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.done();
      }
    });
    retryView = Utils.findRequiredView(source, R.id.tv_result_retry, "method 'retry'");
    retryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retry();
      }
    });
  }

  @Override
  public void unbind() {
    DuelResultFragment target = this.target;
    // A null target means unbind already ran, so a repeat call fails loudly instead of clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLeft = null;
    target.mIvRight = null;
    target.mIvWin = null;
    target.mTvLeftScore = null;
    target.mTvRightScore = null;
    target.mSkinItem = null;
    target.mEyesItem = null;
    target.mNoseItem = null;
    target.mMouthItem = null;
    target.mBlurringView = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer reference it.
    doneView.setOnClickListener(null);
    doneView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
