/*
 * Shows a subscription page with a looping intro video, where the user picks a monthly
 * ("month_pay1") or yearly ("year_pay1") plan and then taps continue to buy it. selectPlan keeps
 * the two plan rows' outlines, the dot selection and isMonthSelected in step. afterBinding
 * preselects the yearly plan, and performBuy reads the flag to choose the product. Three endless
 * animations pulse and sweep around the continue button. The monthly price line and the yearly
 * policy text are read from PriceConfig and redrawn when its flag changes, and a page-index change
 * with the trial enabled closes the page.
 */
package com.dalvavik.secret.aging.ui.purchase;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.billing.ActivityResultBus;
import com.dalvavik.secret.aging.engine.config.AppConfig;
import com.dalvavik.secret.aging.engine.rating.RatingPrompt;
import com.dalvavik.secret.aging.engine.player.PlayerFactory;
import com.dalvavik.secret.aging.support.DisplayUtils;
import com.dalvavik.secret.aging.support.ResourceUtils;
import com.dalvavik.secret.aging.ui.setting.RateDialogFragment;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

public class PurchaseNewActivity extends BaseActivity {

    @BindView(R.id.purchase_video)
    PlayerView mPlayerView;

    @BindView(R.id.tv_buy_month)
    TextView mTvBuyMonth;

    @BindView(R.id.ll_buy_month)
    LinearLayout mLlBuyMonth;

    @BindView(R.id.dot_buy_month)
    View mBuyMonthDot;

    @BindView(R.id.ll_buy_year)
    LinearLayout mLlBuyYear;

    @BindView(R.id.dot_buy_year)
    View mBuyYearDot;

    @BindView(R.id.tv_buy_year)
    TextView mTvBuyYear;

    @BindView(R.id.tv_buy_policy)
    TextView mTvBuyPolicy;

    @BindView(R.id.bg_high_light)
    View mBgHighLight;

    @BindView(R.id.tv_continue)
    TextView mTvContinue;

    @BindView(R.id.iv_arrow)
    ImageView mIvArrow;


    private SimpleExoPlayer player;

    /**
     * Tells performBuy which plan to buy. Only selectPlan writes it, and afterBinding sets it to
     * false (yearly) before the page is shown.
     */
    private boolean isMonthSelected;

    /**
     * Launcher with no extras, since the page reads none.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PurchaseNewActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase_new;
    }

    @Override
    protected void afterBinding() {
        // The player lives from here until onDestroy releases it.
        player = PlayerFactory.createPlayer(this);
        player.prepare(PlayerFactory.createMediaSource(R.raw.purchase_intro));
        player.setPlayWhenReady(true);
        // Restarts the clip at its end, so the background video loops for as long as the page is
        // open.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        // With the controls hidden, the video cannot be paused or sought.
        mPlayerView.setUseController(false);
        mPlayerView.setPlayer(player);
        // Preselects the yearly plan, so tapping continue without choosing buys "year_pay1".
        selectPlan(false);
        // Started once per activity instance, after the views are bound.
        startAnimations();
        updateMonthPrice();
        updatePolicy();
        PriceConfig.getPageFlag().observe(this, this::onPageFlagChanged);

        PriceConfig.getPageIndex().observe(this, this::onPageIndexChanged);

        StatisticsUploader.recordBehavior("subscribe_show", "enter_app");
    }

    private void onPageFlagChanged(Boolean flag) {
        // Redraws both price-dependent texts and ignores the flag value.
        updateMonthPrice();
        updatePolicy();
    }

    /**
     * pageIndex is unused. With the trial enabled, the page closes either through rating dialog
     * code 4, which gets finish as its callback, or at once.
     */
    private void onPageIndexChanged(Integer pageIndex) {
        if (PriceConfig.isTrialEnabled()) {
            if (RatingPrompt.canShowRatingAt(4)) {
                RateDialogFragment.showForCode(getSupportFragmentManager(), 4, this::finish);
            } else {
                finish();
            }
        }
    }

    private void startAnimations() {
        // A highlight sweeps from -40dp to 300dp every 1600ms after an 800ms delay, looping
        // forever.
        ObjectAnimator highlight = ObjectAnimator.ofFloat(mBgHighLight, "translationX", DisplayUtils.dp2px(-40), DisplayUtils.dp2px(300));
        highlight.setRepeatCount(ValueAnimator.INFINITE);
        // The control points (0.25, 0.1) and (0.25, 1) form the well-known "ease" curve, so the
        // sweep starts quickly and slows down near 300dp.
        highlight.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        // The start delay applies only to the first run; later repeats follow each other without a
        // pause.
        highlight.setStartDelay(800);
        highlight.setDuration(1600).start();


        // The four keyframes are spaced evenly over 800ms, about 267ms apart. At 400ms the linear
        // scale is halfway between 1.02 and 0.99, which gives 1.005.
        ObjectAnimator buttonEnlarge = ObjectAnimator.ofFloat(mTvContinue, "scaleX", 1, 1.02f, 0.99f, 1f);
        buttonEnlarge.setRepeatCount(ValueAnimator.INFINITE);
        // The animator drives only scaleX; onScaleUpdate copies each frame's value to scaleY so
        // the button grows evenly.
        buttonEnlarge.addUpdateListener(this::onScaleUpdate);
        buttonEnlarge.setInterpolator(new LinearInterpolator());
        buttonEnlarge.setDuration(800).start();


        // The arrow moves 12dp to the right and back in each 800ms loop and peaks at 400ms, in
        // step with the button pulse, because both start together with the same duration.
        ObjectAnimator arrow = ObjectAnimator.ofFloat(mIvArrow, "translationX", 0, DisplayUtils.dp2px(12), 0);
        arrow.setRepeatCount(ValueAnimator.INFINITE);
        arrow.setInterpolator(new LinearInterpolator());
        arrow.setDuration(800).start();
    }

    private void onScaleUpdate(ValueAnimator animation) {
        // The cast holds because the animator was built with ofFloat.
        Float animatedValue = (Float) animation.getAnimatedValue();
        mTvContinue.setScaleY(animatedValue);
    }

    private void updateMonthPrice() {
        // Fills the monthly row with the "month_pay1" price formatted into first_price.
        String amount = PriceConfig.getPrice("month_pay1");
        mTvBuyMonth.setText(ResourceUtils.getString(R.string.first_price, amount));
    }

    private void updatePolicy() {
        // The policy text uses the yearly price and is parsed as HTML; LinkMovementMethod makes
        // its links respond to taps.
        String amount = PriceConfig.getPrice("year_pay1");
        mTvBuyPolicy.setText(Html.fromHtml(ResourceUtils.getString(R.string.buy_policy,
                amount)));
        mTvBuyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // back press is ignored on this page
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the bus that tracks the purchase started by performBuy.
        ActivityResultBus.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.iv_close)
    void onClose() {
        // Recorded before the rating-or-finish decision, so it runs on both paths.
        AppConfig.getInstance().onPurchasePageClosed();

        StatisticsUploader.recordBehavior("close_subscribe_show", "click",
                "enter_app");

        // The close button uses rating code 1, and the trial-enabled exit uses code 4.
        if (RatingPrompt.canShowRatingAt(1)) {
            RateDialogFragment.showForCode(getSupportFragmentManager(), 1, this::finish);
        } else {
            finish();
        }
    }

    @OnClick(R.id.ll_buy_month)
    void buyMonthClick() {
        selectPlan(true);
    }

    @OnClick(R.id.ll_buy_year)
    void buyYearClick() {
        selectPlan(false);
    }

    /**
     * Keeps the visuals and the flag in one place, so exactly one row has the bg_btn_stroke
     * outline and one dot is selected. Background resource 0 removes the other row's outline.
     */
    private void selectPlan(boolean isMonth) {
        if (isMonth) {
            mLlBuyMonth.setBackgroundResource(R.drawable.bg_btn_stroke);
            mLlBuyYear.setBackgroundResource(0);
            mBuyMonthDot.setSelected(true);
            mBuyYearDot.setSelected(false);
        } else {
            mLlBuyMonth.setBackgroundResource(0);
            mLlBuyYear.setBackgroundResource(R.drawable.bg_btn_stroke);
            mBuyMonthDot.setSelected(false);
            mBuyYearDot.setSelected(true);
        }
        isMonthSelected = isMonth;
    }

    @OnClick(R.id.tv_continue)
    void performBuy() {
        // The product comes from isMonthSelected, and the source tag is always "enter_app".
        ActivityResultBus.launchPurchase(this, "enter_app", isMonthSelected ? "month_pay1" : "year_pay1");
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, and the player is released after it.
        super.onDestroy();
        // Runs after the superclass teardown; the player built in afterBinding is released here.
        player.release();
    }
}
