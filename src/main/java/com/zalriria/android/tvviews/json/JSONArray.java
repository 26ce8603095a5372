/*
 * A JSON array that keeps its values in an ArrayList and leans on JSONObject for parsing, for
 * wrapping Java collections, for coercing values to boolean, double and long, and for writing
 * text. Typed getters go through get, which throws for an absent index, and then through a
 * JSONObject converter whose null result becomes a type-mismatch exception. The opt variants go
 * through opt and return a fallback instead.
 */
package com.zalriria.android.tvviews.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A JSON array of strings, numbers, booleans, JSONObject, JSONArray or NULL. The opt methods
 * coerce and never throw; the get methods throw JSONException on a missing or mistyped value.
 */
public class JSONArray {

    /**
     * May hold Java null from put(Object) or from the padding of put at an index; opt returns it
     * as is, and get treats it as missing.
     */
    private final List<Object> values;

    public JSONArray() {
        values = new ArrayList<>();
    }

    /**
     * Each element goes through JSONObject.wrap, so nested maps, collections and arrays become
     * JSON types and null elements become JSONObject.NULL. A null collection gives an empty array.
     */
    public JSONArray(Collection copyFrom) {
        this();
        if (copyFrom != null) {
            for (Object o : copyFrom) {
                values.add(JSONObject.wrap(o));
            }
        }
    }

    /**
     * The whole text is parsed as one value; valid JSON that is not an array, such as an object,
     * throws. The parsed array's values are then copied in.
     */
    public JSONArray(String json) throws JSONException {
        this();
        Object value = JSONObject.parse(json);
        if (!(value instanceof JSONArray)) {
            throw new JSONException("Value " + json + " cannot be converted to JSONArray");
        }
        values.addAll(((JSONArray) value).values);
    }

    public int length() {
        return values.size();
    }

    public JSONArray put(boolean value) {
        values.add(value);
        return this;
    }

    public JSONArray put(double value) throws JSONException {
        // NaN and infinities throw, since JSON text has no form for them.
        values.add(JSONObject.checkDouble(value));
        return this;
    }

    public JSONArray put(int value) {
        values.add(value);
        return this;
    }

    public JSONArray put(long value) {
        values.add(value);
        return this;
    }

    /**
     * Stored as given, with no wrapping or number check, unlike the Collection constructor.
     */
    public JSONArray put(Object value) {
        values.add(value);
        return this;
    }

    /**
     * Pads with Java null up to the index, then replaces that slot. For a two-element array,
     * put(5, x) adds nulls at 2, 3 and 4 and stores x at 5, giving length 6.
     */
    public JSONArray put(int index, Object value) throws JSONException {
        if (index < 0) {
            throw new JSONException("Index " + index + " out of range");
        }
        while (values.size() <= index) {
            values.add(null);
        }
        values.set(index, value);
        return this;
    }

    /**
     * True for an out-of-range index, for Java null padding and for JSONObject.NULL alike.
     */
    public boolean isNull(int index) {
        Object value = opt(index);
        return value == null || value == JSONObject.NULL;
    }

    /**
     * JSONObject.NULL is returned as a value; only Java null or an out-of-range index throws.
     */
    public Object get(int index) throws JSONException {
        Object value = opt(index);
        if (value == null) {
            throw new JSONException("Value at " + index + " is null or out of range [0.." + (values.size() - 1) + "]");
        }
        return value;
    }

    public Object opt(int index) {
        return index < 0 || index >= values.size() ? null : values.get(index);
    }

    /**
     * Later elements shift down by one; an out-of-range index returns null and changes nothing.
     */
    public Object remove(int index) {
        return index < 0 || index >= values.size() ? null : values.remove(index);
    }

    /**
     * Accepts Boolean values and the strings true or false in any case; numbers such as 1 throw.
     */
    public boolean getBoolean(int index) throws JSONException {
        Boolean result = JSONObject.toBoolean(get(index));
        if (result == null) {
            throw typeMismatch(index, "boolean");
        }
        return result;
    }

    public boolean optBoolean(int index) {
        return optBoolean(index, false);
    }

    public boolean optBoolean(int index, boolean fallback) {
        Boolean result = JSONObject.toBoolean(opt(index));
        return result != null ? result : fallback;
    }

    public double getDouble(int index) throws JSONException {
        Double result = JSONObject.toDouble(get(index));
        if (result == null) {
            throw typeMismatch(index, "double");
        }
        return result;
    }

    public double optDouble(int index) {
        return optDouble(index, Double.NaN);
    }

    public double optDouble(int index, double fallback) {
        Double result = JSONObject.toDouble(opt(index));
        return result != null ? result : fallback;
    }

    /**
     * Converts through double and truncates toward zero, so 3.9 or "3.9" give 3; values past the
     * int range clamp to its limits.
     */
    public int getInt(int index) throws JSONException {
        Double result = JSONObject.toDouble(get(index));
        if (result == null) {
            throw typeMismatch(index, "int");
        }
        return result.intValue();
    }

    public int optInt(int index) {
        return optInt(index, 0);
    }

    public int optInt(int index, int fallback) {
        Double result = JSONObject.toDouble(opt(index));
        return result != null ? result.intValue() : fallback;
    }

    /**
     * Strings are read through double and then cast, so "12.7" gives 12.
     */
    public long getLong(int index) throws JSONException {
        Long result = JSONObject.toLong(get(index));
        if (result == null) {
            throw typeMismatch(index, "long");
        }
        return result;
    }

    public long optLong(int index) {
        return optLong(index, 0L);
    }

    public long optLong(int index, long fallback) {
        Long result = JSONObject.toLong(opt(index));
        return result != null ? result : fallback;
    }

    /**
     * Any value other than NULL becomes text, so an Integer 5 gives "5" and true gives "true".
     */
    public String getString(int index) throws JSONException {
        Object value = get(index);
        if (value == JSONObject.NULL) {
            throw typeMismatch(index, "String");
        }
        return String.valueOf(value);
    }

    public String optString(int index) {
        return optString(index, "");
    }

    /**
     * Both NULL and a missing index give the fallback rather than the text null.
     */
    public String optString(int index, String fallback) {
        Object value = opt(index);
        return value == null || value == JSONObject.NULL ? fallback : String.valueOf(value);
    }

    public JSONArray getJSONArray(int index) throws JSONException {
        Object value = get(index);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw typeMismatch(index, "JSONArray");
    }

    /**
     * Returns null instead of throwing when the value is absent or of another type.
     */
    public JSONArray optJSONArray(int index) {
        Object value = opt(index);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        Object value = get(index);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw typeMismatch(index, "JSONObject");
    }

    public JSONObject optJSONObject(int index) {
        Object value = opt(index);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /**
     * Each element is written as compact JSON, so strings come out quoted: "a" and 1 joined with a
     * comma give "a",1.
     */
    public String join(String separator) throws JSONException {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                out.append(separator);
            }
            JSONObject.write(out, values.get(i), 0, 0);
        }
        return out.toString();
    }

    private JSONException typeMismatch(int index, String type) {
        return new JSONException("Value " + opt(index) + " at " + index + " cannot be converted to " + type);
    }

    /**
     * Compact form; toString(int) instead indents each nesting level by the given number of
     * spaces.
     */
    @Override public String toString() {
        StringBuilder out = new StringBuilder();
        JSONObject.write(out, this, 0, 0);
        return out.toString();
    }

    public String toString(int indentSpaces) throws JSONException {
        StringBuilder out = new StringBuilder();
        JSONObject.write(out, this, indentSpaces, 0);
        return out.toString();
    }
}
