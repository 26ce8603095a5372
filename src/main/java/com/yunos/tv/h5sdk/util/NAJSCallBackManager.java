/*
 * Keeps two process-wide registries reached through one lazily built instance: a map from a
 * non-empty string index to a call context, and a list of event names without duplicates.
 * LifeWebView asks the event list whether a name is registered before firing that event to the
 * page, so an event reaches the page only after appendSignEvent has added its name.
 */
package com.yunos.tv.h5sdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NAJSCallBackManager {
    private HashMap<String, NACallMethodContext> mCacheCallBack = new HashMap<String, NACallMethodContext>();
    private ArrayList<String> mSignEvents = new ArrayList<String>();

    /**
     * Holder class: the JVM creates the single instance when getInstance first touches this class.
     */
    private static class NAJSCallBackManagerObj {
        private static NAJSCallBackManager mNAJSCallBackManager = new NAJSCallBackManager();

        public static NAJSCallBackManager getNAJSCallBackManagerInstance() {
            return mNAJSCallBackManager;
        }
    }

    public static NAJSCallBackManager getInstance() {
        return NAJSCallBackManagerObj.getNAJSCallBackManagerInstance();
    }

    /**
     * Empty or null indexes and null data are dropped silently; an existing index is overwritten.
     */
    public void appendCallBackData(String index, NACallMethodContext data) {
        if (!TextUtils.isEmpty(index) && data != null) {
            mCacheCallBack.put(index, data);
        }
    }

    public void removeCallBackData(String index) {
        mCacheCallBack.remove(index);
    }

    public NACallMethodContext getCallBackData(String index) {
        return mCacheCallBack.get(index);
    }

    /* Event */
    public void appendSignEvent(String event) {
        if (!TextUtils.isEmpty(event) && !mSignEvents.contains(event)) {
            mSignEvents.add(event);
        }
    }

    // 是否存在Event
    public boolean isExistsSignEvent(String event) {
        /* 如果key集合是空，返回false，否则：集合中是否存在key */
        return (mSignEvents.size() == 0) ? false : mSignEvents.contains(event);
    }

    public void removeSignEvent(String event) {
        if (!TextUtils.isEmpty(event) && mSignEvents.contains(event)) {
            mSignEvents.remove(event);
        }
    }

    public void clearAllSignEvent() {
        mSignEvents.clear();
    }
}
