/*
 * Supplies the home screen list: which age items appear and which are masked is chosen from
 * PriceConfig's trial state or from the FeatureConfig levels. View type 4097 gets a layout whose
 * seek bar animates back and forth and fades a result image until the user touches it. Every other
 * type gets a common layout filled from the item's text, icon and mask flag. The constructor
 * builds the list, and refreshItems can be called again to rebuild it after the trial state or
 * levels change.
 */
package com.dalvavik.secret.aging.adapter;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.model.AgeItem;
import com.dalvavik.secret.aging.common.ItemAdapter;
import com.dalvavik.secret.aging.common.ItemViewHolder;
import com.dalvavik.secret.aging.common.ListItem;
import com.dalvavik.secret.aging.engine.analytics.StatisticsUploader;
import com.dalvavik.secret.aging.engine.config.FeatureConfig;

import java.util.ArrayList;

public class AgeAdapter extends ItemAdapter<AgeItem> {

    public AgeAdapter() {
        refreshItems();
    }

    /**
     * Replaces the whole list rather than patching it, then redraws every row.
     */
    public void refreshItems() {
        items = new ArrayList<>();

        // In trial mode all four items appear and items 2 to 4 are unmasked, whatever the
        // FeatureConfig levels say.
        if (PriceConfig.isTrialEnabled()) {
            items.add(new AgeItem());
            items.add(new AgeItem(2, false));
            items.add(new AgeItem(3, false));
            items.add(new AgeItem(4, false));

        } else {
            FeatureConfig config = FeatureConfig.getInstance();
            int level;

            // a negative level hides the item, a positive one shows the mask
            level = config.getLevel1();
            // The first item takes no mask argument, so level 1 only decides whether it appears.
            if (level >= 0) items.add(new AgeItem());

            level = config.getLevel2();
            if (level >= 0) items.add(new AgeItem(2, level > 0));

            level = config.getLevel3();
            if (level >= 0) items.add(new AgeItem(3, level > 0));

            level = config.getLevel4();
            if (level >= 0) items.add(new AgeItem(4, level > 0));
        }

        notifyDataSetChanged();
    }

    @Override
    protected ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // 4097 is the "older face" item type
        if (viewType == 4097) {
            return createOlderHolder(parent);
        } else {
            return createCommonHolder(parent);
        }
    }

    private ItemViewHolder<ListItem> createOlderHolder(ViewGroup parent) {
        return new ItemViewHolder<ListItem>(parent, R.layout.item_home_older) {
            // One animator per holder, null until the first bind; a recycled holder keeps it, so
            // the null check below creates the animator and the attach listener only once.
            private ValueAnimator progressAnimator;

            @Override
            public void bind(ListItem item, int position) {
                ImageView resultImage = findView(R.id.iv_result);
                SeekBar sb_old_level = findView(R.id.sb_old_level);
                if (progressAnimator == null) {
                    // Counts 0 to 100 over 3 seconds, then runs back down, repeating
                    // indefinitely.
                    progressAnimator = ValueAnimator.ofInt(0, 100).setDuration(3000);
                    progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    progressAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    // Each frame sets the seek bar's progress, which fires the change listener
                    // below and fades the image along with the animation.
                    progressAnimator.addUpdateListener(animation -> updateProgress(sb_old_level, animation));
                    progressAnimator.start();
                    // Paused while the row is off the window, so a recycled row or a closed screen
                    // is not kept running; pause and resume do nothing once a touch cancelled it.
                    sb_old_level.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            progressAnimator.resume();
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            progressAnimator.pause();
                        }
                    });
                }

                // Set again on every bind, replacing the previous listener, so it always writes to
                // this holder's image.
                sb_old_level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Float division maps progress 0 to 100 onto alpha 0 to 1, for example 25
                        // gives 0.25; integer division would give 0 for every value below 100.
                        resultImage.setAlpha(progress / 100f);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Cancelling leaves progressAnimator non-null, so later binds do not
                        // restart it and the user keeps control of the fade for this holder.
                        if (progressAnimator != null && progressAnimator.isRunning()) {
                            progressAnimator.cancel();
                        }
                        // Recorded on every touch start, whether or not the animation was still
                        // running.
                        StatisticsUploader.recordBehavior("check_older_face");
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }

            private static void updateProgress(SeekBar sb, ValueAnimator animation) {
                // ofInt animators yield a boxed Integer, which the cast unboxes.
                int v = (int) animation.getAnimatedValue();
                sb.setProgress(v);
            }
        };
    }

    private ItemViewHolder<AgeItem> createCommonHolder(ViewGroup parent) {
        return new ItemViewHolder<AgeItem>(parent, R.layout.item_home_common) {
            @Override
            public void bind(AgeItem item, int position) {
                setTextRes(R.id.main_content_title, item.titleRes);
                setTextRes(R.id.main_content_desc, item.descRes);
                setImageRes(R.id.main_content_icon, item.iconRes);
                // showMask comes from a level above zero, or is false in trial mode.
                setVisible(R.id.iv_free_mask, item.showMask);
            }
        };
    }
}
