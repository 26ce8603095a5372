package com.zalriria.tvtangram.tangram.dataparser.concrete;

import android.graphics.Color;
import android.text.TextUtils;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;

/**
 * The "style" of a card or cell in the page JSON: size, margin and padding (top, right, bottom,
 * left, in dp in the JSON and in pixels here), background, gravity and priority. All the JSON is
 * kept in extras for the cells' own keys.
 */
public class Style {

    public static final int MARGIN_TOP_INDEX = 0;
    public static final int MARGIN_RIGHT_INDEX = 1;
    public static final int MARGIN_BOTTOM_INDEX = 2;
    public static final int MARGIN_LEFT_INDEX = 3;

    /** -1 fills the parent, -2 wraps the content. */
    public int width = -1;

    public int height = -2;

    public final int[] margin = new int[4];

    public final int[] padding = new int[4];

    public int bgColor = Color.TRANSPARENT;

    public String bgImgUrl = "";

    public float aspectRatio = Float.NaN;

    public String gravity;

    /** "!important" keeps the style from being rewritten by the page's style support. */
    public String priority;

    public double scale = 1.0;

    public JSONObject extras = new JSONObject();

    public void parseWith(JSONObject data) {
        if (data == null) {
            return;
        }
        extras = data;
        width = parseSize(data.optString("width"), width);
        height = parseSize(data.optString("height"), height);
        parseEdges(data.opt("margin"), margin);
        parseEdges(data.opt("padding"), padding);
        String color = data.optString("bgColor", data.optString("background-color"));
        if (!TextUtils.isEmpty(color)) {
            try {
                bgColor = Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        bgImgUrl = data.optString("bgImgUrl", data.optString("bgImage"));
        aspectRatio = (float) data.optDouble("aspectRatio", Float.NaN);
        gravity = data.optString("gravity", null);
        priority = data.optString("priority", null);
    }

    public String optString(String key) {
        return extras == null ? "" : extras.optString(key);
    }

    public int optInt(String key) {
        return extras == null ? 0 : extras.optInt(key);
    }

    public double optDouble(String key) {
        return extras == null ? Double.NaN : extras.optDouble(key);
    }

    public JSONArray optJSONArray(String key) {
        return extras == null ? null : extras.optJSONArray(key);
    }

    /** Reads four edges (top, right, bottom, left) from "[t,r,b,l]", a JSONArray or one value. */
    private static void parseEdges(Object value, int[] edges) {
        if (value == null) {
            return;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < 4 && i < array.length(); i++) {
                edges[i] = parseSize(array.optString(i), 0);
            }
            return;
        }
        String text = String.valueOf(value).trim();
        if (text.startsWith("[") && text.endsWith("]")) {
            String[] parts = text.substring(1, text.length() - 1).split(",");
            for (int i = 0; i < 4 && i < parts.length; i++) {
                edges[i] = parseSize(parts[i].trim(), 0);
            }
        } else if (!text.isEmpty()) {
            int size = parseSize(text, 0);
            for (int i = 0; i < 4; i++) {
                edges[i] = size;
            }
        }
    }

    /**
     * A size from the JSON in pixels: "12" or "12dp" are dp, "12rp" raw pixels, "-1"/"match_parent"
     * and "-2"/"wrap_content" stay as they are; anything else gives the fallback.
     */
    public static int parseSize(String text, int fallback) {
        if (TextUtils.isEmpty(text)) {
            return fallback;
        }
        String s = text.trim().toLowerCase();
        if ("match_parent".equals(s)) {
            return -1;
        }
        if ("wrap_content".equals(s)) {
            return -2;
        }
        try {
            if (s.endsWith("rp") || s.endsWith("px")) {
                return (int) (Double.parseDouble(s.substring(0, s.length() - 2)) + 0.5);
            }
            if (s.endsWith("dp")) {
                s = s.substring(0, s.length() - 2);
            }
            double value = Double.parseDouble(s);
            if (value == -1 || value == -2) {
                return (int) value;
            }
            return dp2px(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static int dp2px(double dp) {
        return (int) (dp * TangramViewMetrics.screenDensity() + 0.5);
    }

    public static int px2dp(double px) {
        return (int) (px / TangramViewMetrics.screenDensity() + 0.5);
    }
}
