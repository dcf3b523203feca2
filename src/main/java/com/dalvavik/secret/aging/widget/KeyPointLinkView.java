/*
 * Animates dashed links and dots over a detected face. startAnimation fills keyPoints from the
 * face, then a ValueAnimator drives updatePath on each frame, which rebuilds linkPath and the dot
 * list that onDraw renders. The animation callback and onDraw share keyPoints, linkPath and
 * points. reset clears what is drawn but leaves keyPoints as they are.
 */
package com.dalvavik.secret.aging.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.dalvavik.secret.aging.model.DetectionResults;
import com.dalvavik.secret.aging.model.PathSegment;
import com.dalvavik.secret.aging.support.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class KeyPointLinkView extends View {

    private List<Point> points = new ArrayList<>();
    private List<PathSegment> keyPoints = new ArrayList<>();
    private Path linkPath = new Path();
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pointPaint;

    public KeyPointLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        // Dashes are 3 px on and 5 px off.
        linePaint.setPathEffect(new DashPathEffect(new float[]{3, 5}, 0));
        linePaint.setStrokeWidth(DisplayUtils.dp2px(1));

        pointPaint = new Paint();
        pointPaint.setColor(0xFFFFFFFF);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        // With a round cap and a 4 dp stroke, each drawPoint call renders a round dot 4 dp across.
        pointPaint.setStrokeWidth(DisplayUtils.dp2px(4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Integer division shifts the origin by an eighth of each side, e.g. 50 px on a 400 px
        // wide view. save and restore keep the shift out of later drawing.
        canvas.translate(getWidth() / 8, getHeight() / 8);
        canvas.drawPath(linkPath, linePaint);

        for (Point point : points) {
            canvas.drawPoint(point.x, point.y, pointPaint);
        }

        canvas.restore();
    }

    public void startAnimation(DetectionResults.DetectedFace detectedFace, Runnable onFinished) {
        PathSegment.collectSegments(detectedFace, keyPoints);

        // Progress runs from 0 to 4 over 5 seconds, and updatePath compares it against each
        // segment's level.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 4).setDuration(5000);
        valueAnimator.addUpdateListener(this::updatePath);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback is posted on this view and runs 250 ms after the animation ends.
                postDelayed(onFinished, 250);
            }
        });
        valueAnimator.start();
    }

    private void updatePath(ValueAnimator valueAnimator) {
        float progress = (float) valueAnimator.getAnimatedValue();

        linkPath.reset();
        points.clear();

        for (PathSegment pathSegment : keyPoints) {
            // A segment appears once progress reaches its level and is given the overshoot. For
            // example, at progress 2.3 a level 2 segment gets 0.3, while a level 3 segment gets
            // -0.7 and is skipped on this frame.
            float segmentProgress = progress - pathSegment.getLevel();
            if (segmentProgress >= 0) {
                points.add(pathSegment.getPoint());
                linkPath.addPath(pathSegment.getSegment(segmentProgress));
            }
        }

        invalidate();
    }

    public void reset() {
        linkPath.reset();
        points.clear();
        invalidate();
    }
}
