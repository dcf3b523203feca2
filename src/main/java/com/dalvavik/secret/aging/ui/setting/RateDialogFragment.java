/*
 * Star-rating dialog. Each static show method creates a new instance, sets source for analytics,
 * shows the dialog and records a rate_show event. When the user picks stars, the rating is rounded
 * to a whole number of at least one. Four or five stars dismiss the dialog and open the Play Store
 * after a short delay, while lower values reveal a feedback link. Every user rating is recorded
 * and marks the prompt as rated. Set source before show, because the later events read it.
 */
package com.dalvavik.secret.aging.ui.setting;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseDialogFragment2;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.rating.RatingPrompt;
import com.dalvavik.secret.aging.support.AppConfig2;
import com.dalvavik.secret.aging.support.RxUtils;

/**
 * Google Play Store 评分的弹框
 */
public class RateDialogFragment extends BaseDialogFragment2<AppCompatActivity> {

    @BindView(R.id.rb_app_rating)
    RatingBar mRatingBar;
    @BindView(R.id.tv_send_feedback)
    TextView mTvFeedback;

    private String source;

    public static void showQuit(FragmentManager fragmentManager) {
        RateDialogFragment dialog = new RateDialogFragment();
        dialog.source = "quit";
        dialog.show(fragmentManager, "RateDialogFragment");
        RatingPrompt.incrementRatingShowCount();
        StatisticsUploader.recordBehavior("rate_show", "quit");
    }

    public static void showOnResultClose(FragmentManager fragmentManager, Runnable dismissAction) {
        RateDialogFragment dialog = new RateDialogFragment();
        dialog.dismissAction = dismissAction;
        dialog.source = "close_result_page";
        dialog.show(fragmentManager, "RateDialogFragment");
        RatingPrompt.incrementRatingShowCount();
        StatisticsUploader.recordBehavior("rate_show", "close_result_page");
    }

    /**
     * Unlike the other two show methods, this one does not call
     * RatingPrompt.incrementRatingShowCount. The source here is the code as text, so 7 becomes
     * "7".
     */
    public static void showForCode(FragmentManager fragmentManager, int code, Runnable dismissAction) {
        RateDialogFragment dialog = new RateDialogFragment();
        dialog.dismissAction = dismissAction;
        dialog.source = String.valueOf(code);
        dialog.show(fragmentManager, "RateDialogFragment");
        StatisticsUploader.recordBehavior("rate_show", String.valueOf(code));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rate_dialog;
    }

    @Override
    protected void afterBinding() {
        mRatingBar.setOnRatingBarChangeListener(this::onRatingChanged);
    }

    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The setRating call below fires this listener again with fromUser false. This guard stops
        // that second call from rounding and recording a second time.
        if (fromUser) {
            // Rounds half up and lifts zero to one. For example, 3.5 gives 4 and takes the Play
            // path, 3.4 gives 3, and 0.2 gives 0, which max raises to 1.
            int stars = Math.max((int) (rating + 0.5f), 1);
            ratingBar.setRating(stars);
            if (stars >= 4) {
                Toast.makeText(activity, R.string.rate_to_GP_toast, Toast.LENGTH_SHORT).show();
                StatisticsUploader.recordBehavior("rate_GP", source);
                dismissAllowingStateLoss();
                // The Play Store opens 100 ms after dismissal is requested. It goes through the
                // activity, not through this fragment's views.
                RxUtils.runDelayed(100L, this::openGooglePlay);
            } else {
                mTvFeedback.setVisibility(View.VISIBLE);
            }
            StatisticsUploader.recordBehavior("rate_star", String.valueOf(stars), source);
            RatingPrompt.markRated();
        }
    }

    private void openGooglePlay() {
        AppConfig2.openGooglePlay(activity);
    }

    @OnClick({R.id.tv_send_feedback, R.id.iv_pop_close})
    void onClose(View view) {
        // Both the feedback link and the close icon dismiss the dialog. Only the link sends
        // feedback and records a user_feedback event.
        if (view.getId() == R.id.tv_send_feedback) {
            AppConfig2.sendFeedback(activity);
            StatisticsUploader.recordBehavior("user_feedback", "rate_show");
        }
        dismissAllowingStateLoss();
    }

    @Override
    protected boolean handleBack() {
        return true;
    }
}
