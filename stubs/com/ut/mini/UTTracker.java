// Stand-in for the UT analytics SDK's UTTracker (outside code that no registry may serve here): records
// each hit with the global and page properties it would carry; it sends nothing.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTTracker {

    private final Map<String, String> globals = new HashMap<String, String>();

    public void send(Map<String, String> hit) {
        if (hit == null) return;
        Map<String, String> h = new HashMap<String, String>();
        synchronized (globals) {
            h.putAll(globals);
        }
        h.putAll(hit);
        synchronized (UTAnalytics.getInstance().hits) {
            UTAnalytics.getInstance().hits.add(h);
            // Keeps only the latest MAX_RECORDED (1000) hits by dropping the oldest, so the 1001st
            // send removes the first; the UT SDK uploads hits rather than keeping them.
            if (UTAnalytics.getInstance().hits.size() > UTAnalytics.MAX_RECORDED) UTAnalytics.getInstance().hits.remove(0);
        }
    }

    public void setGlobalProperty(String key, String value) {
        synchronized (globals) {
            globals.put(key, value);
        }
    }

    public String getGlobalProperty(String key) {
        synchronized (globals) {
            return globals.get(key);
        }
    }

    public void removeGlobalProperty(String key) {
        synchronized (globals) {
            globals.remove(key);
        }
    }

    public void pageAppear(Object page) {
        UTPageHitHelper.getInstance().pageAppear(page);
    }

    public void pageAppear(Object page, String pageName) {
        UTPageHitHelper.getInstance().pageAppear(page, pageName);
    }

    public void pageDisAppear(Object page) {
        UTPageHitHelper.getInstance().pageDisAppear(page);
    }

    public void skipPage(Object page) {
        UTPageHitHelper.getInstance().skipPage(page);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        UTPageHitHelper.getInstance().updatePageProperties(page, properties);
    }

    public void updatePageProperties(Map<String, String> properties) {
        UTPageHitHelper.getInstance().updatePageProperties(UTPageHitHelper.getInstance().current, properties);
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        UTPageHitHelper.getInstance().updateNextPageProperties(properties);
    }
}
