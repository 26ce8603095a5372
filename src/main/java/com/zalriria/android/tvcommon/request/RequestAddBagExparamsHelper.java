package com.zalriria.android.tvcommon.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Puts an "exParams" JSON string into the request map, carrying a garvotraExtra entry with business
 * and optional source.
 */
public class RequestAddBagExparamsHelper {

    /**
     * Same as the three-argument form with no source.
     */
    public static void addExparams(String exparamsStr, Map<String, Serializable> map) {
        addExparams(null, exparamsStr, map);
    }

        /**
         * Always writes "exParams". garvotraExtra is stored as a JSON string, not a nested object:
         * with empty exparamsStr the result looks like
         * {"garvotraExtra":"{\"business\":...,\"source\":...}"}, and source is omitted when empty.
         */
        public static void addExparams(String source, String exparamsStr, Map<String, Serializable> map) {
        if (TextUtils.isEmpty(exparamsStr)) {
            try {
                JSONObject extra = new JSONObject();
                JSONObject garvotraExtra = new JSONObject();
                garvotraExtra.put("business", UTAnalyUtils.Type);
                if (!TextUtils.isEmpty(source)) {
                    garvotraExtra.put("source", source);
                }
                extra.put("garvotraExtra", garvotraExtra.toString());
                map.put("exParams", extra.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(exparamsStr);
                // optString gives "" when garvotraExtra is absent, so a fresh garvotraExtra is built.
                String garvotraExtraStr = jsonObject.optString("garvotraExtra");
                if (!TextUtils.isEmpty(garvotraExtraStr)) {
                    JSONObject garvotraExtra = new JSONObject(garvotraExtraStr);
                    // Overwrites any business the caller sent; the caller's other keys are kept.
                    garvotraExtra.put("business", UTAnalyUtils.Type);
                    if (!TextUtils.isEmpty(source)) {
                        garvotraExtra.put("source", source);
                    }
                    jsonObject.put("garvotraExtra", garvotraExtra.toString());
                } else {
                    JSONObject garvotraExtra = new JSONObject();
                    garvotraExtra.put("business", UTAnalyUtils.Type);
                    if (!TextUtils.isEmpty(source)) {
                        garvotraExtra.put("source", source);
                    }
                    jsonObject.put("garvotraExtra", garvotraExtra.toString());
                }
                map.put("exParams", jsonObject.toString());
            } catch (Exception e) {
                // If exparamsStr or its garvotraExtra is not valid JSON, the caller's string is sent
                // unchanged, without business or source.
                map.put("exParams", exparamsStr);
                e.printStackTrace();
            }
        }
    }
}
