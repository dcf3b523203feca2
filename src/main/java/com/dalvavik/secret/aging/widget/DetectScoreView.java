/*
 * Panel that shows a score as a number and as a colored bar whose height follows the score. The
 * bar drawable and the property label come from XML attributes read in the constructor. They are
 * applied in onFinishInflate, after the panel's own layout has been inflated and bound.
 */
package com.dalvavik.secret.aging.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.support.DisplayUtils;

/**
 * Shows a score as text and as a colored bar.
 */
public class DetectScoreView extends FrameLayout {

    @BindView(R.id.tv_result_score)
    TextView mTvScore;
    @BindView(R.id.result_score_color_view)
    View mScoreColorView;
    @BindView(R.id.tv_result_property)
    TextView mTvProperty;

    private Drawable scoreBackground;
    private String propertyText;

    public DetectScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DetectScoreView);
        // The values are only stored, because the views do not exist until onFinishInflate.
        scoreBackground = ta.getDrawable(R.styleable.DetectScoreView_scoreBackground);
        propertyText = ta.getString(R.styleable.DetectScoreView_propertyText);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.layout_detect_result_score, this);
        ButterKnife.bind(this);
        // Applying the stored values here works because this is the first point at which the bound
        // views exist.
        mScoreColorView.setBackground(scoreBackground);
        mTvProperty.setText(propertyText);
    }

    public void setScore(int score) {
        mTvScore.setText(String.valueOf(score));
        // Multiplying before dividing keeps precision; if dp2px(112) returned 336, a score of 7
        // gives 23 px, where dividing first would give 21 px. A score of 100 gives the full 112
        // dp, and scores outside 0 to 100 are not clamped.
        mScoreColorView.getLayoutParams().height = DisplayUtils.dp2px(112) * score / 100;
    }

}
