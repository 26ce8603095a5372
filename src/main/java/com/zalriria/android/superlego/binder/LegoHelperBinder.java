/*
 * Keeps one BinderAbility per host in a process-wide singleton map, keyed by a string derived from
 * the host, with a shared entry under "Default" as fallback. Hosts register with checkInitAbility,
 * look up with getAbility and drop their entry with destroy. A lookup for an unregistered host
 * returns the default entry, creating it when it is first needed.
 */
package com.zalriria.android.superlego.binder;

import java.util.HashMap;
import java.util.Map;

/**
 * 各种服务的绑定管理器
 */
public class LegoHelperBinder {

    public static final String DEFAULT_TYPE = "Default";

    private LegoHelperBinder() {
    }

    /**
     * The JVM initializes Holder only when get() first touches it, so the single instance is
     * created lazily and once.
     */
    private static final class Holder {
        private static final LegoHelperBinder INSTANCE = new LegoHelperBinder();
    }

    public static LegoHelperBinder get() {
        return Holder.INSTANCE;
    }

    private Map<String, BinderAbility> abilityMap = new HashMap<>();

    /**
     * Leaves an existing entry untouched, so calling this twice for the same host keeps helpers
     * already set on its ability.
     */
    public static void checkInitAbility(Object host) {
        String key = getObjKey(host);
        if (!get().abilityMap.containsKey(key)) {
            BinderAbility ability = new BinderAbility();
            get().abilityMap.put(key, ability);
        }
    }

    public static BinderAbility getAbility() {
        return getAbility(DEFAULT_TYPE);
    }

    /**
     * Does not register the host: on a miss it returns the shared default, so setters called on
     * the result change the default for every unregistered host.
     */
    public static BinderAbility getAbility(Object host) {
        String key = getObjKey(host);
        BinderAbility ability = get().abilityMap.get(key);
        if (ability == null) {
            ability = get().abilityMap.get(DEFAULT_TYPE);
            if (ability == null) {
                ability = initDefault();
            }
        }
        return ability;
    }

    /**
     * The default entry is never removed, even when host is the string "Default".
     */
    public static void destroy(Object host) {
        String key = getObjKey(host);
        if (DEFAULT_TYPE.equals(key)) {
            return;
        }
        get().abilityMap.remove(key);
    }

    /**
     * Overwrites any existing default with an empty BinderAbility, dropping helpers set on the
     * previous one.
     */
    public static BinderAbility initDefault() {
        BinderAbility helper =  new BinderAbility();
        get().abilityMap.put(DEFAULT_TYPE, helper);
        return helper;
    }


    /**
     * 获得宿主的唯一key
     */
    private static String getObjKey(Object host) {
        // A String is used as its own key; any other object maps to simple class name plus hash
        // code, e.g. a Foo with hashCode 42 gives "Foo@42". A null host throws
        // NullPointerException at getClass.
        String key;
        if (host instanceof String) {
            key = (String) host;
        } else {
            key = host.getClass().getSimpleName() + "@" + host.hashCode();
        }
        return key;
    }

}
