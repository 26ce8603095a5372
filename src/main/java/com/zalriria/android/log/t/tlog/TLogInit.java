/*
 * A process-wide registry with one TLogInitializer per name prefix, held by a lazily loaded
 * holder-class singleton. builder returns the existing entry for a prefix without reading the new
 * config, so a later config with the same prefix has no effect. getInitState and getInitializer
 * look entries up and treat an empty or unknown prefix as not initialized.
 */
package com.zalriria.android.log.t.tlog;

import android.text.TextUtils;

import com.zalriria.android.log.model.ILogConfig;

import java.util.HashMap;

public class TLogInit {
    private HashMap<String, TLogInitializer> initializerMap = new HashMap<>();

    private TLogInit() {
    }

    private static class SingletonHolder {
        private static final TLogInit INSTANCE = new TLogInit();
    }

    public static TLogInit getIns() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null config or an empty prefix returns null. Otherwise the first call for a prefix copies
     * the config into a new initializer that has not been initialized yet.
     */
    public TLogInitializer builder(ILogConfig initContext) {
        if (null == initContext) {
            return null;
        }

        if (TextUtils.isEmpty(initContext.getNamePrefix())) {
            return null;
        }

        if (initializerMap.containsKey(initContext.getNamePrefix())) {
            return initializerMap.get(initContext.getNamePrefix());
        }

        TLogInitializer initializer = new TLogInitializer();
        initializer.builder(initContext);
        initializerMap.put(initContext.getNamePrefix(), initializer);
        return initializer;
    }

    public int getInitState(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return TLogInitializer.INIT_NO;
        }

        TLogInitializer initializer = initializerMap.get(prefix);
        if (null != initializer) {
            return initializer.getInitState();
        }

        return TLogInitializer.INIT_NO;
    }

    public TLogInitializer getInitializer(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return null;
        }

        return initializerMap.get(prefix);
    }
}
