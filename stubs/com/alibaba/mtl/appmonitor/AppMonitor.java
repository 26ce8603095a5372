// Stand-in for the app monitor SDK's AppMonitor (outside code that no registry may serve here): keeps
// the registered measures and records each commit; it sends nothing.
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMonitor {

    static final Map<String, Object[]> registered = new HashMap<String, Object[]>();
    static final List<Object[]> records = new ArrayList<Object[]>();

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        synchronized (registered) {
            registered.put(module + "/" + monitorPoint, new Object[]{measures, dimensions});
        }
    }

    /**
     * Each commit is only kept in memory, as an array of kind, module, monitor point, argument and
     * value, where the real SDK reports it.
     */
    static void record(Object... entry) {
        synchronized (records) {
            records.add(entry);
        }
    }

    public static class Counter {
        public static void commit(String module, String monitorPoint, String arg, double value) {
            record("counter", module, monitorPoint, arg, value);
        }

        public static void commit(String module, String monitorPoint, double value) {
            record("counter", module, monitorPoint, null, value);
        }
    }

    public static class Stat {
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            record("stat", module, monitorPoint, dimensions == null ? null : dimensions.getMap(), measures == null ? null : measures.getMap());
        }
    }
}
