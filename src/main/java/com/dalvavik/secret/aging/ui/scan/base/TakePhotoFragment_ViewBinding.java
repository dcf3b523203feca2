/*
 * Wires TakePhotoFragment to its layout. It finds each required view, casts the ones kept as
 * fields, and installs debounced click listeners that call onBackClick, selectPhoto,
 * showTipDialog, takePhoto and changeCamera. The shutter and camera-switch views are also gathered
 * into mIconViews, which the fragment toggles as a group. The five listener views are kept so
 * unbind, which may run only once, can detach each listener. unbind also clears the back, title,
 * camera and select-photo fields.
 */
package com.dalvavik.secret.aging.ui.scan.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.google.android.cameraview.CameraView;

public class TakePhotoFragment_ViewBinding implements Unbinder {
  private TakePhotoFragment target;

  private View backView;

  private View cameraChangeView;

  private View tipsView;

  private View selectPhotoView;

  private View takePhotoView;

  public TakePhotoFragment_ViewBinding(final TakePhotoFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener, and castView checks that the view is an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onBackClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClick();
      }
    });
      target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
      // Throws at bind time if camera_view is missing or is not a CameraView.
      target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraView'", CameraView.class);
      view = Utils.findRequiredView(source, R.id.iv_select_photo, "field 'mIvSelectPhoto' and method 'selectPhoto'");
    target.mIvSelectPhoto = Utils.castView(view, R.id.iv_select_photo, "field 'mIvSelectPhoto'", ImageView.class);
    selectPhotoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectPhoto(clickedView);
      }
    });
      view = Utils.findRequiredView(source, R.id.tv_tips, "method 'showTipDialog'");
      tipsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showTipDialog();
      }
    });
      view = Utils.findRequiredView(source, R.id.iv_take_photo, "method 'takePhoto'");
      takePhotoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.takePhoto(clickedView);
      }
    });
      view = Utils.findRequiredView(source, R.id.iv_camera_change, "method 'changeCamera'");
      cameraChangeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.changeCamera(clickedView);
      }
    });
      // listFilteringNull removes nulls. Both entries are required, so the list is the shutter
      // followed by the switch.
      target.mIconViews = Utils.listFilteringNull(new View[]{Utils.findRequiredView(source, R.id.iv_take_photo, "field 'mIconViews'"),
          Utils.findRequiredView(source, R.id.iv_camera_change, "field 'mIconViews'")});
  }

  @Override
  public void unbind() {
    TakePhotoFragment target = this.target;
    // A second call throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mCameraView = null;
      target.mIvSelectPhoto = null;

    // Detaching the listeners stops the views from calling into the fragment after unbinding.
    backView.setOnClickListener(null);
    backView = null;
      selectPhotoView.setOnClickListener(null);
      selectPhotoView = null;
      tipsView.setOnClickListener(null);
      tipsView = null;
      takePhotoView.setOnClickListener(null);
      takePhotoView = null;
      cameraChangeView.setOnClickListener(null);
    cameraChangeView = null;
  }
}
