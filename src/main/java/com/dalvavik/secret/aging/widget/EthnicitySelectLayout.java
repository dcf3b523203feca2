/*
 * Clickable panel listing five ethnicity options and a label showing the current choice. show
 * stores the listener, makes the panel visible and grows it with a circular reveal. Picking an
 * option dims the others, puts a check icon on the chosen one, copies its text to the label,
 * reports the choice and an analytics event, and then closes. Closing, whether by choice or by
 * tapping the label, runs the reveal in reverse and sets the panel to GONE when the animation
 * ends.
 */
package com.dalvavik.secret.aging.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.support.DisplayUtils;

import java.util.List;

public class EthnicitySelectLayout extends FrameLayout {

    @BindViews(value = {
            R.id.tv_white_ca, R.id.tv_white_me, R.id.tv_asian_east,
            R.id.tv_asian_south, R.id.tv_black
    }) List<TextView> mEthnicityViews;
    @BindView(R.id.tv_either) TextView mTvEither;

    private SelectListener selectListener;

    public EthnicitySelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the panel consume touches, so they do not reach views underneath
        // it.
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.layout_ethnicity_select, this);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_either)
    void onCloseSelect() {
        animateReveal(false);
    }

    @OnClick({
            R.id.tv_white_ca, R.id.tv_white_me, R.id.tv_asian_east,
            R.id.tv_asian_south, R.id.tv_black
    })
    void onEthnicityClick(TextView view) {
        // Every option is reset, the chosen one included: the chosen text gets full opacity and
        // the rest get the same color at 0x80 alpha, and all drawables are cleared.
        ViewCollections.run(mEthnicityViews, (ethnicityView, index) -> {
            highlightEthnicity(view, ethnicityView, index);
        });
        mTvEither.setText(view.getText());
        // The check icon is set after the reset loop, because the loop clears the drawable on the
        // chosen view as well.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ethnicity_choose, 0);
        if (selectListener != null) {
            // The tag holds the ethnicity index and the analytics value, separated by '-'.
            String[] splits = ((String) view.getTag()).split("-");
            selectListener.onSelect(view.getText().toString(), Integer.parseInt(splits[0]));
            StatisticsUploader.recordBehavior("choose_ethnicity", splits[1]);
        }
        animateReveal(false);
    }

    private static void highlightEthnicity(TextView selectedView, TextView targetView, int index) {
        if (selectedView.getId() == targetView.getId()) {
            targetView.setTextColor(0xff4a4a4a);
        } else {
            targetView.setTextColor(0x804a4a4a);
        }
        targetView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void show(SelectListener listener) {
        selectListener = listener;
        // The panel is made visible before the reveal starts, so the animation has something to
        // draw.
        setVisibility(VISIBLE);
        animateReveal(true);
    }

    private void animateReveal(boolean show) {
        Animator animator;
        // The reveal is centered 140 dp from the left edge at the top and grows from radius 0 to
        // 240 dp; the hide branch swaps the two radii.
        animator = ViewAnimationUtils.createCircularReveal(this, DisplayUtils.dp2px(140), 0, 0, DisplayUtils.dp2px(240));
        if (!show) {
            animator = ViewAnimationUtils.createCircularReveal(this, DisplayUtils.dp2px(140),
                    0, DisplayUtils.dp2px(240), 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is applied only when the shrinking animation ends, so that the
                    // animation stays visible.
                    setVisibility(GONE);
                }
            });
        }
        // Cubic easing over 600 ms is used for both directions.
        animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        animator.setDuration(600);
        animator.start();
    }

    public interface SelectListener {
        void onSelect(String raceTitle, int racePosition);
    }

}
