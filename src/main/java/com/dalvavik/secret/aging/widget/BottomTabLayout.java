/*
 * Two-tab bottom bar that inflates its own layout and tracks the current tab only through the
 * selected state of mIvHome and mIvMore. A click on the inactive tab swaps that state, slides the
 * shared background, grows and fades in the new tab's highlight while shrinking the old one, and
 * then notifies TabClickListener. A click on the active tab returns early and fires no callback.
 */
package com.dalvavik.secret.aging.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.support.DisplayUtils;

public class BottomTabLayout extends FrameLayout {

    @BindView(R.id.iv_home)
    ImageView mIvHome;
    @BindView(R.id.iv_home_bg)
    ImageView mIvHomeBg;
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    @BindView(R.id.iv_more_bg)
    ImageView mIvMoreBg;
    @BindView(R.id.tab_bg)
    ImageView mIvBackground;

    private TabClickListener tabClickListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View.inflate(getContext(), R.layout.layout_bottom_tab, this);
        ButterKnife.bind(this);
        // Home starts as the selected tab, so the first home click does nothing and the first more
        // click switches tabs.
        mIvHome.setSelected(true);
        mIvMore.setSelected(false);
    }

    @OnClick(R.id.tab_home)
    public void onHomeClick() {
        // The selected flag is the guard, so repeated clicks on the current tab never restart the
        // animations or repeat the callback.
        if (mIvHome.isSelected()) {
            return;
        }
        mIvHome.setSelected(true);
        mIvMore.setSelected(false);
        // translationX 0 moves the background back to its layout position under the home tab.
        mIvBackground.animate()
                .translationX(0)
                .start();
        mIvHomeBg.animate()
                .scaleX(1.f)
                .scaleY(1.f)
                .alpha(1.f)
                .start();
        mIvMoreBg.animate()
                .scaleX(0.f)
                .scaleY(0.f)
                .alpha(0.f)
                .start();
        // The listener runs as soon as the animations start, not when they finish.
        if (tabClickListener != null) {
            tabClickListener.onHomeClick();
        }
    }

    @OnClick(R.id.tab_more)
    void onMoreClick() {
        if (mIvMore.isSelected()) {
            return;
        }
        mIvMore.setSelected(true);
        mIvHome.setSelected(false);
        mIvBackground.animate()
                .translationX(DisplayUtils.dp2px(180.f))
                .start();
        mIvHomeBg.animate()
                .scaleX(0.f)
                .scaleY(0.f)
                .alpha(0.f)
                .start();
        mIvMoreBg.animate()
                .scaleX(1.f)
                .scaleY(1.f)
                .alpha(1.f)
                .start();
        if (tabClickListener != null) {
            tabClickListener.onMoreClick();
        }
    }

    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * onFinishInflate runs only for XML inflation, so an instance built with this constructor
     * never inflates its children or binds its fields.
     */
    protected BottomTabLayout(Context context) {
        super(context);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface TabClickListener {

        void onHomeClick();

        void onMoreClick();

    }

}
