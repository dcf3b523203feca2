/*
 * Shows an image that is drawn, and accepts touches, only inside a circle or rounded rectangle,
 * with an optional border. The inner ShapeHelper reads the shape attributes once in the
 * constructor and rebuilds path and hitRegion on every size change. draw uses them for clipping,
 * onDraw for the border and mask inside a layer, and dispatchTouchEvent for hit testing. Both
 * start empty, so nothing shows and no press lands until the first size change.
 */
package com.dalvavik.secret.aging.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalvavik.secret.aging.R;

public class RoundImageView extends AppCompatImageView {

    private ShapeHelper shape = new ShapeHelper();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        shape.readAttributes(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        shape.updateBounds(this, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(shape.path);

        super.draw(canvas);

        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //新建一个图层 在此空间中 安排渲染 画笔等ImageView透出来
        canvas.saveLayer(shape.bounds, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        //绘制上圆角 边框
        shape.drawBorder(canvas);
        canvas.restore();//刷新到View中from canvas saveLayer
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // A press that starts outside the shape returns false, so this view gets none of that
        // gesture and views underneath can take it.
        if (action == MotionEvent.ACTION_DOWN && !shape.hitRegion.contains((int) event.getX(), (int) event.getY())) {
            return false;
        }

        // Refreshing drawable state on down and up, and clearing the pressed flag on cancel, keeps
        // the pressed look in step with the gesture.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            refreshDrawableState();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
            refreshDrawableState();
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Holds the shape geometry and paint used by both drawing and touch handling. readAttributes
     * sets radii, border settings and the paint once, while updateBounds recomputes bounds, path
     * and hitRegion.
     */
    private class ShapeHelper {
        boolean circle = false;
        float[] radii = new float[8];
        int pressedBorderColor;
        ColorStateList borderColorStateList;
        int borderColor;
        int borderWidth;
        RectF bounds;
        Path path;
        Region hitRegion;
        Paint maskPaint;

        void readAttributes(Context context, AttributeSet attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.RoundImageView);
            circle = typedArray.getBoolean(R.styleable.RoundImageView_is_circle, false);

            borderColorStateList = typedArray.getColorStateList(R.styleable.RoundImageView_stroke_color);
            if (borderColorStateList != null) {
                borderColor = borderColorStateList.getDefaultColor();
                pressedBorderColor = borderColorStateList.getDefaultColor();
            } else {
                borderColor = 0xFFFFFFFF;
                pressedBorderColor = 0xFFFFFFFF;
            }
            borderWidth = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_stroke_width, 0);

            // Each corner falls back to corner_radius when its own attribute is absent. For
            // example, corner_radius 8dp with only top-left set to 0 gives a square top-left
            // corner and 8dp corners elsewhere.
            int cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_corner_radius, 0);
            int tl = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_corner_radius_top_left, cornerRadius);
            int tr = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_corner_radius_top_right, cornerRadius);
            int bl = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_corner_radius_bottom_left, cornerRadius);
            int br = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_corner_radius_bottom_right, cornerRadius);
            typedArray.recycle();

            radii[0] = radii[1] = tl;
            radii[2] = radii[3] = tr;
            radii[4] = radii[5] = br;
            radii[6] = radii[7] = bl;

            bounds = new RectF();
            path = new Path();
            hitRegion = new Region();

            maskPaint = new Paint();
            maskPaint.setColor(0xFFFFFFFF);
            maskPaint.setAntiAlias(true);
        }

        void updateBounds(View view, int w, int h) {
            bounds.set(0, 0, w, h);

            updatePath(view);
        }

        /**
         * The shape fits inside the padding box, so padding lies outside both the drawing and the
         * touch area.
         */
        void updatePath(View view) {
            int width = (int) bounds.width();
            int height = (int) bounds.height();
            RectF borderBounds = new RectF();
            borderBounds.left = view.getPaddingLeft();
            borderBounds.top = view.getPaddingTop();
            borderBounds.right = width - view.getPaddingRight();
            borderBounds.bottom = height - view.getPaddingBottom();

            path.reset();
            if (circle) {
                // The circle's radius is half the shorter side of the padding box, centred on the
                // view. For example, a 200x120 view with 10 px padding has a 180x100 box, giving
                // radius 50 at (100, 60).
                float radius = (borderBounds.width() >= borderBounds.height() ? borderBounds.height() : borderBounds.width()) / 2;
                PointF center = new PointF(width / 2, height / 2);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                    path.addCircle(center.x, center.y, radius, Path.Direction.CW);
                    path.moveTo(0, 0);
                    path.moveTo(width, height);
                } else {
                    path.moveTo(borderBounds.left, center.y - radius);
                    path.addCircle(center.x, center.y - radius + radius, radius, Path.Direction.CW);
                }
            } else {
                path.addRoundRect(borderBounds, radii, Path.Direction.CW);
            }

            Region clip = new Region((int) borderBounds.left, (int) borderBounds.top,
                    (int) borderBounds.right, (int) borderBounds.bottom);
            // hitRegion becomes the filled shape, limited to the padding box.
            hitRegion.setPath(path, clip);
        }

        void drawBorder(Canvas canvas) {
            // With borderWidth 0 no border is drawn. Otherwise the first stroke is twice
            // borderWidth wide and centred on the outline, erasing borderWidth inside the shape.
            // The second stroke reuses that width to paint the border colour there: 3 px becomes a
            // 6 px stroke with 3 px showing inside, and the clip in draw cuts the outer half.
            if (borderWidth > 0) {
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                maskPaint.setColor(0xFFFFFFFF);
                maskPaint.setStrokeWidth(borderWidth * 2);
                maskPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, maskPaint);

                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                maskPaint.setColor(borderColor);
                maskPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, maskPaint);
            }

            // Both branches keep only the pixels inside path. The DST_IN fill keeps what it
            // covers, while the DST_OUT branch erases the view rectangle minus the shape.
            maskPaint.setColor(0xFFFFFFFF);
            maskPaint.setStyle(Paint.Style.FILL);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                //PorterDuff.Mode.DST_IN 只显示两个图层交集部分的下层图层内容，下层图层上面的内容都不显示
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawPath(path, maskPaint);
            } else {
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

                Path mask = new Path();
                mask.addRect(0, 0, (int) bounds.width(), (int) bounds.height(), Path.Direction.CW);
                mask.op(path, Path.Op.DIFFERENCE);

                canvas.drawPath(mask, maskPaint);
            }
        }
    }
}
