/*
 * Thin wrapper over named SharedPreferences files, with fixed defaults for missing keys.
 * getNamedPrefs looks the name up in a static map of soft references and wraps the result in a new
 * PreferenceStore on each call. If the entry is missing or has been cleared, it reopens the file
 * through the application context. Each setter opens a new editor.
 */
package com.dalvavik.secret.aging.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvavik.secret.aging.App;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {
    /**
     * Soft references let the garbage collector drop cached instances under memory pressure;
     * getNamedPrefs then fetches the file again and replaces the entry.
     */
    private static Map<String, SoftReference<SharedPreferences>> preferenceCache = new HashMap<>();

    private SharedPreferences preferences;

    private PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceStore getUserPrefs() {
        return getNamedPrefs("sp_face_reading_user");
    }

    public static PreferenceStore getNamedPrefs(String name) {
        SharedPreferences preferences = null;
        if (preferenceCache.containsKey(name)) {
            preferences = preferenceCache.get(name).get();
        }
        if (preferences == null) {
            preferences = App.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
            preferenceCache.put(name, new SoftReference<>(preferences));
        }
        return new PreferenceStore(preferences);
    }

    private SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    /**
     * commit writes synchronously and blocks until the value is stored. The other setters use
     * apply, which returns before the write reaches disk.
     */
    public void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }


    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * A missing key reads as -1 here and in getLong(String), as false in getBoolean, and as "" in
     * getString(String).
     */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key) {
        return preferences.getLong(key, -1L);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

}
