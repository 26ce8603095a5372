/*
 * Masks nicknames and phone numbers for display by keeping a few leading and trailing characters
 * around a fixed "***", and turns empty or literal "null" strings into empty strings.
 */
package com.zalriria.android.values;

import android.text.TextUtils;

public class StringUtil {

    /**
     * Null or empty input is returned unchanged. Over 4 chars keeps 2 at each end, 3–4 chars keep
     * 1 at each end, and 1–2 chars keep only the first; e.g. "abcdef" gives "ab***ef", "abc" gives
     * "a***c", "ab" gives "a***".
     */
    public static String maskNick(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 4) {
                text = text.substring(0, 2) + "***" + text.substring(text.length() - 2);
            } else if (text.length() > 2) {
                text = text.substring(0, 1) + "***" + text.substring(text.length() - 1);
            } else {
                text = text.substring(0, 1) + "***";
            }
        }
        return text;
    }

    /**
     * Over 7 chars keeps the first 3 and last 4, 4–7 chars keep only the first 3, and 1–3 chars
     * keep only the first; e.g. "12345678901" gives "123***8901".
     */
    public static String maskMobile(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 7) {
                text = text.substring(0, 3) + "***" + text.substring(text.length() - 4);
            } else if (text.length() > 3) {
                text = text.substring(0, 3) + "***";
            } else {
                text = text.substring(0, 1) + "***";
            }
        }
        return text;
    }

    /**
     * 空串或"null"字符串转为空字符串，否则原样返回
     */
    public static String noNull(String value) {
        if(TextUtils.isEmpty(value)){
            return "";
        }
        // 字符串形式的null；
        else if("null".equalsIgnoreCase(value)){
            return "";
        }else{
            return value;
        }
    }
}
