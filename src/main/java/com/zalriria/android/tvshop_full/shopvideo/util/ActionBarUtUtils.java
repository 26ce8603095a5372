/*
 * Static helpers that send click, focus and exposure reports through ComponentUtUtil, always with
 * the flag true. A null UTHelper makes every method return without reporting. The String overloads
 * parse the JSON first and catch any exception, while the JSONObject overloads let exceptions
 * reach the caller.
 */
package com.zalriria.android.tvshop_full.shopvideo.util;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

public class ActionBarUtUtils {

    public static void utClick(UTHelper utHelper, String jsonObject) {
        if (utHelper == null) {
            return;
        }
        try {
            // Any exception, from parsing or from the report itself, is caught and printed, so
            // malformed JSON only drops this click.
            ComponentUtUtil.utClick(utHelper, new JSONObject(jsonObject), true, ComponentUtUtil.Type.click);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void utFocus(UTHelper utHelper, String jsonObject) {
        if (utHelper == null) {
            return;
        }
        try {
            // The parsed object goes to the JSONObject overload, whose exceptions are caught here
            // as well.
            utFocus(utHelper, new JSONObject(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void utFocus(UTHelper utHelper, JSONObject jsonObject) {
        if (utHelper == null) {
            return;
        }
        // Focus is reported through ComponentUtUtil.utClick with Type.focus, not through a
        // separate focus call.
        ComponentUtUtil.utClick(utHelper, jsonObject, true, ComponentUtUtil.Type.focus);
    }

    public static void utExpose(UTHelper utHelper, String jsonObject) {
        if (utHelper == null) {
            return;
        }
        try {
            utExpose(utHelper, new JSONObject(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no try-catch, so a failure in ComponentUtUtil.utExpose reaches the caller unless it came
     * in through the String overload.
     */
    public static void utExpose(UTHelper utHelper, JSONObject jsonObject) {
        if (utHelper == null) {
            return;
        }
        ComponentUtUtil.utExpose(utHelper, jsonObject, true);
    }
}
