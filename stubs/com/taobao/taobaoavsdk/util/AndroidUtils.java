// Stand-in for the live video SDK's AndroidUtils (outside code that no registry may serve here): lenient
// parsing of setting values (0 / false on bad text), list lookups, the CPU name and URL query appending.
package com.taobao.taobaoavsdk.util;

import android.os.Build;
import android.text.TextUtils;

import com.taobao.adapter.ConfigAdapter;

import org.json.JSONArray;

public class AndroidUtils {

    public static boolean parseBoolean(String s) {
        return "true".equalsIgnoreCase(s == null ? null : s.trim());
    }

    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float parseFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /** Whether value is in list, a JSON array of strings or a comma-separated list. */
    public static boolean isInList(String value, String list) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(list)) return false;
        try {
            JSONArray a = new JSONArray(list);
            for (int i = 0; i < a.length(); i++) if (value.equals(a.optString(i))) return true;
            return false;
        } catch (Exception e) {
            for (String item : list.split(",")) if (value.equals(item.trim())) return true;
            return false;
        }
    }

    public static String getCPUName() {
        return Build.HARDWARE;
    }

    /** The player core set for a business in the group's "PlayerCore" setting ({"business": type}), else the given one. */
    public static int getPlayerCore(ConfigAdapter adapter, String group, String businessType, int playerType) {
        if (adapter == null || businessType == null) return playerType;
        try {
            org.json.JSONObject cores = new org.json.JSONObject(adapter.getConfig(group, "PlayerCore", "{}"));
            return cores.optInt(businessType, playerType);
        } catch (Exception e) {
            return playerType;
        }
    }

    public static String appendUri(String uri, CharSequence query) {
        if (TextUtils.isEmpty(query)) return uri;
        if (uri == null) return null;
        return uri + (uri.contains("?") ? "&" : "?") + query;
    }
}
