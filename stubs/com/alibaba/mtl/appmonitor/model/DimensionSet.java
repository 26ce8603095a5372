// Stand-in for the app monitor SDK's DimensionSet (outside code that no registry may serve here).
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    private final List<String> dimensions = new ArrayList<String>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        dimensions.add(name);
        return this;
    }

    public List<String> getDimensions() {
        return dimensions;
    }
}
