package com.zalriria.voicesdk.register;

import android.app.Activity;

import com.zalriria.voicesdk.base.SDKInitConfig;
import com.zalriria.voicesdk.register.bo.Register;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the phrases each page registered, per page class and kind: an "UPDATE" registration
 * replaces the page's earlier phrases of that kind, any other adds to them.
 */
public class LPR {

    private static final LPR INSTANCE = new LPR();

    private final Map<String, ConcurrentHashMap<String, String>> registed = new ConcurrentHashMap<>();

    public static LPR getInstance() {
        return INSTANCE;
    }

    public void registed(Register register) {
        String key = register.className + "/" + register.bizType;
        ConcurrentHashMap<String, String> phrases = registed.get(key);
        if (phrases == null || "UPDATE".equals(register.resgistedType)) {
            phrases = new ConcurrentHashMap<>();
            registed.put(key, phrases);
        }
        phrases.putAll(register.getRegistedMap());
    }

    /** A page that came to the front: voice commands now apply to it. */
    public void registed(Activity activity) {
        SDKInitConfig.setCurrentPage(activity.getClass().getName());
    }
}
