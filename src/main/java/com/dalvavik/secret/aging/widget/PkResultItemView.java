/*
 * Shows one row of a two-sided score comparison: a labelled icon from XML attributes, plus a left
 * and a right score, each with a bar. A bar's width scales with its score, and its background
 * marks the higher side. The constructor reads the attributes, but the child layout is inflated
 * and the fields are bound only in onFinishInflate, so setScore and reset depend on that having
 * run.
 */
package com.dalvavik.secret.aging.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.model.DuelResult;
import com.dalvavik.secret.aging.support.DisplayUtils;

public class PkResultItemView extends FrameLayout {

    private String scoreName;
    private Drawable scoreIcon;
    @BindView(R.id.tv_score_name)
    TextView mTvScoreName;
    @BindView(R.id.iv_score_icon)
    ImageView mIvScoreIcon;
    @BindView(R.id.tv_left_score)
    TextView mTvLeftScore;
    @BindView(R.id.tv_right_score)
    TextView mTvRightScore;
    @BindView(R.id.left_score_view)
    View mLeftScoreView;
    @BindView(R.id.right_score_view)
    View mRightScoreView;

    public PkResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PkResultItemView);
        scoreName = typedArray.getString(R.styleable.PkResultItemView_scoreName);
        scoreIcon = typedArray.getDrawable(R.styleable.PkResultItemView_scoreIcon);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.layout_result_pk_item, this);
        ButterKnife.bind(this);

        mTvScoreName.setText(scoreName);
        mIvScoreIcon.setImageDrawable(scoreIcon);
    }

    public void setScore(DuelResult.ScorePart score) {
        int partA = score.partA;
        int partB = score.partB;
        mTvLeftScore.setText(String.valueOf(partA));
        mTvRightScore.setText(String.valueOf(partB));

        // The comparison is strict, so a tie highlights neither bar.
        applyScoreBar(mLeftScoreView, partA, partA > partB);
        applyScoreBar(mRightScoreView, partB, partB > partA);
    }

    public void reset() {
        mTvLeftScore.setText("");
        mTvRightScore.setText("");

        // After reset, both bars sit at 70 percent width with the plain background.
        applyScoreBar(mLeftScoreView, 70, false);
        applyScoreBar(mRightScoreView, 70, false);
    }

    private void applyScoreBar(View scoreBar, int score, boolean highest) {
        scoreBar.setBackgroundResource(highest ? R.drawable.bg_result_love : R.drawable.bg_result_wealth);

        // The cast assumes the bar's parent is a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) scoreBar.getLayoutParams();
        // Multiplying before dividing keeps integer precision: if 88 dp were 264 px, a score of 50
        // gives 264 * 50 / 100 = 132 px. Scores above 100 give bars wider than 88 dp.
        layoutParams.width = DisplayUtils.dp2px(88) * score / 100;
        scoreBar.setLayoutParams(layoutParams);
    }
}
