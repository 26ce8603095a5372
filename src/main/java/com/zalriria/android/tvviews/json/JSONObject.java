package com.zalriria.android.tvviews.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object: names mapped to strings, numbers, booleans, JSONObject, JSONArray or NULL,
 * kept in insertion order. The opt methods coerce and never throw; the get methods throw
 * JSONException when the name is missing or the value does not convert.
 */
public class JSONObject {

    /** Stands for JSON null, so that a name can be present with no value. */
    public static final Object NULL = new Object() {
        // Equal to itself and to null, so NULL.equals(null) is true; isNull and write tell the two
        // apart with ==.
        @Override public boolean equals(Object o) {
            return o == this || o == null;
        }

        // A constant zero keeps hashing consistent with equals.
        @Override public int hashCode() {
            return 0;
        }

        @Override public String toString() {
            return "null";
        }
    };

    private final LinkedHashMap<String, Object> nameValuePairs;

    public JSONObject() {
        nameValuePairs = new LinkedHashMap<>();
    }

    /**
     * Keys become text through String.valueOf, so an Integer key 1 yields the name "1". Values go
     * through wrap. A null key throws NullPointerException, and a null map gives an empty object.
     */
    public JSONObject(Map map) {
        this();
        if (map != null) {
            for (Object o : map.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                if (e.getKey() == null) {
                    throw new NullPointerException("key == null");
                }
                nameValuePairs.put(String.valueOf(e.getKey()), wrap(e.getValue()));
            }
        }
    }

    /**
     * The text is parsed in full; an array or scalar throws, and on success the parsed object's
     * pairs are copied in.
     */
    public JSONObject(String json) throws JSONException {
        this();
        Object value = parse(json);
        if (!(value instanceof JSONObject)) {
            throw new JSONException("Value " + json + " cannot be converted to JSONObject");
        }
        nameValuePairs.putAll(((JSONObject) value).nameValuePairs);
    }

    /**
     * Copies only the listed names that exist in the source, sharing the same value objects;
     * absent names are skipped.
     */
    public JSONObject(JSONObject copyFrom, String[] names) {
        this();
        for (String name : names) {
            Object value = copyFrom.opt(name);
            if (value != null) {
                nameValuePairs.put(name, value);
            }
        }
    }

    /** Parses one JSON value; objects and arrays come back as this package's types. */
    static Object parse(String json) throws JSONException {
        // Null text throws before it reaches the tokenizer.
        if (json == null) {
            throw new JSONException("Value null cannot be parsed");
        }
        try {
            // nextValue reads one value from the start of the text, and fromOrgJson converts it so
            // callers never see org.json types.
            return fromOrgJson(new org.json.JSONTokener(json).nextValue());
        } catch (org.json.JSONException e) {
            // Rethrown as this package's unchecked JSONException, with the original kept as the
            // cause.
            throw new JSONException(e.getMessage(), e);
        }
    }

    /**
     * Rebuilds org.json objects and arrays recursively as this package's types and maps org.json's
     * null marker to NULL; every other value passes through unchanged.
     */
    private static Object fromOrgJson(Object value) {
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject source = (org.json.JSONObject) value;
            JSONObject result = new JSONObject();
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Names are added in the order the source's keys iterator yields them.
                result.nameValuePairs.put(key, fromOrgJson(source.opt(key)));
            }
            return result;
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray source = (org.json.JSONArray) value;
            JSONArray result = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                result.put(fromOrgJson(source.opt(i)));
            }
            return result;
        }
        if (value == org.json.JSONObject.NULL) {
            return NULL;
        }
        return value;
    }

    public int length() {
        return nameValuePairs.size();
    }

    public JSONObject put(String name, boolean value) throws JSONException {
        nameValuePairs.put(checkName(name), value);
        return this;
    }

    /**
     * A NaN or infinite value throws before anything is stored.
     */
    public JSONObject put(String name, double value) throws JSONException {
        nameValuePairs.put(checkName(name), checkDouble(value));
        return this;
    }

    public JSONObject put(String name, int value) throws JSONException {
        nameValuePairs.put(checkName(name), value);
        return this;
    }

    public JSONObject put(String name, long value) throws JSONException {
        nameValuePairs.put(checkName(name), value);
        return this;
    }

    /** A null value removes the name. */
    public JSONObject put(String name, Object value) throws JSONException {
        // A null value removes the name instead of storing it. This check comes before checkName,
        // so a null name with a null value just removes nothing.
        if (value == null) {
            nameValuePairs.remove(name);
            return this;
        }
        // Any Number is checked through its double value, so a Float NaN is refused as well.
        if (value instanceof Number) {
            checkDouble(((Number) value).doubleValue());
        }
        nameValuePairs.put(checkName(name), value);
        return this;
    }

    /**
     * Skips a null name or value quietly, instead of throwing or removing.
     */
    public JSONObject putOpt(String name, Object value) throws JSONException {
        if (name == null || value == null) {
            return this;
        }
        return put(name, value);
    }

    /**
     * The first value under a name is stored plainly, a second turns it into a two-element array,
     * and later ones append; accumulate("a", 1) twice gives [1,1]. An existing array value, even
     * one set by put, is appended to rather than nested.
     */
    public JSONObject accumulate(String name, Object value) throws JSONException {
        Object current = nameValuePairs.get(checkName(name));
        if (current == null) {
            return put(name, value);
        }
        if (current instanceof JSONArray) {
            ((JSONArray) current).put(value);
        } else {
            JSONArray array = new JSONArray();
            array.put(current);
            array.put(value);
            nameValuePairs.put(name, array);
        }
        return this;
    }

    /**
     * Used by the puts that store a value, so a null name throws there.
     */
    String checkName(String name) throws JSONException {
        if (name == null) {
            throw new JSONException("Names must be non-null");
        }
        return name;
    }

    /**
     * Returns its input, so it can wrap an argument inline.
     */
    static double checkDouble(double d) throws JSONException {
        if (Double.isInfinite(d) || Double.isNaN(d)) {
            throw new JSONException("Forbidden numeric value: " + d);
        }
        return d;
    }

    public Object remove(String name) {
        return nameValuePairs.remove(name);
    }

    /**
     * True for a missing name as well as an explicit NULL.
     */
    public boolean isNull(String name) {
        Object value = nameValuePairs.get(name);
        return value == null || value == NULL;
    }

    /**
     * A name holding NULL still counts as present.
     */
    public boolean has(String name) {
        return nameValuePairs.containsKey(name);
    }

    /**
     * Java null from the map means the name is missing; a stored NULL is returned rather than
     * thrown.
     */
    public Object get(String name) throws JSONException {
        Object result = nameValuePairs.get(name);
        if (result == null) {
            throw new JSONException("No value for " + name);
        }
        return result;
    }

    /**
     * A null name returns null without reaching the map.
     */
    public Object opt(String name) {
        return name == null ? null : nameValuePairs.get(name);
    }

    public boolean getBoolean(String name) throws JSONException {
        Boolean result = toBoolean(get(name));
        if (result == null) {
            throw typeMismatch(name, "boolean");
        }
        return result;
    }

    public boolean optBoolean(String name) {
        return optBoolean(name, false);
    }

    public boolean optBoolean(String name, boolean fallback) {
        Boolean result = toBoolean(opt(name));
        return result != null ? result : fallback;
    }

    public double getDouble(String name) throws JSONException {
        Double result = toDouble(get(name));
        if (result == null) {
            throw typeMismatch(name, "double");
        }
        return result;
    }

    public double optDouble(String name) {
        return optDouble(name, Double.NaN);
    }

    public double optDouble(String name, double fallback) {
        Double result = toDouble(opt(name));
        return result != null ? result : fallback;
    }

    /**
     * Truncates through double, so 2.9 or "2.9" give 2.
     */
    public int getInt(String name) throws JSONException {
        Double result = toDouble(get(name));
        if (result == null) {
            throw typeMismatch(name, "int");
        }
        return result.intValue();
    }

    public int optInt(String name) {
        return optInt(name, 0);
    }

    public int optInt(String name, int fallback) {
        Double result = toDouble(opt(name));
        return result != null ? result.intValue() : fallback;
    }

    /**
     * Uses toLong, which reads a string through double and casts, so "12.7" gives 12.
     */
    public long getLong(String name) throws JSONException {
        Long result = toLong(get(name));
        if (result == null) {
            throw typeMismatch(name, "long");
        }
        return result;
    }

    public long optLong(String name) {
        return optLong(name, 0L);
    }

    public long optLong(String name, long fallback) {
        Long result = toLong(opt(name));
        return result != null ? result : fallback;
    }

    /**
     * Stored numbers and booleans become text; only a missing name or NULL throws.
     */
    public String getString(String name) throws JSONException {
        Object value = get(name);
        if (value == NULL) {
            throw typeMismatch(name, "String");
        }
        return String.valueOf(value);
    }

    public String optString(String name) {
        return optString(name, "");
    }

    /**
     * NULL gives the fallback rather than the word null.
     */
    public String optString(String name, String fallback) {
        Object value = opt(name);
        return value == null || value == NULL ? fallback : String.valueOf(value);
    }

    public JSONArray getJSONArray(String name) throws JSONException {
        Object value = get(name);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw typeMismatch(name, "JSONArray");
    }

    public JSONArray optJSONArray(String name) {
        Object value = opt(name);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public JSONObject getJSONObject(String name) throws JSONException {
        Object value = get(name);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw typeMismatch(name, "JSONObject");
    }

    public JSONObject optJSONObject(String name) {
        Object value = opt(name);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /**
     * Null for an empty object; otherwise a new array of the names in insertion order.
     */
    public JSONArray names() {
        return nameValuePairs.isEmpty() ? null : new JSONArray(nameValuePairs.keySet());
    }

    public Iterator<String> keys() {
        return nameValuePairs.keySet().iterator();
    }

    /**
     * The map's own key set, so removing a name through it removes that pair from this object.
     */
    public Set<String> keySet() {
        return nameValuePairs.keySet();
    }

    private JSONException typeMismatch(String name, String type) {
        return new JSONException("Value " + nameValuePairs.get(name) + " at " + name + " cannot be converted to " + type);
    }

    /**
     * Only Boolean values and the strings true and false, in any case, convert; a number such as 1
     * gives null.
     */
    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = (String) value;
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        return null;
    }

    /**
     * Numbers convert directly, and strings go through Double.valueOf. "1e3" gives 1000.0, while
     * "abc" and any other type give null.
     */
    static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    /**
     * Strings are read as double and then cast, so "12.7" gives 12; unparsable strings and other
     * types give null.
     */
    static Long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return (long) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    /** Maps, collections and arrays become JSONObject and JSONArray; other values stay. */
    public static Object wrap(Object o) {
        // Null becomes NULL, so a wrapped collection keeps a slot for each null element.
        if (o == null) {
            return NULL;
        }
        if (o instanceof JSONArray || o instanceof JSONObject || o == NULL) {
            return o;
        }
        if (o instanceof Collection) {
            return new JSONArray((Collection) o);
        }
        // Primitive and object arrays alike are read through reflection, with each element
        // wrapped, so an int array of 1 and 2 becomes [1,2].
        if (o.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = java.lang.reflect.Array.getLength(o);
            for (int i = 0; i < length; i++) {
                array.put(wrap(java.lang.reflect.Array.get(o, i)));
            }
            return array;
        }
        if (o instanceof Map) {
            return new JSONObject((Map) o);
        }
        if (o instanceof Boolean || o instanceof Number || o instanceof String || o instanceof Character) {
            return o;
        }
        // Any other type is kept as its toString text, so it will be written as a JSON string.
        return o.toString();
    }

    /**
     * A null argument is treated as empty text.
     */
    public static String quote(String data) {
        StringBuilder out = new StringBuilder();
        writeString(out, data == null ? "" : data);
        return out.toString();
    }

    /**
     * NaN and infinities throw, and a Double -0.0 gives "-0". A value equal to its long form
     * prints without a fraction, so 3.0 gives "3", while 2.5 falls through to toString and gives
     * "2.5".
     */
    public static String numberToString(Number number) throws JSONException {
        if (number == null) {
            throw new JSONException("Number must be non-null");
        }
        double doubleValue = number.doubleValue();
        checkDouble(doubleValue);
        // Matches only a Double holding -0.0, since Double.equals tells -0.0 from 0.0; a Float
        // -0.0 goes on to the long check and prints 0.
        if (number.equals(-0.0d)) {
            return "-0";
        }
        long longValue = number.longValue();
        // A double too large for long saturates in longValue and fails this test, so 1e20 is
        // printed by toString as 1.0E20.
        if (doubleValue == (double) longValue) {
            return Long.toString(longValue);
        }
        return number.toString();
    }

    @Override public String toString() {
        StringBuilder out = new StringBuilder();
        write(out, this, 0, 0);
        return out.toString();
    }

    public String toString(int indentSpaces) throws JSONException {
        StringBuilder out = new StringBuilder();
        write(out, this, indentSpaces, 0);
        return out.toString();
    }

    /**
     * A recursive writer for both types. Indent 0 gives compact text, and a positive indent puts
     * each member on its own line at indent times depth spaces. An empty object or array prints as
     * {} or [] because the closing newline is written only after at least one member.
     */
    static void write(StringBuilder out, Object value, int indent, int level) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = ((JSONObject) value).nameValuePairs;
            out.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : map.entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                newline(out, indent, level + 1);
                writeString(out, e.getKey());
                // The indented form adds a space after the colon.
                out.append(indent > 0 ? ": " : ":");
                write(out, e.getValue(), indent, level + 1);
            }
            if (!first) {
                newline(out, indent, level);
            }
            out.append('}');
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            out.append('[');
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) {
                    out.append(',');
                }
                newline(out, indent, level + 1);
                write(out, array.opt(i), indent, level + 1);
            }
            if (array.length() > 0) {
                newline(out, indent, level);
            }
            out.append(']');
        } else if (value == null || value == NULL) {
            // Java null padding in arrays is written the same way as NULL.
            out.append("null");
        } else if (value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof Number) {
            // A NaN or infinite number that reached the map or list is written as null, so the
            // rest of the text still comes out.
            try {
                out.append(numberToString((Number) value));
            } catch (JSONException e) {
                out.append("null");
            }
        } else {
            // Strings, Characters and any other leftover values are written as quoted, escaped
            // text.
            writeString(out, value.toString());
        }
    }

    /**
     * Does nothing in compact mode; otherwise starts a new line indented by indent times level
     * spaces, so indent 2 at level 3 gives 6 spaces.
     */
    private static void newline(StringBuilder out, int indent, int level) {
        if (indent > 0) {
            out.append('\n');
            for (int i = 0; i < indent * level; i++) {
                out.append(' ');
            }
        }
    }

    private static void writeString(StringBuilder out, String value) {
        out.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                case '/':
                    out.append('\\').append(c);
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                case '\b':
                    out.append("\\b");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                default:
                    if (c <= 0x1F) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                    break;
            }
        }
        out.append('"');
    }
}
