/*
 * Builds both home lists and wires the settings button, and routes each row click to a scan screen
 * or the purchase dialog. On a fresh start it opens the paywall. After that, each change of
 * PriceConfig.getPageIndex refreshes both adapters, so rows and cards follow the purchase state.
 */
package com.dalvavik.secret.aging.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.adapter.AgeAdapter;
import com.dalvavik.secret.aging.adapter.FeatureAdapter;
import com.dalvavik.secret.aging.common.BaseActivity;
import com.dalvavik.secret.aging.common.ItemAdapter;
import com.dalvavik.secret.aging.common.ItemClickHelper;
import com.dalvavik.secret.aging.common.ListItem;
import com.dalvavik.secret.aging.engine.abtest.AbTestUser;
import com.dalvavik.secret.aging.engine.rating.RatingPrompt;
import com.dalvavik.secret.aging.model.AgeItem;
import com.dalvavik.secret.aging.ui.purchase.PurchaseActivity;
import com.dalvavik.secret.aging.ui.purchase.PurchaseDialog;
import com.dalvavik.secret.aging.ui.purchase.PurchaseNewActivity;
import com.dalvavik.secret.aging.ui.scan.baby.BabyPredictorActivity;
import com.dalvavik.secret.aging.ui.scan.detect.DetectActivity;
import com.dalvavik.secret.aging.ui.scan.duel.BeautyDuelActivity;
import com.dalvavik.secret.aging.ui.scan.older.MakeOlderActivity;
import com.dalvavik.secret.aging.ui.setting.RateDialogFragment;
import com.dalvavik.secret.aging.ui.setting.SettingActivity;
import com.dalvavik.secret.aging.widget.BottomTabLayout;

/**
 * Home screen: the home page (AgeAdapter) and the more page (FeatureAdapter), switched by the
 * bottom tabs. Entering the app opens the paywall that the A/B user type picks.
 */
public class MainActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Returns to the one home screen and closes the pages above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated with saved state, as after rotation, so the
        // paywall opens once per fresh start.
        if (savedInstanceState == null) {
            // Only the exact type "b" gets PurchaseNewActivity; any other value, null included,
            // opens PurchaseActivity.
            if ("b".equals(AbTestUser.getInstance().getUserType())) {
                PurchaseNewActivity.start(this);
            } else {
                startActivity(new Intent(this, PurchaseActivity.class));
            }
        }
    }

    @Override
    protected void afterBinding() {
        AgeAdapter ageAdapter = new AgeAdapter();
        FeatureAdapter featureAdapter = new FeatureAdapter();
        // Both pages are built at once and the tabs only toggle visibility, so neither list is
        // rebuilt when switching.
        RecyclerView home = setupPage(R.id.rv_home, ageAdapter);
        RecyclerView more = setupPage(R.id.rv_more, featureAdapter);
        BottomTabLayout tabs = findViewById(R.id.bottom_tab);
        tabs.setTabClickListener(new BottomTabLayout.TabClickListener() {
            @Override
            public void onHomeClick() {
                home.setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);
            }

            @Override
            public void onMoreClick() {
                more.setVisibility(View.VISIBLE);
                home.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.tv_setting).setOnClickListener(v -> SettingActivity.start(this));
        // A purchase changes which rows show and how the cards read.
        PriceConfig.getPageIndex().observe(this, index -> {
            ageAdapter.refreshItems();
            featureAdapter.refreshTrialState();
        });
    }

    /**
     * Shared by both pages; it returns the list so the tab listener can show or hide it.
     */
    private RecyclerView setupPage(int id, ItemAdapter adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Set before the adapter, so every holder gets the click listener.
        new ItemClickHelper(list, adapter).setClickListener(this::onItemClick);
        list.setAdapter(adapter);
        return list;
    }

    private void onItemClick(View view, int position, ListItem item) {
        // Type codes are checked before the feature code, so these two rows go to their own
        // targets whatever position they hold.
        if (item.getType() == 4097) {
            MakeOlderActivity.start(this);
        } else if (item.getType() == 4101) {
            PurchaseDialog.show(getSupportFragmentManager(), "home", true);
        } else {
            // Home rows carry their feature code; the feature cards follow the try card in
            // the same order (baby, future, beauty).
            int feature = item instanceof AgeItem ? ((AgeItem) item).feature : position + 1;
            // Example: on the more page position 2 gives feature 3 and opens DetectActivity, while
            // position 0 gives feature 1, which no branch handles, so that click does nothing
            // here.
            if (feature == 2) {
                BabyPredictorActivity.start(this);
            } else if (feature == 3) {
                DetectActivity.start(this);
            } else if (feature == 4) {
                BeautyDuelActivity.start(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the rating prompt may show, back opens the quit-rating dialog instead of leaving,
        // and the activity stays open.
        if (RatingPrompt.canShowRating()) {
            RateDialogFragment.showQuit(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }
}
