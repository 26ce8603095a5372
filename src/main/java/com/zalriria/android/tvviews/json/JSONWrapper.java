package com.zalriria.android.tvviews.json;

/**
 * Converts between this package's JSON types and the platform's org.json types.
 */
public class JSONWrapper {

    /**
     * Returns the same content as an org.json object; null gives null.
     */
    public static org.json.JSONObject toJSONObject(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            return new org.json.JSONObject(object.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
