// Stand-in for the ad SDK (com.appsflyer.adx, an ad service not rebuilt here): plain, called members only.
package com.appsflyer.adx.commons;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's settings, kept in shared preferences. */
public class AppConfig {
    private static final String KEY_APP_PACK = "app_pack";
    private static final String KEY_REMOVE_ADS = "remove_ads";
    private static AppConfig instance;

    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("adx_config", Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /** The cached "apps" array text, or null when none is cached. */
    public String getAppPack() {
        return prefs.getString(KEY_APP_PACK, null);
    }

    public void setAppPack(String appPack) {
        prefs.edit().putString(KEY_APP_PACK, appPack).apply();
    }

    public boolean isRemoveAds() {
        return prefs.getBoolean(KEY_REMOVE_ADS, false);
    }

    public void setRemoveAds(boolean removeAds) {
        prefs.edit().putBoolean(KEY_REMOVE_ADS, removeAds).apply();
    }
}
