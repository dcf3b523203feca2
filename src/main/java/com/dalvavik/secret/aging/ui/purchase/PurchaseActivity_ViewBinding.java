/*
 * Connects PurchaseActivity's layout to its fields and click handlers. It looks up the video view
 * and the policy text by id and attaches debounced click listeners that call onClose and
 * performBuy. Each lookup is a required one, so a layout missing any of these ids throws while
 * binding.
 */
package com.dalvavik.secret.aging.ui.purchase;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.common.BaseActivity_ViewBinding;
import com.google.android.exoplayer2.ui.PlayerView;

public class PurchaseActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PurchaseActivity target;

    private View viewClose;

    private View viewFreeTrail;

    public PurchaseActivity_ViewBinding(final PurchaseActivity target, View source) {
        super(target, source);

        this.target = target;

        // Finds the view and checks its type in one step, so a view of another class fails here
        // instead of at first use.
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.purchase_video, "field 'mPlayerView'", PlayerView.class);
        target.mTvBuyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_buy_policy, "field 'mTvBuyPolicy'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClose'");
        viewClose = view;
        // The debouncing listener ignores a click that arrives in the same frame as an earlier
        // one, so a quick double tap calls onClose once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_free_trail, "method 'performBuy'");
        viewFreeTrail = view;
        // The tapped view is passed through to match performBuy's View parameter.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.performBuy(v);
            }
        });
    }
}
