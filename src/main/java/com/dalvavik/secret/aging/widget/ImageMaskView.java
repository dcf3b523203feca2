/*
 * Darkens the whole view except a centred oval hole, whose radii are holeScale times the view's
 * width and height. fadeOut shrinks the hole to nothing, then makes the view transparent and runs
 * a callback. reset restores full opacity and animates the hole back to its starting size. Both
 * animations write holeScale and invalidate, and onDraw rebuilds the mask from holeScale on every
 * frame.
 */
package com.dalvavik.secret.aging.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

public class ImageMaskView extends View {

    /**
     * 0.3 gives a hole spanning 60% of each dimension.
     */
    private float holeScale = 0.3f;
    private Path maskPath = new Path();
    private Paint maskPaint;
    private ValueAnimator fadeAnimator;

    public ImageMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(0x99000000);
        maskPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        buildMaskPath();
        canvas.drawPath(maskPath, maskPaint);
    }

    private void buildMaskPath() {
        maskPath.reset();
        // The rectangle is clockwise and the oval counter-clockwise, so the non-zero winding fill
        // leaves the oval as a hole.
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        final float cx = getWidth() / 2;
        final float cy = getHeight() / 2;
        final float rw = getWidth() * holeScale;
        final float rh = getHeight() * holeScale;
        maskPath.addOval(cx - rw, cy - rh, cx + rw, cy + rh, Path.Direction.CCW);
    }

    /**
     * The central box, with an eighth of each dimension trimmed from every side. Example: an
     * 800x600 view gives (100, 75, 700, 525).
     */
    public Rect getClipRect() {
        return new Rect(getWidth() / 8, getHeight() / 8, getWidth() * 7 / 8, getHeight() * 7 / 8);
    }

    public void fadeOut(Runnable withAfter) {
        // Made clickable so the view consumes taps while it fades.
        setClickable(true);
        // Counts down from the starting size of 0.3 to 0, closing the hole until the mask covers
        // the whole view.
        fadeAnimator = ValueAnimator.ofFloat(0.3f, 0f);
        fadeAnimator.setDuration(400);
        fadeAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        fadeAnimator.addUpdateListener(this::onFadeUpdate);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setAlpha(0f);
                if (null != withAfter) {
                    withAfter.run();
                }
            }
        });
        fadeAnimator.start();
    }

    private void onFadeUpdate(ValueAnimator animation) {
        this.holeScale = (Float) animation.getAnimatedValue();
        invalidate();
    }

    public void reset() {
        if (null != fadeAnimator) {
            // Its listener goes first, so a fade cut short neither hides this view nor runs
            // withAfter.
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
        setAlpha(1f);
        setClickable(false);
        // A single-value animator ends at 0.3 after the default duration, bringing the hole back
        // to its starting size.
        final ValueAnimator animator = ValueAnimator.ofFloat(0.3f);
        animator.addUpdateListener(this::onResetUpdate);
        animator.start();
    }

    private void onResetUpdate(ValueAnimator animation) {
        this.holeScale = (Float) animation.getAnimatedValue();
        invalidate();
    }
}
