/*
 * Draws a circular scanning overlay, then reveals detection results as a line drawing. While
 * scanning, it clips a fine grid and a sweeping tinted band to an oval that fills the view. Once
 * finishAnalysis sets stopped, onDraw instead draws the dashed result path and dots built by the
 * reveal animation. startReveal turns a detected face into levelled segments, which the reveal
 * animator adds as its value passes each level, and runs a callback shortly after the animation
 * ends. reset cancels both animations and clears the result so the view can scan again.
 */
package com.dalvavik.secret.aging.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dalvavik.secret.aging.model.DetectionResults;
import com.dalvavik.secret.aging.model.PathSegment;
import com.dalvavik.secret.aging.support.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAnalyzeRoundView extends View {

    /**
     * Toggled on each sweep repeat; it mirrors the sweep about the centre so that the sweep
     * alternates direction.
     */
    private boolean flipped;
    private boolean stopped;
    private float translateY;
    private ValueAnimator scanAnimator;
    private ValueAnimator revealAnimator;

    public ImageAnalyzeRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Field initializers run before this constructor body, so scanHeight is already set; the
        // gradient goes from a transparent colour to a partly opaque one and repeats every
        // scanHeight.
        final LinearGradient shader = new LinearGradient(0, 0, 0, scanHeight,
                0x12D8D2, 0x6612D8D2, Shader.TileMode.REPEAT);
        gradientPaint.setShader(shader);
        gradientPaint.setColor(Color.WHITE);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 3 pixels separated by gaps of 5, starting at phase 0.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{3, 5}, 0f));
        dashPaint.setStrokeWidth(DisplayUtils.dp2px(1));
        pointPaint = new Paint();
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        // Round caps make each drawPoint a 4dp dot.
        pointPaint.setStrokeWidth(DisplayUtils.dp2px(4));
    }

    private RectF frame = new RectF();
    private Path clipPath = new Path();
    private Path gridPath = new Path();
    private Path resultPath = new Path();
    /**
     * Rebuilt on every reveal frame from levelItems; onDraw reads it only after stopped is set.
     */
    private List<Point> pointList = new ArrayList<>();
    /**
     * Filled by PathSegment.collectSegments in startReveal; each entry supplies a level, a point
     * and a segment of given length.
     */
    private List<PathSegment> levelItems = new ArrayList<>();
    private int scanHeight = DisplayUtils.dp2px(40);
    private Paint strokePaint;
    private Paint gradientPaint;
    private Paint dashPaint;
    private Paint pointPaint;


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame and the oval clip follow the view size, so the grid and sweep refit whenever
        // the view is resized.
        frame.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addOval(0, 0, w, h, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!stopped) {
            drawGrid(canvas);
        } else {
            canvas.save();
            // Result geometry is scaled by the view width over three quarters of the screen width.
            // Example: a 600-pixel view on a 1080-pixel screen gives 600 / 810, about 0.74. The
            // pivot sits half a height above the top edge.
            final float sf = getWidth() / (DisplayUtils.getScreenWidth() * 0.75f);
            canvas.scale(sf, sf, 0, -getHeight() / 2f);
            canvas.drawPath(resultPath, dashPaint);
            for (Point p : pointList) {
                canvas.drawPoint(p.x, p.y, pointPaint);
            }
            canvas.restore();
        }
    }

    private void drawGrid(Canvas canvas) {
        gridPath.reset();
        // The step is a thirtieth of the width in both directions, so cells are square.
        final float step = frame.width() / 30;
        for (int i = 0; i * step <= frame.height(); i++) {
            gridPath.moveTo(frame.left, frame.top + i * step);
            gridPath.rLineTo(frame.width(), 0);
        }
        for (int i = 0; i * step <= frame.width(); i++) {
            gridPath.moveTo(frame.left + i * step, frame.top);
            gridPath.rLineTo(0, frame.height());
        }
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
        // Before translation the band lies just above the top edge.
        canvas.drawRect(frame.left, frame.top - scanHeight, frame.right, frame.top,
                gradientPaint);
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScan();
    }

    public void startScan() {
        cancelScan();
        // The range runs from one band height above zero to one band height past the bottom, so
        // the sweep starts and ends fully outside the oval. Example: a height of 600 and a band of
        // 100 give -100 to 700.
        scanAnimator = ValueAnimator.ofFloat(-scanHeight, getHeight() + scanHeight);
        scanAnimator.setDuration(1000);
        scanAnimator.addUpdateListener(this::onTranslateUpdate);
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                flipped = !flipped;
            }
        });
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setStartDelay(200);
        scanAnimator.start();
    }

    private void onTranslateUpdate(ValueAnimator animation) {
        translateY = (Float) animation.getAnimatedValue();
        invalidate();
    }

    private void cancelScan() {
        if (null != scanAnimator) {
            scanAnimator.cancel();
        }
    }

    /**
     * A null face returns before anything changes, so withAfter does not run in that case.
     */
    public void startReveal(DetectionResults.DetectedFace detectedFace, Runnable withAfter) {
        if (null == detectedFace) {
            return;
        }
        PathSegment.collectSegments(detectedFace, levelItems);
        // The value runs from 0 to 4 over five seconds, and each segment starts to appear once the
        // value reaches its level.
        revealAnimator = ValueAnimator.ofFloat(0f, 4f);
        revealAnimator.setDuration(5000);
        revealAnimator.addUpdateListener(this::onRevealUpdate);
        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // withAfter runs 250 ms after the end, posted through the view.
                postDelayed(withAfter, 250);
            }
        });
        revealAnimator.start();
    }

    /**
     * Example: at value 2.5, a segment with level 2 gets getSegment(0.5) and its point is shown,
     * while a segment with level 3 is left out. The path and points are rebuilt from scratch each
     * frame, so earlier frames leave nothing behind.
     */
    private void onRevealUpdate(ValueAnimator animation) {
        float currentValue = (Float) animation.getAnimatedValue();
        resultPath.reset();
        pointList.clear();
        for (PathSegment levelLine : levelItems) {
            float levelValue = currentValue - levelLine.getLevel();
            if (levelValue >= 0) {
                pointList.add(levelLine.getPoint());
                resultPath.addPath(levelLine.getSegment(levelValue));
            }
        }
        invalidate();
    }

    public void finishAnalysis() {
        cancelScan();
        stopped = true;
        invalidate();
    }

    public void reset() {
        cancelScan();
        if (null != revealAnimator) {
            // Its listener goes first, so a reveal cut short posts no withAfter.
            revealAnimator.removeAllListeners();
            revealAnimator.cancel();
        }
        translateY = 0;
        stopped = false;
        flipped = false;
        // Clearing the result means a later finishAnalysis shows nothing until a new reveal runs.
        resultPath.reset();
        pointList.clear();
        invalidate();
    }
}
