/*
 * A three-way selector that inflates its child layout into itself and binds it through
 * ButterKnife. Each option is a group of three views: container, pointer and label. A click on a
 * container marks its group selected and the other two deselected, reports the choice as an int to
 * an optional listener and records an analytics event. After any click exactly one group is
 * selected.
 */
package com.dalvavik.secret.aging.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Action;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;

import java.util.List;

public class GenderSelectLayout extends FrameLayout {

    /**
     * These are package-private so the generated binding class can assign them; each list holds
     * the container, pointer and label of one option.
     */
    @BindViews({R.id.fl_boy, R.id.pointer_boy, R.id.tv_boy})
    List<View> mBoyViews;
    @BindViews({R.id.fl_girl, R.id.pointer_girl, R.id.tv_girl})
    List<View> mGirlViews;
    @BindViews({R.id.fl_either, R.id.pointer_either, R.id.tv_either})
    List<View> mEitherViews;

    private OnGenderChangeListener changeListener;

    /**
     * Method-reference Actions for ViewCollections.run, which applies them to every view in a
     * group.
     */
    private static final Action<View> SELECT = GenderSelectLayout::select;

    private static final Action<View> DESELECT = GenderSelectLayout::deselect;

    public GenderSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static void select(View view, int index) {
        view.setSelected(true);
    }

    private static void deselect(View view, int index) {
        view.setSelected(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation must come before ButterKnife.bind, which looks up the bound ids among the
        // inflated children and fails if any is absent.
        inflate(getContext(), R.layout.layout_gender_select, this);
        ButterKnife.bind(this);
    }

    /**
     * Codes passed to the listener are 0 for boy, 1 for girl and 2 for either. The other two
     * groups are cleared so that the selection stays exclusive.
     */
    @OnClick(R.id.fl_either)
    void onEitherClick() {
        ViewCollections.run(mEitherViews, SELECT);
        ViewCollections.run(mBoyViews, DESELECT);
        ViewCollections.run(mGirlViews, DESELECT);
        if (null != changeListener) {
            changeListener.onChange(2);
        }
        StatisticsUploader.recordBehavior("choose_gender", "either");
    }

    @OnClick(R.id.fl_boy)
    void onBoyClick() {
        ViewCollections.run(mBoyViews, SELECT);
        ViewCollections.run(mEitherViews, DESELECT);
        ViewCollections.run(mGirlViews, DESELECT);
        if (null != changeListener) {
            changeListener.onChange(0);
        }
        StatisticsUploader.recordBehavior("choose_gender", "boy");
    }

    @OnClick(R.id.fl_girl)
    void onGirlClick() {
        ViewCollections.run(mGirlViews, SELECT);
        ViewCollections.run(mEitherViews, DESELECT);
        ViewCollections.run(mBoyViews, DESELECT);
        if (null != changeListener) {
            changeListener.onChange(1);
        }
        StatisticsUploader.recordBehavior("choose_gender", "girl");
    }

    /**
     * Replaces any earlier listener; null stops notifications, because each click checks for it.
     */
    public void setOnSelectedChangeListener(OnGenderChangeListener listener) {
        changeListener = listener;
    }

    public interface OnGenderChangeListener {
        void onChange(int selected);
    }
}
