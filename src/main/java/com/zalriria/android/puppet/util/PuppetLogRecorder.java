/*
 * Times named events in one insertion-ordered map and renders the map as a log string. start
 * stores the current time under a key, and the matching end replaces it with the elapsed
 * milliseconds. Each value is therefore a start timestamp until end runs and a duration
 * afterwards.
 */
package com.zalriria.android.puppet.util;

import com.alibaba.fastjson.JSON;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PuppetLogRecorder {

    public PuppetLogRecorder() {
        costTime = new LinkedHashMap<>();
    }

    public Map<String, Long> costTime = null;

    public void clear() {
        costTime.clear();
    }

    public void start(String pluginName, String event) {
        costTime.put(getKey(pluginName, event), System.currentTimeMillis());
    }

    public void end(String pluginName, String event) {
        String desc = getKey(pluginName, event);
        Long start = costTime.get(desc);
        // An end with no matching start is ignored. For example, start("map", "load") at 1000 ms
        // stores "[map]load" as 1000, and end at 1250 ms replaces it with 250.
        if (start == null) {
            return;
        }
        long end = System.currentTimeMillis();
        costTime.put(desc, end - start);
    }

    /**
     * Timings that belong to no single plugin are kept under the event name alone.
     */
    public void start(String event) {
        costTime.put(event, System.currentTimeMillis());
    }

    public void end(String event) {
        Long start = costTime.get(event);
        if (start == null) {
            return;
        }
        costTime.put(event, System.currentTimeMillis() - start);
    }

    public String getKey(String pluginName, String event) {
        return "[" + pluginName + "]" + event;
    }

    public String getAllCostTimeLog() {
        String json = null;
        try {
            // fastjson writes the map as a JSON object in insertion order; if that throws, the
            // fallback writes one "key:value" line per entry.
            json = JSON.toJSONString(costTime);
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            Iterator<Map.Entry<String, Long>> iterator = costTime.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> entry = iterator.next();
                stringBuilder.append(entry.getKey()).append(":").append(entry.getValue()).append("\n");
            }
            json = stringBuilder.toString();
        }
        return json;
    }


}
