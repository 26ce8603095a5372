// Stand-in for the app monitor SDK's DimensionValueSet (outside code that no registry may serve here).
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> values = new HashMap<String, String>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String name, String value) {
        values.put(name, value);
        return this;
    }

    public Map<String, String> getMap() {
        return values;
    }
}
