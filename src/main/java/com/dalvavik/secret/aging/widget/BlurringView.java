/*
 * Overlay that captures another view into a bitmap, blurs it and shows it behind a "get result"
 * button, with hideBlurBackground reversing the state to show only the close button. The layout is
 * inflated and bound in onFinishInflate, so setIvBlurBg and hideBlurBackground must not be called
 * before then. Clicks on the two buttons go through ButterKnife to onCloseClick and
 * onGetResultClick, which forward them to a BlurClickListener if one is set.
 */
package com.dalvavik.secret.aging.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.support.BitmapUtils;
import com.dalvavik.secret.aging.support.DisplayUtils;

/**
 * Overlay that shows a blurred snapshot of another view.
 */
public class BlurringView extends FrameLayout {

    @BindView(R.id.tv_get_result)
    TextView mTvGetResult;
    @BindView(R.id.iv_blur_bg)
    ImageView mIvBlurBg;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.fl_title)
    FrameLayout mFlTitle;

    private BlurClickListener listener;

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are inflated into this view before binding; the binding needs every bound id to
        // be present in layout_blur_result and throws otherwise.
        inflate(getContext(), R.layout.layout_blur_result, this);
        ButterKnife.bind(this);
        MarginLayoutParams titleLayoutParams = (MarginLayoutParams) mFlTitle.getLayoutParams();
        // Pushes the title down by the status bar height so it sits below the status bar.
        titleLayoutParams.topMargin = DisplayUtils.getStatusBarHeight();
    }

    public void setIvBlurBg(View view) {
        mIvClose.setVisibility(GONE);
        mIvBlurBg.setVisibility(VISIBLE);
        mTvGetResult.setVisibility(VISIBLE);
        // Posting defers the capture until the source view has been laid out, so its width and
        // height are set; Bitmap.createBitmap throws on a zero size.
        view.post(() -> applyBlurFrom(view));
    }

    /**
     * Apply blur created from target view as background of layout.
     *
     * @param target view to blur
     */
    private void applyBlurFrom(View target) {
        setVisibility(GONE);
        mIvBlurBg.setImageBitmap(createBlurredBitmap(target));
        setVisibility(VISIBLE);
    }

    /**
     * Create blurry ScreenShot bitmap from given view.
     *
     * @param source the view to blur
     * @return The blurred ScreenShot Bitmap
     */
    private Bitmap createBlurredBitmap(View source) {
        // The snapshot is full size, ARGB_8888, and holds whatever source.draw renders at this
        // moment.
        Bitmap bmp = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        source.draw(canvas);
        // The snapshot and the value 10 are handed to BitmapUtils.blurBitmap, and its result is
        // what the overlay shows.
        return BitmapUtils.blurBitmap(bmp, 10);
    }

    public void hideBlurBackground() {
        // Drops the ImageView's reference to the blurred bitmap instead of only hiding it.
        mIvBlurBg.setImageBitmap(null);
        mIvBlurBg.setVisibility(GONE);
        mTvGetResult.setVisibility(GONE);
        mIvClose.setVisibility(VISIBLE);
    }

    @OnClick(R.id.iv_close)
    void onCloseClick() {
        // The listener is optional, so clicks are ignored until setOnClickCallback is called.
        if (listener != null) {
            listener.onCloseClick();
        }
    }

    @OnClick(R.id.tv_get_result)
    void onGetResultClick() {
        if (listener != null) {
            listener.onGetResultClick();
        }
    }

    public void setOnClickCallback(BlurClickListener blurClickListener) {
        this.listener = blurClickListener;
    }

    public interface BlurClickListener {

        void onCloseClick();

        void onGetResultClick();

    }

}
