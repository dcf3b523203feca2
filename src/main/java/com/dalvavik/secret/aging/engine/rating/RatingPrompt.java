package com.dalvavik.secret.aging.engine.rating;

import com.dalvavik.secret.aging.support.AppConfig2;
import com.dalvavik.secret.aging.support.LogUtils2;
import com.dalvavik.secret.aging.support.PreferenceStore;

/**
 * 应用评分提示引擎。
 * <p>
 * 负责控制评分提示弹窗的展示：
 * 通过配置的展示时机（{@link #canShowRatingAt(int)}）和
 * 全局展示计数（{@link #canShowRating()}）两种判断方式。
 */
public class RatingPrompt {

    /** 标记用户已完成评分 */
    public static void markRated() {
        // Once this flag is set, both canShowRating and canShowRatingAt return false for good,
        // whatever the show count or config says.
        PreferenceStore.getUserPrefs().putBoolean("already_click_rating", true);
    }

    /**
     * 累加评分弹窗展示次数。
     * <p>
     * 每次弹出评分后调用，全局计数 +1。
     */
    public static void incrementRatingShowCount() {
        PreferenceStore userPrefs = PreferenceStore.getUserPrefs();
        // This is a read-then-write with no locking, so two calls at the same moment can lose one
        // increment. A missing key counts from 0.
        userPrefs.putInt("show_rating_dialog_count", userPrefs.getInt("show_rating_dialog_count", 0) + 1);
    }

    /**
     * 判断当前是否可以展示评分弹窗。
     * <p>
     * 两个条件都需要满足：
     * <ol>
     *   <li>用户尚未评分过</li>
     *   <li>评分弹窗从未展示过（计数 == 0）</li>
     * </ol>
     *
     * @return {@code true} 表示可以弹出评分弹窗
     */
    public static boolean canShowRating() {
        PreferenceStore userPrefs = PreferenceStore.getUserPrefs();
        // The rated flag is checked before the count, so a user who has rated only ever logs the
        // "already rated" message.
        if (userPrefs.getBoolean("already_click_rating")) {
            LogUtils2.logInfo("已经评分过");
            return false;
        } else if (userPrefs.getInt("show_rating_dialog_count", 0) > 0) {
            LogUtils2.logInfo("已经展示过评分弹窗");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断在指定计数时是否可以展示评分弹窗。
     * <p>
     * 用户已评分时返回 {@code false}，否则由 {@link AppConfig2#shouldShowRating(int)} 决定。
     *
     * @param displayCount 当前计数
     * @return {@code true} 表示此时可以弹出评分弹窗
     */
    public static boolean canShowRatingAt(int displayCount) {
        PreferenceStore userPrefs = PreferenceStore.getUserPrefs();
        // This check is the same as in canShowRating, but here the stored show count plays no
        // part, so the config can allow the prompt more than once.
        if (userPrefs.getBoolean("already_click_rating")) {
            LogUtils2.logInfo("已经评分过");
            return false;
        } else {
            return AppConfig2.getInstance().shouldShowRating(displayCount);
        }
    }
}
