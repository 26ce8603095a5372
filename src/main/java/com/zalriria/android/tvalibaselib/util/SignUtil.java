/*
 * Builds a canonical query string from parameters sorted by key, with an optional trailing salt.
 * preSign returns that string, and sign returns its MD5 from MD5Util in upper case, so both use
 * the same input for the same map and salt.
 */
package com.zalriria.android.tvalibaselib.util;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    public static String preSign(final Map<String, Serializable> params, String salt) {
        final Map<String, String> sortedParams = getSortMap(params);
        StringBuilder sb = new StringBuilder();
        for (String key : sortedParams.keySet()) {
            // No separator goes before the first pair. For example, {b=2, a=1} with salt "s" gives
            // "a=1&b=2&salt=s", and an empty map with that salt gives "&salt=s".
            sb.append(sb.length() == 0 ? "" : "&");
            sb.append(key);
            sb.append("=");
            sb.append(sortedParams.get(key));
        }
        if (!TextUtils.isEmpty(salt)) {
            sb.append("&salt=" + salt);
        }
        return sb.toString();
    }

    public static String sign(final Map<String, Serializable> params, String salt) {
        final Map<String, String> sortedParams = getSortMap(params);
        StringBuilder sb = new StringBuilder();
        for (String key : sortedParams.keySet()) {
            sb.append(sb.length() == 0 ? "" : "&");
            sb.append(key);
            sb.append("=");
            sb.append(sortedParams.get(key));
        }
        if (!TextUtils.isEmpty(salt)) {
            sb.append("&salt=" + salt);
        }
        return MD5Util.md5(sb.toString()).toUpperCase();
    }

    public static Map<String, String> getSortMap(final Map<String, Serializable> params) {
        final Map<String, String> sortedParams = new TreeMap<String, String>();
        for (Map.Entry<String, Serializable> entry : params.entrySet()) {
            // TreeMap orders keys by natural String order, and String.valueOf turns a null value
            // into "null".
            sortedParams.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return sortedParams;
    }

    /**
     * sign and preSign take their salt as an argument instead of reading this field.
     */
    public static String CH_SALT;

    public static void setChSalt(String salt) {
        CH_SALT = salt;
    }
}
