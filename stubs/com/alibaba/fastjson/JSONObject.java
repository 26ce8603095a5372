// Stand-in for fastjson's JSONObject (outside code that no registry may serve here): a map of parsed
// values with fastjson's typed getters; parsing and binding are handed on to gson (see JSON).
package com.alibaba.fastjson;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, java.io.Serializable {

    private final Map<String, Object> map;

    public JSONObject() {
        // fastjson's no-argument JSONObject is backed by an unordered HashMap; this stub always
        // uses LinkedHashMap, so keys come back in insertion order.
        this(new LinkedHashMap<String, Object>());
    }

    public JSONObject(int initialCapacity) {
        this(new LinkedHashMap<String, Object>(initialCapacity));
    }

    public JSONObject(boolean ordered) {
        // The ordered flag is ignored: fastjson picks HashMap for false and LinkedHashMap for
        // true, while this stub keeps insertion order either way.
        this(new LinkedHashMap<String, Object>());
    }

    public JSONObject(Map<String, Object> map) {
        this.map = map == null ? new LinkedHashMap<String, Object>() : map;
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public String getString(String key) {
        Object v = map.get(key);
        return v == null ? null : v instanceof JSON ? ((JSON) v).toJSONString() : v.toString();
    }

    public JSONObject getJSONObject(String key) {
        Object v = map.get(key);
        JSONObject o = object(v);
        // A converted non-string value replaces the stored one here, which fastjson's getter does
        // not do.
        if (o != v && !(v instanceof String)) map.put(key, o);
        return o;
    }

    public JSONArray getJSONArray(String key) {
        Object v = map.get(key);
        JSONArray a = array(v);
        if (a != v && !(v instanceof String)) map.put(key, a);
        return a;
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return cast(map.get(key), clazz);
    }

    public <T> T getObject(String key, Type type) {
        return cast(map.get(key), type);
    }

    public <T> T getObject(String key, TypeReference<T> type) {
        return cast(map.get(key), type.getType());
    }

    public Integer getInteger(String key) {
        Number n = number(map.get(key));
        return n == null ? null : n.intValue();
    }

    public int getIntValue(String key) {
        Number n = number(map.get(key));
        return n == null ? 0 : n.intValue();
    }

    public Long getLong(String key) {
        Number n = number(map.get(key));
        return n == null ? null : n.longValue();
    }

    public long getLongValue(String key) {
        Number n = number(map.get(key));
        return n == null ? 0L : n.longValue();
    }

    public Double getDouble(String key) {
        Number n = number(map.get(key));
        return n == null ? null : n.doubleValue();
    }

    public double getDoubleValue(String key) {
        Number n = number(map.get(key));
        return n == null ? 0D : n.doubleValue();
    }

    public Float getFloat(String key) {
        Number n = number(map.get(key));
        return n == null ? null : n.floatValue();
    }

    public float getFloatValue(String key) {
        Number n = number(map.get(key));
        return n == null ? 0F : n.floatValue();
    }

    public BigDecimal getBigDecimal(String key) {
        Number n = number(map.get(key));
        return n == null ? null : n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
    }

    public Boolean getBoolean(String key) {
        return bool(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean b = bool(map.get(key));
        return b != null && b;
    }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public JSONObject fluentPutAll(Map<? extends String, ?> m) {
        map.putAll(m);
        return this;
    }

    public JSONObject fluentRemove(Object key) {
        map.remove(key);
        return this;
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<String, Object>(map));
    }

    @Override
    public boolean equals(Object o) {
        return map.equals(o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
