/*
 * Wraps TextUtils and plain null checks, so callers can pass null texts, collections and maps
 * without guarding them first. The parse helpers give back the caller's fallback instead of
 * throwing, and firstIndexOf walks a list with the Predicate declared here.
 */
package com.zalriria.android.tvmeson.util;

import android.text.TextUtils;
import android.view.View;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe checks and parses shared by the TV modules.
 */
public class TVUtils {

    /**
     * The test firstIndexOf applies to each item in list order until one returns true.
     */
    public interface Predicate<T> {
        boolean evaluate(T item);
    }

    public static boolean isEmpty(CharSequence text) {
        // TextUtils.isEmpty treats both null and zero length as empty, while whitespace such as "
        // " is not empty.
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /** True only when every text is non-empty. */
    public static boolean isNotEmpty(CharSequence... texts) {
        // A null or zero-length varargs array counts as empty, so a call with no arguments gives
        // false rather than true.
        if (texts == null || texts.length == 0) {
            return false;
        }
        for (CharSequence text : texts) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /**
     * Both a null collection and a negative index give false; with size 3, index 2 is in range and
     * index 3 is not.
     */
    public static boolean isIndexInRange(int index, Collection<?> collection) {
        return collection != null && index >= 0 && index < collection.size();
    }

    /** The index of the first item that the predicate accepts, or -1. */
    public static <T> int firstIndexOf(List<T> list, Predicate<T> predicate) {
        // A null list or a null predicate gives -1, the same answer as no match.
        if (list == null || predicate == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (predicate.evaluate(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public static int parseInt(String text, int fallback) {
        try {
            // trim lets " 42 " parse as 42. A null text throws NullPointerException from trim, and
            // that case, text such as "4x" and an overflowing value such as "3000000000" all reach
            // the catch and return the fallback.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    public static long parseLong(String text, long fallback) {
        try {
            // Same as parseInt but with the long range, so "3000000000" parses, while null or
            // malformed text returns the fallback.
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    public static float parseFloat(String text, float fallback) {
        try {
            // Parsed by Float.parseFloat after trimming, so "1.5" gives 1.5f; null or malformed
            // text returns the fallback.
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    public static void requestFocus(View view) {
        if (view != null) {
            view.requestFocus();
        }
    }
}
