/*
 * Treats a string as true only when it equals "true" ignoring case; null or empty gives false.
 */
package com.aliyun.ams.shake;

import android.text.TextUtils;

public class ShakeUtils {

    public static boolean isTrue(String state) {
        if (!TextUtils.isEmpty(state) && state.equalsIgnoreCase("true")) {
            return true;
        } else {
            return false;
        }
    }

}
