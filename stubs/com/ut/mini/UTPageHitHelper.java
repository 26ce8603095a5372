// Stand-in for the UT analytics SDK's UTPageHitHelper (outside code that no registry may serve here):
// follows which page is shown and its properties; each page's stay is recorded as a hit when it goes.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTPageHitHelper {

    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    Object current;
    private String currentName;
    private long appearedAt;
    private final Map<Object, Map<String, String>> pageProperties = new HashMap<Object, Map<String, String>>();
    private Map<String, String> nextPageProperties;
    private boolean autoPageTrack = true;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getCurrentPageName() {
        return currentName;
    }

    public synchronized void pageAppear(Object page) {
        pageAppear(page, page == null ? null : page.getClass().getSimpleName());
    }

    public synchronized void pageAppear(Object page, String pageName) {
        current = page;
        currentName = pageName;
        appearedAt = System.currentTimeMillis();
        if (nextPageProperties != null) {
            updatePageProperties(page, nextPageProperties);
            nextPageProperties = null;
        }
    }

    public synchronized void pageDisAppear(Object page) {
        if (page == null || page != current) return;
        Map<String, String> hit = new HashMap<String, String>();
        Map<String, String> props = pageProperties.remove(page);
        if (props != null) hit.putAll(props);
        hit.put("page", currentName);
        hit.put("duration", String.valueOf(System.currentTimeMillis() - appearedAt));
        current = null;
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }

    public synchronized void skipPage(Object page) {
        if (page == current) current = null;
        pageProperties.remove(page);
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (page == null || properties == null) return;
        Map<String, String> props = pageProperties.get(page);
        if (props == null) pageProperties.put(page, props = new HashMap<String, String>());
        props.putAll(properties);
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        nextPageProperties = properties == null ? null : new HashMap<String, String>(properties);
    }

    public synchronized Map<String, String> getPageProperties(Object page) {
        if (page instanceof String && currentName != null && currentName.equals(page)) page = current;
        Map<String, String> props = pageProperties.get(page);
        return props == null ? null : new HashMap<String, String>(props);
    }

    /**
     * Sets a flag that nothing in this stub reads, so page hits still come only from explicit
     * pageAppear and pageDisAppear calls.
     */
    public synchronized void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }
}
