/*
 * Shows a subscription offer over a looping intro video, with one button that starts the yearly
 * "year_pay1" purchase and a close icon. afterBinding builds the player, fills the policy text and
 * subscribes to two PriceConfig observables: a flag change redraws the yearly price, and a
 * page-index change closes the page whenever the trial is enabled. Purchases are started through
 * ActivityResultBus.launchPurchase, and their results come back through onActivityResult, which
 * hands them to the same bus. Closing records an analytics event and may go through a rating
 * dialog before the page finishes.
 */
package com.dalvavik.secret.aging.ui.purchase;

import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.engine.billing.ActivityResultBus;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.config.AppConfig;
import com.dalvavik.secret.aging.engine.rating.RatingPrompt;
import com.dalvavik.secret.aging.engine.player.PlayerFactory;
import com.dalvavik.secret.aging.support.ResourceUtils;
import com.dalvavik.secret.aging.ui.setting.RateDialogFragment;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

public class PurchaseActivity extends BaseActivity {

    @BindView(R.id.purchase_video)
    PlayerView mPlayerView;

    @BindView(R.id.tv_buy_policy)
    TextView mTvBuyPolicy;

    /**
     * Owned by this activity from afterBinding until onDestroy; it is null before afterBinding
     * runs.
     */
    private SimpleExoPlayer player;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase;
    }

    @Override
    protected void afterBinding() {
        // The player is created here and released in onDestroy; every page built by afterBinding
        // must reach onDestroy to free it.
        player = PlayerFactory.createPlayer(this);
        // The clip comes from a raw resource; setPlayWhenReady starts it as soon as it is
        // buffered, and REPEAT_MODE_ALL restarts it at its end so it loops while the page is open.
        player.prepare(PlayerFactory.createMediaSource(R.raw.purchase_intro));
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        // Hiding the controls leaves the user no way to pause or seek the background video.
        mPlayerView.setUseController(false);
        mPlayerView.setPlayer(player);
        // Draws the price text once now; the flag observer below redraws it whenever the flag
        // changes.
        updatePolicy();
        PriceConfig.getPageFlag().observe(this, this::onPageFlagChanged);

        PriceConfig.getPageIndex().observe(this, this::onPageIndexChanged);

        // "enter_app" is the same source tag used by the close event and the purchase launch, so
        // show, close and buy events share one tag.
        StatisticsUploader.recordBehavior("subscribe_show", "enter_app");
    }

    /**
     * The flag value is ignored; any change just re-reads the yearly price.
     */
    private void onPageFlagChanged(Boolean flag) {
        updatePolicy();
    }

    /**
     * pageIndex itself is unused; only PriceConfig.isTrialEnabled decides. When it is enabled, the
     * page closes through rating dialog code 4 if RatingPrompt allows it, otherwise directly.
     */
    private void onPageIndexChanged(Integer pageIndex) {
        if (PriceConfig.isTrialEnabled()) {
            if (RatingPrompt.canShowRatingAt(4)) {
                // finish is handed to the rating dialog as its callback instead of being called
                // here, so the page stays under the dialog until that callback runs.
                RateDialogFragment.showForCode(getSupportFragmentManager(), 4, this::finish);
            } else {
                finish();
            }
        }
    }

    private void updatePolicy() {
        // The yearly price is formatted into the buy_policy string, and the result is parsed as
        // HTML so that links in the text become spans.
        String amount = PriceConfig.getPrice("year_pay1");
        mTvBuyPolicy.setText(Html.fromHtml(ResourceUtils.getString(R.string.buy_policy,
                amount)));
        // Without LinkMovementMethod, the link spans produced by Html.fromHtml would be drawn but
        // would not react to taps.
        mTvBuyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // back press is ignored on this page
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the shared bus, which routes it to the purchase flow started by
        // launchPurchase.
        ActivityResultBus.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.iv_close)
    void onClose() {
        // Runs before the rating-or-finish decision, so the close is recorded even if the rating
        // dialog is shown.
        AppConfig.getInstance().onPurchasePageClosed();

        StatisticsUploader.recordBehavior("close_subscribe_show", "click",
                "enter_app");

        // Uses rating code 1 for the close button, while the trial-enabled path above uses code 4,
        // so the two exits are told apart.
        if (RatingPrompt.canShowRatingAt(1)) {
            RateDialogFragment.showForCode(getSupportFragmentManager(), 1, this::finish);
        } else {
            finish();
        }
    }

    @OnClick(R.id.tv_free_trail)
    void performBuy(View v) {
        // Always buys the yearly product, and the tapped view is not used.
        ActivityResultBus.launchPurchase(this, "enter_app", "year_pay1");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release stops the looping playback and frees ExoPlayer's resources; the player must not
        // be used after this.
        player.release();
    }
}
