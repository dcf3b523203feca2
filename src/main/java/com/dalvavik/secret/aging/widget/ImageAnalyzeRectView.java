/*
 * Draws a scanning overlay for image analysis: a dark mask with a rounded-rectangle window, a fine
 * grid inside the window, a tinted band sweeping across it, bright corner brackets and a label
 * near the bottom. startScan grows the window from the centre, then loops the sweep and flips its
 * direction on every repeat. finishAnalysis stops the sweep and hides the grid and band, and reset
 * clears the flags and leaves the view transparent. The animator callbacks change fields and
 * invalidate, and onDraw recomputes the window from scale on every frame.
 */
package com.dalvavik.secret.aging.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.support.DisplayUtils;

public class ImageAnalyzeRectView extends View {

    /**
     * Toggled on each scan repeat; when it is set, the sweep is mirrored about the view centre, so
     * the band moves the other way.
     */
    private boolean flipped;
    private boolean stopped;
    /**
     * Vertical offset of the band, set by the scan animator.
     */
    private float translateY;
    private float radius;
    private ValueAnimator scanAnimator;

    public ImageAnalyzeRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        maskPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gradient runs from a fully transparent start colour to a partly opaque one over
        // gradientHeight and repeats beyond it. Field initializers run before this constructor
        // body, so gradientHeight and maskPaint are already set here.
        final LinearGradient shader = new LinearGradient(0, 0, 0, gradientHeight,
                0x12D8D2, 0x6612D8D2, Shader.TileMode.REPEAT);
        gradientPaint.setShader(shader);
        gradientPaint.setColor(Color.WHITE);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        final Typeface typeface = CustomFontTextView.TypefaceProvider.getTypefaceByIndex(1);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(DisplayUtils.sp2px(13));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private Path clipPath = new Path();
    private Path gridPath = new Path();
    private Path highlightPath = new Path();
    private Path segmentPath = new Path();
    private RectF frame = new RectF();
    PathMeasure pathMeasure = new PathMeasure();
    /**
     * Half-size of the window as a fraction of the view: 0.32 gives a centred window spanning 64%
     * of the width and the height.
     */
    private float scale = 0.32f;
    private int gradientHeight = DisplayUtils.dp2px(40);
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint strokePaint;
    private Paint gradientPaint;
    private Paint textPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 1000x1500 view at scale 0.32 gives a frame of (180, 270, 820, 1230) and a
        // corner radius of 8% of 640, which is 51.2.
        frame.set(getWidth() * (0.5f - scale), getHeight() * (0.5f - scale),
                getWidth() * (0.5f + scale), getHeight() * (0.5f + scale));
        radius = frame.width() * 0.08f;
        drawMask(canvas);
        // add as clip path
        clipPath.reset();
        // drawMask leaves the outer rectangle in clipPath, so the path is rebuilt as the window
        // alone for the grid clip and for measuring the corners.
        clipPath.addRoundRect(frame, radius, radius, Path.Direction.CCW);
        if (!stopped) {
            drawGrid(canvas);
        }
        drawCorners(canvas);
        canvas.drawText(getContext().getString(R.string.analyzing), getWidth() / 2f,
                getHeight() - DisplayUtils.dp2px(20), textPaint);
    }

    private void drawMask(Canvas canvas) {
        clipPath.reset();
        // The outer rectangle is clockwise and the window counter-clockwise, so under the default
        // non-zero winding fill the window becomes a hole and only the area around it is darkened.
        clipPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        clipPath.addRoundRect(frame, radius, radius, Path.Direction.CCW);
        canvas.drawPath(clipPath, maskPaint);
    }

    private void drawGrid(Canvas canvas) {
        gridPath.reset();
        // The step is a thirtieth of the window width in both directions, so cells are square and
        // a tall window gets more rows than columns.
        final float step = frame.width() / 30;
        for (int i = 0; i * step <= frame.height(); i++) {
            gridPath.moveTo(frame.left, frame.top + i * step);
            gridPath.rLineTo(frame.width(), 0);
        }
        for (int i = 0; i * step <= frame.width(); i++) {
            gridPath.moveTo(frame.left + i * step, frame.top);
            gridPath.rLineTo(0, frame.height());
        }
        // There are two saves: the outer one holds the clip and the inner one the flip and
        // translation, and they are undone in reverse order.
        canvas.save();
        canvas.clipPath(clipPath);

        strokePaint.setColor(0x80ffffff);
        strokePaint.setStrokeWidth(DisplayUtils.dp2px(0.2f));
        canvas.drawPath(gridPath, strokePaint);

        canvas.save();
        if (flipped) {
            canvas.scale(1f, -1f, getWidth() / 2f, getHeight() / 2f);
        }
        canvas.translate(0, translateY);
        // Before translation the band sits just above the window top; translateY then carries it
        // down across the window.
        canvas.drawRect(frame.left, frame.top - gradientHeight, frame.right, frame.top,
                gradientPaint);
        canvas.restore();
        canvas.restore();
    }

    private void drawCorners(Canvas canvas) {
        highlightPath.reset();
        segmentPath.reset();
        pathMeasure.setPath(clipPath, false);
        // Corner pieces are cut from the window outline by length. With s = (length − 2(h + v)) /
        // 4, where h and v are the sides minus four radii, each piece is a quarter arc plus one
        // radius of straight edge on each side. Example: a 500x500 window with radius 40 has a
        // length of about 1931 and h = v = 340, so s is about 143, which is 80 + 63.
        final float length = pathMeasure.getLength();
        final float horizontalSegLength = frame.width() - radius * 4;
        final float verticalSegLength = frame.height() - radius * 4;
        final float smallSegLength = (length - 2 * (horizontalSegLength + verticalSegLength)) / 4;
        // draw only the corner pieces, skipping the straight sides in between
        float offset = appendSegment(0, radius);
        offset = appendSegment(offset + verticalSegLength, smallSegLength);
        offset = appendSegment(offset + horizontalSegLength, smallSegLength);
        offset = appendSegment(offset + verticalSegLength, smallSegLength);
        // The offsets add up to one radius past the full length. getSegment clamps this last piece
        // at the path end, so the last piece and the first piece of one radius together make the
        // corner at the outline's start point.
        appendSegment(offset + horizontalSegLength, smallSegLength);
        // add as highlight path
        highlightPath.addPath(segmentPath);
        strokePaint.setColor(0xff12d8d2);
        strokePaint.setStrokeWidth(DisplayUtils.dp2px(4));
        canvas.drawPath(highlightPath, strokePaint);
    }

    private float appendSegment(float start, float length) {
        final float end = start + length;
        // Passing true starts each piece as its own contour, so the pieces are not joined by
        // lines.
        pathMeasure.getSegment(start, end, segmentPath, true);
        return end;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScan();
    }

    /**
     * The sweep's start delay equals the 800 ms growth, so the sweep begins once the window
     * reaches full size. Its range uses the final scale 0.32: from 0 to 0.64 of the height plus
     * the band height. That takes the band from just above the window top to just below its
     * bottom. Example: a height of 1500 and a band of 100 give 0 to 1060.
     */
    public void startScan() {
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.05f, 0.32f);
        scaleAnimator.setDuration(800);
        scaleAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        scaleAnimator.addUpdateListener(this::onScaleUpdate);
        scaleAnimator.start();
        // Only the previous sweep is cancelled; the growth animator just created keeps running.
        cancelScan();
        scanAnimator = ValueAnimator.ofFloat(0, getHeight() * 0.32f * 2 + gradientHeight);
        scanAnimator.setDuration(1200);
        scanAnimator.addUpdateListener(this::onOffsetUpdate);
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                flipped = !flipped;
            }
        });
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setStartDelay(800);
        scanAnimator.start();
    }

    private void onScaleUpdate(ValueAnimator animation) {
        scale = (Float) animation.getAnimatedValue();
        invalidate();
    }

    private void onOffsetUpdate(ValueAnimator animation) {
        translateY = (Float) animation.getAnimatedValue();
        invalidate();
    }

    private void cancelScan() {
        if (null != scanAnimator) {
            scanAnimator.cancel();
        }
    }

    /**
     * The grid and band stop drawing, while the mask, corners and label stay.
     */
    public void finishAnalysis() {
        cancelScan();
        stopped = true;
        invalidate();
    }

    public void reset() {
        cancelScan();
        translateY = 0;
        stopped = false;
        flipped = false;
        // Alpha 0 leaves the view invisible until something raises it again.
        setAlpha(0);
    }
}
