/*
 * Shows the duel result page: the two cached photos, both scores, a win marker and four per-part
 * scores, or blanked values under a blur while the user is locked. BeautyDuelActivity calls
 * showDuelImages once the second photo is adjusted, and setScores when the scan finishes.
 * setScores keeps a DuelResult that showScores reads later, including when a price-config update
 * arrives. Done, the close click and back all go through exitWithRating, which may show a rating
 * dialog before opening the main screen. Retry returns to the first page, and each exit records a
 * behavior event under the activity's name.
 */
package com.dalvavik.secret.aging.ui.scan.duel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseFragment;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.rating.RatingPrompt;
import com.dalvavik.secret.aging.model.DuelResult;
import com.dalvavik.secret.aging.support.DisplayUtils;
import com.dalvavik.secret.aging.support.ImageLoader;
import com.dalvavik.secret.aging.ui.main.MainActivity;
import com.dalvavik.secret.aging.ui.purchase.PurchaseDialog;
import com.dalvavik.secret.aging.ui.scan.base.BaseScanActivity;
import com.dalvavik.secret.aging.ui.setting.RateDialogFragment;
import com.dalvavik.secret.aging.widget.BlurringView;
import com.dalvavik.secret.aging.widget.PkResultItemView;

public class DuelResultFragment extends BaseFragment<BaseScanActivity> implements BlurringView.BlurClickListener {

    @BindView(R.id.iv_left)
    ImageView mIvLeft;
    @BindView(R.id.iv_right)
    ImageView mIvRight;
    @BindView(R.id.iv_win)
    ImageView mIvWin;
    @BindView(R.id.tv_left_score)
    TextView mTvLeftScore;
    @BindView(R.id.tv_right_score)
    TextView mTvRightScore;
    @BindView(R.id.pk_result_skin)
    PkResultItemView mSkinItem;
    @BindView(R.id.pk_result_eyes)
    PkResultItemView mEyesItem;
    @BindView(R.id.pk_result_nose)
    PkResultItemView mNoseItem;
    @BindView(R.id.pk_result_mouth)
    PkResultItemView mMouthItem;
    @BindView(R.id.blur_view)
    BlurringView mBlurringView;

    /**
     * Set only by setScores and null before that, so showScores returns early and a config update
     * cannot show scores before a scan has finished.
     */
    private DuelResult result;

    static DuelResultFragment newInstance() {
        return new DuelResultFragment();
    }

    @Override
    protected void onViewInflated(View view) {
        mBlurringView.setOnClickCallback(this);

        // The page-index LiveData is observed only when trial is off at inflation. The fragment is
        // the lifecycle owner, so updates stop with the fragment.
        if (!PriceConfig.isTrialEnabled()) {
            PriceConfig.getPageIndex().observe(this, this::onScoresReady);
        }
    }

    /**
     * The index value is ignored. Scores are shown only if trial is enabled by the time a value
     * arrives, which rechecks the flag tested at inflation.
     */
    private void onScoresReady(Integer index) {
        if (PriceConfig.isTrialEnabled()) {
            showScores();
            StatisticsUploader.recordBehavior("enter_result_page", activity.getName());
        }
    }

    /**
     * Reads the files saved by the two adjust pages under the same names, duel_one.jpg and
     * duel_two.jpg.
     */
    void showDuelImages() {
        ImageLoader.loadFromCache(mIvLeft, "duel_one.jpg");
        ImageLoader.loadFromCache(mIvRight, "duel_two.jpg");
    }

    @OnClick(R.id.tv_result_done)
    void done() {
        exitWithRating();
        StatisticsUploader.recordBehavior("close_result_page", activity.getName(), "done");
    }

    @OnClick(R.id.tv_result_retry)
    void retry() {
        activity.goToFirstPage();
        StatisticsUploader.recordBehavior("close_result_page", activity.getName(), "retry");
    }

    /**
     * The result is stored before the lock check, so showScores can use it later even when the
     * locked branch blanks the views now.
     */
    void setScores(float left, float right) {
        result = new DuelResult(left, right);
        if (activity.isUnlocked()) {
            showScores();
        } else {
            showEmptyScores();
        }
    }

    private void showScores() {
        if (result == null) return;
        mTvLeftScore.setText(result.getScoreA());
        mTvRightScore.setText(result.getScoreB());
        // The marker moves 100 dp left when A's score is at least B's, so a tie goes to the left
        // person. For example, 80 against 80 gives -100 dp, and 70 against 85 gives +100 dp.
        mIvWin.setTranslationX(DisplayUtils.dp2px(result.isScoreAAtLeastB() ? -100 : 100));
        mIvWin.setVisibility(View.VISIBLE);
        mSkinItem.setScore(result.firstPart);
        mEyesItem.setScore(result.secondPart);
        mNoseItem.setScore(result.thirdPart);
        mMouthItem.setScore(result.fourthPart);
        mBlurringView.hideBlurBackground();
    }

    /**
     * Clears every value view and sets a blur background taken from the root view; showScores is
     * what removes that blur.
     */
    private void showEmptyScores() {
        mTvLeftScore.setText("");
        mTvRightScore.setText("");
        mIvWin.setVisibility(View.GONE);
        mSkinItem.reset();
        mEyesItem.reset();
        mNoseItem.reset();
        mMouthItem.reset();
        mBlurringView.setIvBlurBg(rootView);
    }

    @Override
    public void onCloseClick() {
        exitWithRating();
        StatisticsUploader.recordBehavior("close_result_page", activity.getName(), "click");
    }

    private void goToMain() {
        MainActivity.start(activity);
    }

    /**
     * If trial is on and a rating may show, the result-close dialog appears. Otherwise an unlocked
     * user may get the code-2 dialog. Failing both, the main screen opens at once; the dialogs
     * receive goToMain as their callback.
     */
    private void exitWithRating() {
        Runnable callback = this::goToMain;

        if (PriceConfig.isTrialEnabled() && RatingPrompt.canShowRating()) {
            RateDialogFragment.showOnResultClose(getFragmentManager(), callback);
        } else if (activity.isUnlocked() && RatingPrompt.canShowRatingAt(2)) {
            RateDialogFragment.showForCode(getFragmentManager(), 2, callback);
        } else {
            callback.run();
        }
    }

    /**
     * Reached from the blur overlay while locked; it opens the purchase dialog for this activity.
     */
    @Override
    public void onGetResultClick() {
        PurchaseDialog.show(getFragmentManager(), activity.getName(), false);
        StatisticsUploader.recordBehavior("click_get_result", activity.getName());
    }

    /**
     * Returning true consumes back, so the activity does not step to an earlier page. The event
     * name depends on whether the user is unlocked.
     */
    @Override
    public boolean handleBack() {
        exitWithRating();
        StatisticsUploader.recordBehavior(activity.isUnlocked() ? "close_result_page" : "close_get_result_page",
                activity.getName(), "back");
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_duel_result;
    }
}
