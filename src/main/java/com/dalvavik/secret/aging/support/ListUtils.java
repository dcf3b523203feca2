/*
 * Index access on lists that may be null or too short, returning null or a caller default instead
 * of throwing.
 */
package com.dalvavik.secret.aging.support;

import java.util.List;

public class ListUtils {
    public static <T> T getFirst(List<T> list) {
        return getOrDefault(list, 0, null);
    }

    /**
     * For a null or empty list, size is 0, so the index is -1, it fails isValidIndex, and null is
     * returned.
     */
    public static <T> T getLast(List<T> list) {
        return getOrDefault(list, size(list) - 1, null);
    }

    public static <T> T getAt(List<T> list, int index) {
        return getOrDefault(list, index, null);
    }

    public static <T> T getOrDefault(List<T> list, int index, T defaultValue) {
        // A stored null element comes back as null; it is not replaced by the default.
        return isValidIndex(list, index) ? list.get(index) : defaultValue;
    }

    private static boolean isValidIndex(List list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    public static int size(List list) {
        return isEmpty(list) ? 0 : list.size();
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
