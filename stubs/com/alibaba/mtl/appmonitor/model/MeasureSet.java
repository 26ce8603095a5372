// Stand-in for the app monitor SDK's MeasureSet (outside code that no registry may serve here).
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    private final List<String> measures = new ArrayList<String>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        measures.add(name);
        return this;
    }

    public List<String> getMeasures() {
        return measures;
    }
}
