// Stand-in for com.aigestudio.wheelpicker.WheelPicker (WheelPicker library, not served by a
// registry here): a plain View holding a data list and a selected position. It draws the selected
// item's text, a drag or a tap above/below the middle moves the selection, and the listener hears it.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint();
    private List data = new ArrayList();
    private int position;
    private boolean indicator;
    private OnItemSelectedListener listener;
    private float downY;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        indicatorPaint.setColor(0xFFEEEEEE);
        indicatorPaint.setStrokeWidth(1);
    }

    public void setData(List data) {
        this.data = data;
        // Keeps the position inside the new list, e.g. day 31 becomes 28 when February is chosen.
        position = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        this.position = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public int getCurrentItemPosition() {
        return position;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorSize(int size) {
        indicatorPaint.setStrokeWidth(size);
        invalidate();
    }

    private float itemHeight() {
        return textPaint.getFontSpacing() * 1.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (textPaint.getTextSize() * 4), widthMeasureSpec),
                resolveSize((int) (itemHeight() * 3), heightMeasureSpec));
    }

    /**
     * The selection moves only when the finger lifts, by whole items, with no drag animation or
     * fling. The library instead scrolls the wheel while the finger moves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int steps = Math.round((downY - event.getY()) / itemHeight());
            if (steps == 0) {
                float half = itemHeight() / 2;
                steps = event.getY() < getHeight() / 2f - half ? -1 : event.getY() > getHeight() / 2f + half ? 1 : 0;
            }
            select(position + steps);
        }
        return true;
    }

    private void select(int newPosition) {
        newPosition = Math.max(0, Math.min(newPosition, data.size() - 1));
        if (newPosition == position || data.isEmpty()) {
            return;
        }
        position = newPosition;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(this, data.get(position), position);
        }
    }

    /**
     * The stub draws only the selected item's text between two optional indicator lines. The
     * library draws a wheel with several visible items around the selected one.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float half = itemHeight() / 2;
        if (indicator) {
            canvas.drawLine(0, cy - half, getWidth(), cy - half, indicatorPaint);
            canvas.drawLine(0, cy + half, getWidth(), cy + half, indicatorPaint);
        }
        if (!data.isEmpty()) {
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(data.get(position)), getWidth() / 2f, baseline, textPaint);
        }
    }
}
