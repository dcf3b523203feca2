package com.dalvavik.secret.aging.engine.config;

import com.dalvavik.secret.aging.support.PreferenceStore;

/**
 * Records how the user leaves the launch paywall.
 */
public class AppConfig {

  public static AppConfig getInstance() {
    return Holder.INSTANCE;
  }

  /** Counts each close of the purchase page in the user prefs. */
  public void onPurchasePageClosed() {
    PreferenceStore prefs = PreferenceStore.getUserPrefs();
    prefs.putInt("purchase_page_close_count", prefs.getInt("purchase_page_close_count", 0) + 1);
  }

  private static class Holder {
    private static final AppConfig INSTANCE = new AppConfig();
  }
}
