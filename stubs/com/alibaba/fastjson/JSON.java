// Stand-in for fastjson's JSON (outside code that no registry may serve here): parsing, bean binding
// (with @JSONField names) and serialising are handed on to gson.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class JSON {

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    // Gson binds a key only to the exact name returned here, while fastjson's
                    // default smart matching also accepts a key that differs in case or by
                    // underscores or dashes ("user_id" for userId), so such keys stay unbound in
                    // this stub.
                    JSONField a = annotation(f);
                    return a != null && a.name().length() > 0 ? a.name() : beanName(f);
                }
            })
            .addSerializationExclusionStrategy(new Exclusion(true))
            .addDeserializationExclusionStrategy(new Exclusion(false))
            .registerTypeAdapter(java.util.Date.class, new TypeAdapter<java.util.Date>() {
                // As fastjson: a date is written as milliseconds and read from milliseconds or "yyyy-MM-dd[ HH:mm:ss]".
                @Override
                public void write(JsonWriter out, java.util.Date value) throws IOException {
                    if (value == null) out.nullValue();
                    else out.value(value.getTime());
                }

                @Override
                public java.util.Date read(JsonReader in) throws IOException {
                    if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    String text = in.nextString();
                    if (text.matches("-?\\d+")) return new java.util.Date(Long.parseLong(text));
                    try {
                        // Only these two layouts are read here; fastjson also reads other forms,
                        // such as ISO-8601 text with a T separator, which ends in JSONException in
                        // this stub.
                        return new java.text.SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
                    } catch (java.text.ParseException e) {
                        throw new JSONException("can not cast to Date, value : " + text);
                    }
                }
            })
            .registerTypeAdapterFactory(new TypeAdapterFactory() {
                @Override
                @SuppressWarnings("unchecked")
                public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                    // A JSON type, an untyped Map or List, or a Serializable value (fastjson binds it as the plain JSON value).
                    if (!JSON.class.isAssignableFrom(type.getRawType()) && !untyped(type.getType())
                            && type.getRawType() != java.io.Serializable.class) return null;
                    final TypeAdapter<JsonElement> tree = gson.getAdapter(JsonElement.class);
                    return (TypeAdapter<T>) new TypeAdapter<Object>() {
                        @Override
                        public void write(JsonWriter out, Object value) throws IOException {
                            tree.write(out, toTree(value));
                        }

                        @Override
                        public Object read(JsonReader in) throws IOException {
                            return fromTree(tree.read(in));
                        }
                    };
                }
            })
            .create();

    /** A Map or List whose values are untyped: fastjson gives JSONObject / JSONArray with its own numbers. */
    static boolean untyped(Type type) {
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof java.lang.reflect.ParameterizedType ? (Class<?>) ((java.lang.reflect.ParameterizedType) type).getRawType() : null;
        if (raw != Map.class && raw != List.class && raw != Collection.class) return false;
        if (!(type instanceof java.lang.reflect.ParameterizedType)) return true;
        Type[] args = ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments();
        Type value = args[args.length - 1];
        return value == Object.class || value == java.io.Serializable.class || value instanceof java.lang.reflect.WildcardType;
    }

    /** The @JSONField of a field, or of its getter or setter. */
    static JSONField annotation(Field f) {
        JSONField a = f.getAnnotation(JSONField.class);
        if (a != null) return a;
        String n = f.getName();
        String cap = n.isEmpty() ? n : Character.toUpperCase(n.charAt(0)) + n.substring(1);
        for (Method m : f.getDeclaringClass().getDeclaredMethods()) {
            String mn = m.getName();
            if ((mn.equals("get" + cap) || mn.equals("set" + cap) || mn.equals("is" + cap)) && m.getAnnotation(JSONField.class) != null)
                return m.getAnnotation(JSONField.class);
        }
        return null;
    }

    /** As fastjson binds through the bean's accessors: a boolean field isX read and written by isX()/setX() goes by "x". */
    static String beanName(Field f) {
        String n = f.getName();
        if (n.length() < 3 || !n.startsWith("is") || !Character.isUpperCase(n.charAt(2))
                || (f.getType() != boolean.class && f.getType() != Boolean.class)) return n;
        boolean own = false, bean = false;
        for (Method m : f.getDeclaringClass().getDeclaredMethods()) {
            String mn = m.getName();
            if (mn.equals("setIs" + n.substring(2)) || mn.equals("getIs" + n.substring(2))) own = true;
            if (mn.equals("set" + n.substring(2))) bean = true;
        }
        return bean && !own ? Character.toLowerCase(n.charAt(2)) + n.substring(3) : n;
    }

    private static final class Exclusion implements ExclusionStrategy {
        private final boolean serialize;

        Exclusion(boolean serialize) {
            this.serialize = serialize;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            JSONField a = f.getAnnotation(JSONField.class);
            return a != null && !(serialize ? a.serialize() : a.deserialize());
        }

        /** Framework objects (drawables, views) are never JSON data; fastjson binds only the keys an answer has, so they never stop a bean's binding. */
        @Override
        public boolean shouldSkipClass(Class<?> c) {
            return c.getName().startsWith("android.");
        }
    }

    public static Object parse(String text) {
        if (text == null || text.trim().length() == 0) return null;
        try {
            return fromTree(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            throw new JSONException("can not parse: " + e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object o = parse(text);
        if (o == null || o instanceof JSONObject) return (JSONObject) o;
        throw new JSONException("not a JSON object: " + text);
    }

    public static JSONArray parseArray(String text) {
        Object o = parse(text);
        if (o == null || o instanceof JSONArray) return (JSONArray) o;
        throw new JSONException("not a JSON array: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    /**
     * The features are ignored in this stub, whereas fastjson applies each one to the parse.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type, Feature... features) {
        if (text == null || text.trim().length() == 0) return null;
        // As fastjson: an object or array asked for as String comes back as its JSON text.
        if (type == String.class && (text.trim().startsWith("{") || text.trim().startsWith("["))) return (T) toJSONString(parse(text));
        try {
            return (T) GSON.fromJson(text, type);
        } catch (RuntimeException e) {
            throw new JSONException("can not bind " + type + ": " + e.getMessage(), e);
        }
    }

    /**
     * The ParserConfig is ignored here, unlike fastjson, which takes its deserializers and type
     * settings from it.
     */
    public static <T> T parseObject(String text, Type type, ParserConfig config, Feature... features) {
        return parseObject(text, type, features);
    }

    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return parseObject(text, type.getType(), features);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        return array == null ? null : array.toJavaList(clazz);
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(toTree(object));
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        // Gson indents pretty output with two spaces, whereas fastjson indents with tabs.
        return prettyFormat ? new GsonBuilder().setPrettyPrinting().create().toJson(toTree(object)) : toJSONString(object);
    }

    /** A bean, map or list as JSONObject / JSONArray / plain value. */
    public static Object toJSON(Object javaObject) {
        return javaObject instanceof JSON ? javaObject : fromTree(toTree(javaObject));
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return json == null ? null : json.toJavaObject(clazz);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return toJavaObject((Type) clazz);
    }

    @SuppressWarnings("unchecked")
    <T> T toJavaObject(Type type) {
        if (type instanceof Class && ((Class<?>) type).isInstance(this)) return (T) this;
        try {
            return (T) GSON.fromJson(toTree(this), type);
        } catch (RuntimeException e) {
            throw new JSONException("can not bind " + type + ": " + e.getMessage(), e);
        }
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    static JsonElement toTree(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        if (o instanceof JsonElement) return (JsonElement) o;
        if (o instanceof Map) {
            JsonObject obj = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) obj.add(String.valueOf(e.getKey()), toTree(e.getValue()));
            return obj;
        }
        if (o instanceof Collection) {
            JsonArray arr = new JsonArray();
            for (Object v : (Collection<?>) o) arr.add(toTree(v));
            return arr;
        }
        if (o instanceof Object[]) {
            JsonArray arr = new JsonArray();
            for (Object v : (Object[]) o) arr.add(toTree(v));
            return arr;
        }
        // Gson writes a bean from its non-static, non-transient fields, private ones included,
        // while fastjson writes a bean through its public getters and public fields, so a private
        // field without a getter appears only here and a getter with no backing field appears only
        // in fastjson.
        return GSON.toJsonTree(o);
    }

    static Object fromTree(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) obj.put(en.getKey(), fromTree(en.getValue()));
            return obj;
        }
        if (e.isJsonArray()) {
            JSONArray arr = new JSONArray();
            for (JsonElement v : e.getAsJsonArray()) arr.add(fromTree(v));
            return arr;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        String n = p.getAsString();
        if (n.indexOf('.') >= 0 || n.indexOf('e') >= 0 || n.indexOf('E') >= 0) return new BigDecimal(n);
        BigInteger big = new BigInteger(n);
        if (big.bitLength() < 32) return big.intValue();
        if (big.bitLength() < 64) return big.longValue();
        return big;
    }

    // value conversions used by JSONObject's and JSONArray's typed getters

    static Number number(Object v) {
        if (v == null) return null;
        if (v instanceof Number) return (Number) v;
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        String s = v.toString().trim();
        if (s.length() == 0 || s.equals("null")) return null;
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to number: " + s);
        }
    }

    static Boolean bool(Object v) {
        if (v == null) return null;
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() == 1;
        String s = v.toString().trim();
        if (s.length() == 0 || s.equals("null")) return null;
        if (s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("T")) return true;
        if (s.equalsIgnoreCase("false") || s.equals("0") || s.equalsIgnoreCase("N") || s.equalsIgnoreCase("F")) return false;
        throw new JSONException("can not cast to boolean: " + s);
    }

    static JSONObject object(Object v) {
        if (v == null || v instanceof JSONObject) return (JSONObject) v;
        if (v instanceof String) return parseObject((String) v);
        Object o = toJSON(v);
        if (o instanceof JSONObject) return (JSONObject) o;
        throw new JSONException("not a JSON object: " + v);
    }

    static JSONArray array(Object v) {
        if (v == null || v instanceof JSONArray) return (JSONArray) v;
        if (v instanceof String) return parseArray((String) v);
        Object o = toJSON(v);
        if (o instanceof JSONArray) return (JSONArray) o;
        throw new JSONException("not a JSON array: " + v);
    }

    @SuppressWarnings("unchecked")
    static <T> T cast(Object v, Type type) {
        if (v == null) return null;
        if (type instanceof Class && ((Class<?>) type).isInstance(v)) return (T) v;
        if (type == String.class) return (T) (v instanceof JSON ? ((JSON) v).toJSONString() : v.toString());
        try {
            if (v instanceof String && (((String) v).trim().startsWith("{") || ((String) v).trim().startsWith("[")))
                return (T) GSON.fromJson((String) v, type);
            return (T) GSON.fromJson(toTree(v), type);
        } catch (RuntimeException e) {
            throw new JSONException("can not cast " + v + " to " + type, e);
        }
    }
}
