/*
 * Matches text against wildcard patterns, where "*" stands for any run of characters and a leading
 * "!" negates the pattern.
 */
package com.zalriria.android.puppet.util;

import android.text.TextUtils;

import java.util.List;

public class StringUtil {

    /**
     * 正则表达式匹配
     * ! 表示取反
     */
    public static boolean isMatch(String pattern, List<String> data) {
        if (TextUtils.isEmpty(pattern) || data == null || data.isEmpty()) {
            return false;
        }
        // Each entry of data is a pattern tested against the text pattern, in order, and the first
        // entry that decides wins. With ["!com.a.*", "com.*"], "com.a.b" hits the negation and
        // gives false, while "com.b" matches the second entry and gives true.
        for (String regex : data) {
            if (regex.startsWith("!")) {
                boolean match = isMatch(regex.substring(1), pattern);
                if (match) {
                    return false;
                }
                continue;
            }
            boolean match = isMatch(regex, pattern);
            if (match) {
                return true;
            }
        }
        return false;
    }

    /**
     * 正则表达式匹配
     */
    public static boolean isMatch(String pattern, String data) {
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(data)) {
            return false;
        }
        if ("*".equals(pattern)) {
            return true;
        }
        if (pattern.startsWith("!")) {
            return !isMatch(pattern.substring(1), data);
        }
        // Only "." is escaped, so "com.*" becomes "com\..*", and String.matches requires the whole
        // text to match.
        pattern = pattern.replace(".", "\\.");
        pattern = pattern.replace("*", ".*");
        return data.matches(pattern);
    }
}
