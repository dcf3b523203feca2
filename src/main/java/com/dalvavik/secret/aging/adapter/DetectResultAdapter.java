/*
 * Builds the results list from a bundled JSON resource: a header entry made from the given name
 * and birthday, followed by the entries DetectResultList produces for it. View type 4099 binds
 * that header, showing a cached avatar, the name, a label and four scores. Every other row binds a
 * title and an expandable description, with a "more" button whose visibility depends on the expand
 * state.
 */
package com.dalvavik.secret.aging.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.model.DetectResult;
import com.dalvavik.secret.aging.model.DetectResultList;
import com.dalvavik.secret.aging.model.ResultItem;
import com.dalvavik.secret.aging.common.ItemAdapter;
import com.dalvavik.secret.aging.common.ItemViewHolder;
import com.dalvavik.secret.aging.common.ListItem;
import com.dalvavik.secret.aging.support.ImageLoader;
import com.dalvavik.secret.aging.support.ResourceUtils;
import com.dalvavik.secret.aging.widget.DetectScoreView;
import com.dalvavik.secret.aging.widget.ExpandableTextView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DetectResultAdapter extends ItemAdapter<ListItem> {

    public DetectResultAdapter(String name, String birthday) {
        // Reads and parses the resource synchronously in the constructor; if the text is empty,
        // Gson returns null and buildItems then throws NullPointerException.
        String json = ResourceUtils.readRawResourceText(R.raw.detect_result);
        Gson gson = new Gson();
        DetectResultList resultList = gson.fromJson(json, DetectResultList.class);

        items = new ArrayList<>();

        // Added first, so it sits at position 0, and it is also passed to buildItems.
        DetectResult detectResult = new DetectResult(name, birthday);
        items.add(detectResult);

        items.addAll(resultList.buildItems(detectResult));
    }

    @Override
    protected ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // 4099 is the overview item type
        if (viewType == 4099) {
            return createOverviewHolder(parent);
        } else {
            return createCommonHolder(parent);
        }
    }

    private ItemViewHolder<DetectResult> createOverviewHolder(ViewGroup parent) {
        return new ItemViewHolder<DetectResult>(parent, R.layout.item_detect_result_overview) {

            @Override
            public void bind(DetectResult item, int position) {
                ImageView iv_avatar = findView(R.id.iv_avatar);

                // Loads the same fixed cache name on every bind, not a value taken from the item.
                ImageLoader.loadFromCache(iv_avatar, "detect.jpg");

                setText(R.id.tv_name, item.getName());
                setText(R.id.tv_birthday, item.getLabel());
                // The four score views take trait A to D in the order love, wealth, career,
                // health.
                setScoreView(R.id.score_love, item.getTraitA());
                setScoreView(R.id.score_wealth, item.getTraitB());
                setScoreView(R.id.score_career, item.getTraitC());
                setScoreView(R.id.score_health, item.getTraitD());
            }

            private void setScoreView(int viewId, int score) {
                DetectScoreView scoreView = findView(viewId);
                scoreView.setScore(score);
            }
        };
    }

    private ItemViewHolder<ResultItem> createCommonHolder(ViewGroup parent) {
        return new ItemViewHolder<ResultItem>(parent, R.layout.item_detect_result_common) {

            @Override
            public void bind(ResultItem item, int position) {
                setText(R.id.tv_result_title, item.getTitle());

                ExpandableTextView tv_content = findView(R.id.tv_result_content);
                tv_content.setText(item.getDescription());

                // The item's state is applied before the button's visibility is chosen, so a
                // recycled row shows the state of its current item.
                int state = tv_content.applyExpandState(item);

                TextView tv_more = findView(R.id.tv_result_more);
                // the "more" button is only shown when the text overflows (state 1)
                tv_more.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
                // Re-attached on each bind, so a click expands the item bound now and not one from
                // a previous bind.
                tv_more.setOnClickListener(v -> onMoreClick(tv_content, item, v));
            }

            private static void onMoreClick(ExpandableTextView expandable, ResultItem item, View v) {
                expandable.expand(item, v);
            }
        };
    }
}
