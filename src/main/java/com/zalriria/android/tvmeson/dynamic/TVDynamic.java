/*
 * Shared constants and helpers for the dynamic module: type codes, local-storage tags, a numeric
 * dotted-version comparator, and the wildcard matcher that DynamicConfig uses for its channel and
 * chip-set filters. localStore returns the store registered under DYNAMIC_TAG.
 */
package com.zalriria.android.tvmeson.dynamic;

import android.text.TextUtils;

import com.zalriria.android.tvmeson.store.ILocalData;
import com.zalriria.android.tvmeson.store.LocalDataUtil;

public class TVDynamic {

    public static final String DYNAMIC_TAG = "DYNAMIC";

    public static final int TYPE_DYNAMIC_DEFAULT = 1;
    public static final int TYPE_DYNAMIC_ASSET = 2;
    public static final int TYPE_DYNAMIC_NET = 3;
    public static final int TYPE_DYNAMIC_RESET_DEFAULT = 4;
    public static final int TYPE_DYNAMIC_INSTALLED_DEFAULT = 5;

    public static ILocalData localStore() {
        return LocalDataUtil.get(DYNAMIC_TAG);
    }

    /**
     * Compares the versions segment by segment as integers, padding the shorter one with zeros,
     * and returns the sign of the first difference. "1.10" against "1.9" gives 1, and "1.2"
     * against "1.2.0" gives 0. A non-numeric segment makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static int compareVersion(String dynamicNetVer, String dynamicAssetVer) {
        String[] net = dynamicNetVer.split("\\.");
        String[] asset = dynamicAssetVer.split("\\.");
        int size = Math.max(net.length, asset.length);
        for (int i = 0; i < size; i++) {
            int v1 = i < net.length ? Integer.parseInt(net[i]) : 0;
            int v2 = i < asset.length ? Integer.parseInt(asset[i]) : 0;
            int ret = Integer.valueOf(v1).compareTo(Integer.valueOf(v2));
            if (ret != 0) {
                return ret;
            }
        }
        return 0;
    }

    public static boolean isMatch(String pattern, String value) {
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(value)) { // 不可匹配空字符串
            return false;
        }
        if ("*".equals(pattern)) {
            return true;
        }
        // Lower-casing both sides makes every later comparison case-insensitive.
        pattern = pattern.toLowerCase().trim();
        value = value.toLowerCase().trim();
        // 判断是否取反
        if (pattern.startsWith("!")) {
            pattern = pattern.substring(1);
            if (pattern.contains("*")) {
                return !isMatch(pattern, value);
            } else {
                // Without a wildcard, negation means "does not contain", so "!beta" rejects
                // "tvbeta1" as well as "beta".
                return !value.contains(pattern);
            }
        }
        // 判断是否以*开始
        if (pattern.startsWith("*")) {
            return value.endsWith(pattern.substring(1));
        }
        // 判断是否以*结尾
        if (pattern.endsWith("*")) {
            return value.startsWith(pattern.substring(0, pattern.length() - 1));
        }
        // 判断是否包含*
        if (pattern.contains("*")) {
            // A pattern that already holds ".*" is used unchanged as a regular expression.
            // Otherwise "mt*9" becomes "mt.*9", which must match the whole value, as with
            // "mt5679".
            if (!pattern.contains(".*")) { // 替换*为.*
                pattern = pattern.replace("*", ".*");
            }
            return value.matches(pattern);
        }
        // 默认使用equals判断
        return value.equals(pattern);
    }

    public static final String DYNAMIC_HOME_LOCAL_TAG = "home_dynamic_installed";

    public static final String DYNAMIC_ASSET_HOME_LOCAL_TAG = "home_dynamic_installed_asset";

    public static final String DYNAMIC_NET_HOME_LOCAL_TAG = "home_dynamic_installed_net";

    public static final String DYNAMIC_CONFIG_MODULE = "dynamicConfigModule";

    public static final String DYNAMIC_ARCH_ANDROIDX = "ANDROIDX";

    public static final String DYNAMIC_ARCH_SUPPORT = "SUPPORT";

}
