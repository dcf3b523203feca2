/*
 * Assigns this install to an A/B test group once and keeps it. The lazily built singleton reads
 * the stored type from the "ab_test" preferences. Only when none is stored does it draw one from a
 * weighted pool built from UserType.ALL_TYPES and save it, so later launches reuse the same group.
 */
package com.dalvavik.secret.aging.engine.abtest;

import android.text.TextUtils;

import com.dalvavik.secret.aging.support.ListUtils;
import com.dalvavik.secret.aging.support.LogUtils2;
import com.dalvavik.secret.aging.support.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AbTestUser {

    private PreferenceStore prefs;
    private String userType;

    private AbTestUser() {
        prefs = PreferenceStore.getNamedPrefs("ab_test");
        userType = prefs.getString("user_type");

        // An empty or missing value means no group has been chosen yet; a stored value is kept
        // unchanged.
        if (TextUtils.isEmpty(userType)) {
            assignRandomUser();
        }

        LogUtils2.logInfo("AbTest用户类型为：" + userType);
    }

    public void assignRandomUser() {
        List<String> userTypes = buildUserPool();
        if (ListUtils.isEmpty(userTypes)) {
            return;
        }

        // With the current two types at weight 1 the pool is [a, b], so each has a 1 in 2 chance.
        int index = new Random().nextInt(userTypes.size());
        userType = userTypes.get(index);

        // Saving makes the choice survive restarts; calling this method again overwrites the
        // stored group.
        prefs.putString("user_type", userType);

        LogUtils2.logInfo("setupTestUser：" + userType);
    }

    // Each type appears "weight" times, so a uniform pick from the list is a weighted pick.
    private static List<String> buildUserPool() {
        List<String> list = new ArrayList<>();

        for (UserType type : UserType.ALL_TYPES) {
            for (int i = 0; i < type.weight; i++) {
                list.add(type.label);
            }
        }

        return list;
    }


    public String getUserType() {
        return userType;
    }

    public static AbTestUser getInstance() {
        return AbTestHolder.INSTANCE;
    }

    private static class AbTestHolder {
        private static final AbTestUser INSTANCE = new AbTestUser();
    }
}
