/*
 * Keeps a process-wide registry of named ILocalData stores. init picks a Builder, either one
 * loaded by reflection or one backed by SharedPreferences. Each get returns the cached store for
 * its name, building it on first use with the context held at that moment. A store requested
 * before init is cached with whatever context was held then.
 */
package com.zalriria.android.tvmeson.store;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zalriria.android.log.TVLog;

import java.util.HashMap;
import java.util.Map;

public class LocalDataUtil {

    private Builder builder;
    private Context appContext;
    private Map<String, ILocalData> localDataMap;
    /**
     * Static and read only inside init, so setDegrade must be called before init to force the
     * SharedPreferences builder.
     */
    private static boolean degrade;

    private LocalDataUtil() {
        localDataMap = new HashMap<>();
    }

    public static void setDegrade(boolean degrade) {
        LocalDataUtil.degrade = degrade;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void init(Context appContext) {
        this.appContext = appContext;
        try {
            // The reflective builder is tried only above JELLY_BEAN and when not degraded. A
            // missing class, or any exception from newInstance or from its init, falls through to
            // the fallback below.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && !degrade) {
                builder = (Builder) Class.forName("com.tencent.tvmmkv.MMKVLocalDataBuilder").newInstance();
                builder.init(appContext);
                return;
            }
        } catch (Exception e) {
            TVLog.e("LocalDataUtil","init: no mmkv.");
        }
        // Fall back to SharedPreferences when MMKV is unavailable or degraded
        builder = new Builder() {
            @Override
            public void init(Context context) {
                Log.i("LOCAL_DATA", "init: SP");

            }

            @Override
            public ILocalData build(Context context, String name, boolean async) {
                return new SharePreferenceCompat(context, name, async);
            }
        };
    }

    /**
     * Sets the context only if none is held, so it restores a context dropped by release without
     * replacing a live one.
     */
    public void reInit(Context appContext){
        if(this.appContext==null){
            this.appContext = appContext;
        }
    }

    public void release() {
        // Only an Activity context is dropped; an application context is kept.
        if (appContext != null && appContext instanceof Activity) {
            appContext = null;
        }
    }

    /**
     * Synchronized so that two threads asking for a new name build and register one store between
     * them. The async flag counts only at creation: get("x", true) after get("x") returns the
     * synchronous store already cached.
     */
    private synchronized ILocalData getLocalData(String name, boolean async) {
        ILocalData iLocalData = localDataMap.get(name);
        if (iLocalData == null) {
            if (builder != null) {
                iLocalData = builder.build(appContext, name, async);
            } else {
                iLocalData = new SharePreferenceCompat(appContext, name, async);
            }
            localDataMap.put(name, iLocalData);
        }
        return iLocalData;
    }


    public static ILocalData get() {
        return get("default");
    }

    public static ILocalData get(boolean async) {
        return get("default", async);
    }

    public static ILocalData get(String name) {
        return Holder.INSTANCE.getLocalData(name, false);
    }

    public static ILocalData get(String name, boolean async) {
        return Holder.INSTANCE.getLocalData(name, async);
    }

    public interface Builder {
        void init(Context context);

        ILocalData build(Context context, String name, boolean async);
    }

    public static LocalDataUtil getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final LocalDataUtil INSTANCE = new LocalDataUtil();
    }

}
