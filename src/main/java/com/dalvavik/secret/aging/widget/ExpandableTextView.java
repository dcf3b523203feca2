/*
 * Lets a text view show at most six lines and later grow to its full text with an animation.
 * applyExpandState decides on first use whether the text needs collapsing by laying it out
 * off-screen, and stores the outcome in a caller-owned ExpandState. expand then measures the
 * collapsed and full heights and animates the view's layout height between them, while shrinking a
 * companion view to nothing. Both methods read and write the same ExpandState, so applyExpandState
 * runs before expand.
 */
package com.dalvavik.secret.aging.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.dalvavik.secret.aging.support.DisplayUtils;

public class ExpandableTextView extends CustomFontTextView {

    /**
     * A line spacing multiplier of 1.2 with END ellipsizing, so collapsed text that is cut off
     * ends with an ellipsis.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLineSpacing(0, 1.2f);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * The state is marked fully expanded before the animation starts, so a later applyExpandState
     * call lifts the line limit at once, even while the animation is running.
     */
    public void expand(ExpandState state, View switchView) {
        switchView.setEnabled(false);
        state.setState(STATE_FULLY_EXPANDED);
        // measure before
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Width is pinned to the last measured width and height is left unspecified, so the two
        // heights differ only by the line limit; this relies on the view having been measured
        // before.
        final int beforeExpand = getMeasuredHeight();
        setMaxLines(Integer.MAX_VALUE);
        // measure after
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int afterExpand = getMeasuredHeight();
        // Captured once, so every frame scales from the switch view's starting height.
        final int subHeight = switchView.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(beforeExpand, afterExpand);
        animator.addUpdateListener(animation -> onExpandUpdate(switchView, subHeight, animation));
        Interpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        animator.setInterpolator(interpolator);
        animator.setDuration(300).start();
    }

    /**
     * Example: a subHeight of 120 at progress 0.25 gives the switch view a height of 90. On the
     * final frame the fixed height is replaced by WRAP_CONTENT, so later text or width changes
     * still resize the view.
     */
    private void onExpandUpdate(View subLayout, int subHeight, ValueAnimator animation) {
        final float progress = animation.getAnimatedFraction();
        if (progress >= 1f) {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            subLayout.setVisibility(GONE);
        } else {
            getLayoutParams().height = (int) animation.getAnimatedValue();
            subLayout.getLayoutParams().height = (int) (subHeight * (1f - progress));
        }
        requestLayout();
    }

    private static final int STATE_NOT_MEASURED = 0;

    private static final int STATE_COLLAPSED = 1;

    private static final int STATE_FULLY_EXPANDED = 2;

    public int applyExpandState(ExpandState state) {
        // Example: text that lays out to nine lines at the assumed width becomes COLLAPSED, and
        // four lines becomes FULLY_EXPANDED. The width is the screen width minus 72dp, not the
        // view's own width, so no prior layout pass is needed.
        if (state.getState() == STATE_NOT_MEASURED) {
            setMaxLines(6);
            // collapse only when the text needs more than six lines
            if (measureLineCount(DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(72)) > 6) {
                state.setState(STATE_COLLAPSED);
            } else {
                state.setState(STATE_FULLY_EXPANDED);
            }
        } else if (state.getState() == STATE_COLLAPSED) {
            setMaxLines(6);
        } else {
            setMaxLines(Integer.MAX_VALUE);
        }
        return state.getState();
    }

    /**
     * StaticLayout ignores the view's 1.2 line spacing, but spacing changes line height and not
     * line breaks, so the count is unaffected.
     */
    private int measureLineCount(int width) {
        return new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true)
                .getLineCount();
    }

    /**
     * Keeps the expansion state outside the view; applyExpandState treats 0 as not yet measured,
     * so a new holder must report 0.
     */
    public interface ExpandState {
        void setState(int state);

        int getState();
    }
}
