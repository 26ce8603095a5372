// Stand-in for the layout expression library's StringSupport (outside code that no registry may serve
// here): gives each string an int id (the same id for the same string) and back.
package com.libra.expr.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringSupport {

    public static final int INVALID_ID = 0;

    private final Map<String, Integer> ids = new HashMap<String, Integer>();
    private final List<String> strings = new ArrayList<String>();

    public synchronized int getStringId(String s, boolean create) {
        if (s == null) return INVALID_ID;
        Integer id = ids.get(s);
        if (id != null) return id;
        if (!create) return INVALID_ID;
        strings.add(s);
        ids.put(s, strings.size());
        return strings.size();
    }

    public int getStringId(String s) {
        return getStringId(s, true);
    }

    public synchronized String getString(int id) {
        return id <= 0 || id > strings.size() ? null : strings.get(id - 1);
    }

    public synchronized boolean checkStringId(int id) {
        return id > 0 && id <= strings.size();
    }
}
