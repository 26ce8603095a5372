/*
 * Keeps a static map of auth listeners keyed by string, and broadcasts login success, logout,
 * cancel or error to every listener in it. One-shot registrations are stored under a key with a
 * marker prefix and are removed after the next broadcast of any kind. Registration, removal and
 * broadcast all lock the same map, so they serialize, and listener callbacks run while that lock
 * is held.
 */
package com.de.aligame.core.mc;

import com.de.aligame.core.api.Listeners;
import com.taobao.api.internal.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GlobalAuthListener {

    /**
     * Prefix added to one-shot keys; iteratorMap uses it to find entries to drop after a
     * broadcast.
     */
    private static final String ONE_SHOOT_STRING = "_oneshoot_";
    private static HashMap<String, Listeners.IAuthListener> globalAuthListener = new HashMap<String, Listeners.IAuthListener>();

    /**
     * Registering an existing key replaces its listener. One-shot and regular entries with the
     * same key are separate, because "pay" with oneShoot true is stored as "_oneshoot_pay".
     */
    public static void regAuthListener(String key, Listeners.IAuthListener listener, boolean oneShoot) {
        if (oneShoot)
            key = ONE_SHOOT_STRING + key;

        synchronized (globalAuthListener) {
            globalAuthListener.put(key, listener);
        }
    }

    /**
     * Pass the same oneShoot flag used at registration, or the computed key misses and the entry
     * stays.
     */
    public static void unregAuthListener(String key, boolean oneShoot) {
        if (oneShoot)
            key = ONE_SHOOT_STRING + key;

        synchronized (globalAuthListener) {
            globalAuthListener.remove(key);
        }
    }

    private interface IteratorMapEntry<K, V> {
        void onGetEntry(K k, V v);
    }

    // Calls back every listener, then drops null and one-shot entries
    private static void iteratorMap(IteratorMapEntry<String, Listeners.IAuthListener> callback) {
        // Keys to drop are collected first and removed after the loop, because removing from the
        // HashMap while iterating its entrySet would make the iterator throw
        // ConcurrentModificationException.
        synchronized (globalAuthListener) {
            ArrayList<String> removeKey = new ArrayList<String>();
            Iterator<Map.Entry<String, Listeners.IAuthListener>> iterator = globalAuthListener.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Listeners.IAuthListener> entry = iterator.next();
                String key = entry.getKey();
                Listeners.IAuthListener listener = entry.getValue();
                // A RuntimeException from one callback is printed and the loop goes on, so later
                // listeners are still called.
                if (listener != null && callback != null) {
                    try {
                        callback.onGetEntry(key, listener);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                // The test is contains, not a prefix check, so a regular key such as
                // "a_oneshoot_b" is also dropped after a broadcast.
                if (listener == null || key.contains(ONE_SHOOT_STRING))
                    removeKey.add(key);
            }

            for (String key : removeKey) {
                globalAuthListener.remove(key);
            }
        }
    }

    public static void notifyAuthSuccess(final int from) {
        // If one listener throws, the remaining listeners are still called and one-shot entries
        // are still removed. The exception is only printed.
        try {
            iteratorMap(new IteratorMapEntry<String, Listeners.IAuthListener>() {
                @Override
                public void onGetEntry(String key, Listeners.IAuthListener listener) {
                    LogUtils.d("GlobalAuthListener", "notifyAuthSuccess key:" + key + "listener :" + listener);
                    if (listener != null)
                        listener.onAuthSucess(from);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void notifyLogout() {
        try {
            iteratorMap(new IteratorMapEntry<String, Listeners.IAuthListener>() {
                @Override
                public void onGetEntry(String key, Listeners.IAuthListener listener) {
                    if (listener != null)
                        listener.onLogout();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void notifyAuthCancel() {
        try {
            iteratorMap(new IteratorMapEntry<String, Listeners.IAuthListener>() {
                @Override
                public void onGetEntry(String key, Listeners.IAuthListener listener) {
                    if (listener != null)
                        listener.onAuthCancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * errCode and errMsg reach every listener unchanged, and a one-shot listener that receives an
     * error is removed, so it never sees a later success.
     */
    public static void notifyAuthError(final int errCode, final String errMsg) {
        try {
            iteratorMap(new IteratorMapEntry<String, Listeners.IAuthListener>() {
                @Override
                public void onGetEntry(String key, Listeners.IAuthListener listener) {
                    if (listener != null)
                        listener.onAuthError(errCode, errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
