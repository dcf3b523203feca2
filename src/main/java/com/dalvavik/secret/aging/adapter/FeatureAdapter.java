/*
 * Feeds a fixed list: one 4101 "try" entry followed by three feature cards of type 4098. Both
 * holders branch on trialMode, a copy of PriceConfig.isTrialEnabled taken at construction and
 * refreshed only by refreshTrialState. In trial mode the try entry shows its title and price text,
 * and each card shows its own description with a free-trial badge. Otherwise those views are
 * hidden and every card shows the same shared description.
 */
package com.dalvavik.secret.aging.adapter;

import android.view.ViewGroup;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.ItemAdapter;
import com.dalvavik.secret.aging.common.ItemViewHolder;
import com.dalvavik.secret.aging.common.ListItem;
import com.dalvavik.secret.aging.support.ResourceUtils;

import java.util.ArrayList;

public class FeatureAdapter extends ItemAdapter<ListItem> {

    /**
     * Read once in the constructor and shared by all three cards when trialMode is false.
     */
    private String commonDesc;
    /**
     * Holders read this copy, not PriceConfig, so a trial change shows only after
     * refreshTrialState.
     */
    private boolean trialMode;

    public FeatureAdapter() {
        commonDesc = loadCommonDesc();
        trialMode = PriceConfig.isTrialEnabled();

        items = new ArrayList<>();
        // 4101 is the "try for free" item type
        items.add(new ListItem(4101));

        // Arguments are title, description, icon and card background, in that order.
        items.add(new FeatureItem(R.string.baby_title, R.string.baby_describe, R.drawable.ic_feature_baby, R.drawable.bg_btn_solid_blue));
        items.add(new FeatureItem(R.string.future_title, R.string.future_describe, R.drawable.ic_feature_future, R.drawable.bg_btn_solid_purple));
        items.add(new FeatureItem(R.string.beauty_title, R.string.beauty_describe, R.drawable.ic_feature_beauty, R.drawable.bg_btn_solid_gold));
    }

    /**
     * Call after PriceConfig's page index changes; every row is rebound because both layouts
     * depend on the flag.
     */
    public void refreshTrialState() {
        trialMode = PriceConfig.isTrialEnabled();
        notifyDataSetChanged();
    }

    private static class FeatureItem extends ListItem {
        int titleRes;
        int descRes;
        int iconRes;
        int backgroundRes;

        FeatureItem(int titleRes, int descRes, int iconRes, int backgroundRes) {
            // 4098 is not 4101, so createHolder sends these cards to the common holder.
            super(4098);
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.iconRes = iconRes;
            this.backgroundRes = backgroundRes;
        }
    }

    private String loadCommonDesc() {
        return ResourceUtils.getString(R.string.feature_common_desc, "");
    }

    @Override
    protected ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // Any type other than 4101 must be a FeatureItem, because the common holder binds it as
        // one.
        if (viewType == 4101) {
            return createTryHolder(parent);
        } else {
            return createCommonHolder(parent);
        }
    }

    private ItemViewHolder<ListItem> createTryHolder(ViewGroup parent) {
        return new ItemViewHolder<ListItem>(parent, R.layout.item_feature_try) {
            @Override
            public void bind(ListItem item, int position) {
                // Set on every bind in both modes; outside trial mode the view is hidden by the
                // else branch.
                setText(R.id.tv_price_describe, ResourceUtils.getString(R.string.feature_try_for_free_desc, ""));

                if (trialMode) {
                    showViews(R.id.tv_title, R.id.tv_price_describe);
                    setTextRes(R.id.tv_try_for_free, R.string.try_now);
                } else {
                    hideViews(R.id.tv_title, R.id.tv_price_describe);
                    setTextRes(R.id.tv_try_for_free, R.string.feature_try_for_free);
                }
            }
        };
    }

    private ItemViewHolder<FeatureItem> createCommonHolder(ViewGroup parent) {
        return new ItemViewHolder<FeatureItem>(parent, R.layout.item_feature_common) {
            @Override
            public void bind(FeatureItem item, int position) {
                setTextRes(R.id.more_content_title, item.titleRes);
                setImageRes(R.id.more_content_icon, item.iconRes);
                setBackgroundRes(R.id.more_content_card_bg, item.backgroundRes);

                if (trialMode) {
                    setTextRes(R.id.more_content_desc, item.descRes);
                    showViews(R.id.tv_free_trail);

                } else {
                    // The same shared text replaces each card's own description resource.
                    setText(R.id.more_content_desc, commonDesc);
                    hideViews(R.id.tv_free_trail);
                }
            }
        };
    }
}
