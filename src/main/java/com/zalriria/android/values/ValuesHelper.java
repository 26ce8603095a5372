package com.zalriria.android.values;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen's own bag of named values (cached positions, callbacks, listeners). A value wrapped
 * in a {@link Val} is told through onRmv when it leaves the bag, by rmv, by being replaced or by
 * clr, so that it can let go of what it registered.
 */
public class ValuesHelper {

    private final Map<String, Object> values = new HashMap<>();

    public synchronized Object get(String key) {
        Object value = values.get(key);
        return value instanceof Val ? ((Val) value).get() : value;
    }

    public synchronized boolean has(String key) {
        return values.containsKey(key);
    }

    public synchronized Object set(String key, Object value) {
        Object old = values.put(key, value);
        released(old, value);
        return unwrap(old);
    }

    public synchronized Object setVal(String key, Val<?> val) {
        return set(key, val);
    }

    public synchronized Object rmv(String key) {
        Object old = values.remove(key);
        released(old, null);
        return unwrap(old);
    }

    public void clr() {
        List<Object> old;
        synchronized (this) {
            old = new ArrayList<>(values.values());
            values.clear();
        }
        for (Object value : old) {
            released(value, null);
        }
    }

    private static Object unwrap(Object value) {
        return value instanceof Val ? ((Val) value).get() : value;
    }

    private static void released(Object old, Object replacement) {
        if (old instanceof Val && old != replacement) {
            try {
                ((Val) old).onRmv();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class Val<T> {
        private final T value;

        public Val(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        /**
         * Called once when the value leaves its ValuesHelper.
         */
        public void onRmv() {
        }
    }
}
