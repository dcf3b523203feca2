/*
 * Clips a FrameLayout and its children to a rounded rectangle whose corner radii come from XML
 * attributes. onSizeChanged rebuilds clipPath for the new size. draw clips all drawing to that
 * path, and dispatchDraw also masks the children with an antialiased fill of the same path. Until
 * the first size change the path is empty, so the clip hides everything.
 */
package com.dalvavik.secret.aging.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalvavik.secret.aging.R;

public class RoundFrameLayout extends FrameLayout {

    private int radiusTopLeft;
    private int radiusTopRight;
    private int radiusBottomRight;
    private int radiusBottomLeft;
    private int radius;

    private Paint maskPaint;
    private Path clipPath;

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(0xFFFFFFFF);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        clipPath = new Path();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundFrameLayout);
        // Attributes are read by position: 0 is the uniform radius, 3 top-left, 4 top-right, 1
        // bottom-right and 2 bottom-left. Each defaults to 0 px.
        radius = typedArray.getDimensionPixelSize(0, 0);
        radiusTopLeft = typedArray.getDimensionPixelSize(3, 0);
        radiusTopRight = typedArray.getDimensionPixelSize(4, 0);
        radiusBottomRight = typedArray.getDimensionPixelSize(1, 0);
        radiusBottomLeft = typedArray.getDimensionPixelSize(2, 0);
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        RectF bounds = new RectF(0, 0, w, h);
        float[] radii;
        // A positive uniform radius overrides every per-corner value.
        if (radius > 0) {
            radii = new float[]{
                    radius, radius,
                    radius, radius,
                    radius, radius,
                    radius, radius
            };
        } else {
            // Entries come in x,y pairs per corner, clockwise from top-left, so each corner is
            // circular. With all values at 0 the path is a plain rectangle.
            radii = new float[8];
            radii[0] = radiusTopLeft;
            radii[1] = radiusTopLeft;

            radii[2] = radiusTopRight;
            radii[3] = radiusTopRight;

            radii[4] = radiusBottomRight;
            radii[5] = radiusBottomRight;

            radii[6] = radiusBottomLeft;
            radii[7] = radiusBottomLeft;
        }

        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The clip here covers the background and foreground as well as the children that
        // dispatchDraw draws.
        canvas.clipPath(clipPath);

        super.draw(canvas);

        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //保存画布状态
        canvas.save();
        super.dispatchDraw(canvas);
        //PorterDuff.Mode.DST_IN 只显示两个图层交集部分的下层图层内容，下层图层上面的内容都不显示
        //这里是将FrameLayout + 子View 中叠加部分显示出来
        canvas.drawPath(clipPath, maskPaint);
        canvas.restore();
    }
}
