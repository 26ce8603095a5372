// Stand-in for fastjson's JSONArray (outside code that no registry may serve here): a list of parsed
// values with fastjson's typed getters; parsing and binding are handed on to gson (see JSON).
package com.alibaba.fastjson;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

public class JSONArray extends JSON implements List<Object>, RandomAccess, Cloneable, java.io.Serializable {

    private final List<Object> list;

    public JSONArray() {
        this(new ArrayList<Object>());
    }

    public JSONArray(int initialCapacity) {
        this(new ArrayList<Object>(initialCapacity));
    }

    public JSONArray(List<Object> list) {
        this.list = list == null ? new ArrayList<Object>() : list;
    }

    private final List<Object> view = new AbstractList<Object>() {
        @Override
        public Object get(int index) {
            return list.get(index);
        }

        @Override
        public int size() {
            return list.size();
        }

        @Override
        public Object set(int index, Object element) {
            return list.set(index, element);
        }

        @Override
        public void add(int index, Object element) {
            list.add(index, element);
        }

        @Override
        public Object remove(int index) {
            return list.remove(index);
        }
    };

    public JSONObject getJSONObject(int index) {
        Object v = list.get(index);
        JSONObject o = object(v);
        // Unlike fastjson, which leaves the list as it is, this stub writes a converted non-string
        // value back into the list, so later reads of that index return the same JSONObject.
        if (o != v && !(v instanceof String)) list.set(index, o);
        return o;
    }

    public JSONArray getJSONArray(int index) {
        Object v = list.get(index);
        JSONArray a = array(v);
        // As in getJSONObject, a converted non-string value is stored back in the list here, where
        // fastjson leaves the element unchanged.
        if (a != v && !(v instanceof String)) list.set(index, a);
        return a;
    }

    public String getString(int index) {
        Object v = list.get(index);
        return v == null ? null : v instanceof JSON ? ((JSON) v).toJSONString() : v.toString();
    }

    public <T> T getObject(int index, Class<T> clazz) {
        return cast(list.get(index), clazz);
    }

    public <T> T getObject(int index, Type type) {
        return cast(list.get(index), type);
    }

    public Integer getInteger(int index) {
        Number n = number(list.get(index));
        return n == null ? null : n.intValue();
    }

    public int getIntValue(int index) {
        Number n = number(list.get(index));
        return n == null ? 0 : n.intValue();
    }

    public Long getLong(int index) {
        Number n = number(list.get(index));
        return n == null ? null : n.longValue();
    }

    public long getLongValue(int index) {
        Number n = number(list.get(index));
        return n == null ? 0L : n.longValue();
    }

    public double getDoubleValue(int index) {
        Number n = number(list.get(index));
        return n == null ? 0D : n.doubleValue();
    }

    public BigDecimal getBigDecimal(int index) {
        Number n = number(list.get(index));
        return n == null ? null : new BigDecimal(n.toString());
    }

    public Boolean getBoolean(int index) {
        return bool(list.get(index));
    }

    public boolean getBooleanValue(int index) {
        Boolean b = bool(list.get(index));
        return b != null && b;
    }

    public <T> List<T> toJavaList(Class<T> clazz) {
        List<T> out = new ArrayList<T>(list.size());
        for (Object v : list) out.add(JSON.<T>cast(v, clazz));
        return out;
    }

    public JSONArray fluentAdd(Object e) {
        list.add(e);
        return this;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public java.util.Iterator<Object> iterator() {
        // The iterator comes from an AbstractList view whose modCount never changes, so edits made
        // through this object during a loop raise no ConcurrentModificationException, as
        // fastjson's plain list iterator would.
        return view.iterator();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }

    @Override
    public boolean add(Object e) {
        return list.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return list.remove(o);
    }

    @Override
    public boolean containsAll(java.util.Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public boolean addAll(java.util.Collection<?> c) {
        return list.addAll(c);
    }

    @Override
    public boolean addAll(int index, java.util.Collection<?> c) {
        return list.addAll(index, c);
    }

    @Override
    public boolean removeAll(java.util.Collection<?> c) {
        return list.removeAll(c);
    }

    @Override
    public boolean retainAll(java.util.Collection<?> c) {
        return list.retainAll(c);
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public Object set(int index, Object element) {
        return list.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        list.add(index, element);
    }

    @Override
    public Object remove(int index) {
        return list.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public java.util.ListIterator<Object> listIterator() {
        return view.listIterator();
    }

    @Override
    public java.util.ListIterator<Object> listIterator(int index) {
        return view.listIterator(index);
    }

    @Override
    public List<Object> subList(int fromIndex, int toIndex) {
        return view.subList(fromIndex, toIndex);
    }

    @Override
    public Object clone() {
        return new JSONArray(new ArrayList<Object>(list));
    }

    @Override
    public boolean equals(Object o) {
        return list.equals(o);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
