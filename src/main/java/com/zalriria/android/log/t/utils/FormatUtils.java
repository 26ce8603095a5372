/*
 * Produces log text from arguments. formatJson tries to parse text starting with a brace or
 * bracket and prints it with a four-space indent, falling back to the input. formatIntent lists an
 * Intent's main fields and hands its extras to formatBundle, which writes each key=value pair and
 * recurses into nested Bundles.
 */
package com.zalriria.android.log.t.utils;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns log arguments into readable text: JSON indented, an Intent and a Bundle spelled out
 * field by field.
 */
public class FormatUtils {

    private static final int JSON_INDENT = 4;

    /**
     * Indents a JSON object or array; any other text is returned as it is.
     */
    public static String formatJson(String json) {
        if (json == null) {
            return "null";
        }
        // Trimming only decides the kind; non-JSON text is returned untrimmed, as it came in.
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(JSON_INDENT);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString(JSON_INDENT);
            }
        } catch (Exception e) {
            // not JSON after all: logged as plain text
        }
        return json;
    }

    public static String formatIntent(Intent intent) {
        if (intent == null) {
            return "Intent { null }";
        }
        StringBuilder sb = new StringBuilder("Intent {");
        sb.append(" action=").append(intent.getAction());
        sb.append(" data=").append(intent.getDataString());
        sb.append(" type=").append(intent.getType());
        // Flags are in hex without leading zeros, e.g. 0 prints as flags=0x0.
        sb.append(" flags=0x").append(Integer.toHexString(intent.getFlags()));
        if (intent.getComponent() != null) {
            sb.append(" component=").append(intent.getComponent().flattenToShortString());
        }
        if (intent.getCategories() != null) {
            sb.append(" categories=").append(intent.getCategories());
        }
        sb.append(" extras=").append(formatBundle(intent.getExtras()));
        return sb.append(" }").toString();
    }

    public static String formatBundle(Bundle bundle) {
        if (bundle == null) {
            return "Bundle { null }";
        }
        StringBuilder sb = new StringBuilder("Bundle {");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            sb.append(' ').append(key).append('=');
            // Nested Bundles are expanded the same way, e.g. a=1 and b holding c=2 give "Bundle {
            // a=1 b=Bundle { c=2 } }". The order follows keySet.
            sb.append(value instanceof Bundle ? formatBundle((Bundle) value) : String.valueOf(value));
        }
        return sb.append(" }").toString();
    }
}
