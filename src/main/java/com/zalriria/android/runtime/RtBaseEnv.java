package com.zalriria.android.runtime;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide key/value store and message bus of the runtime. Values live in the one store
 * that tvcommon's RtEnv keeps, so a value set here is read there and the other way round.
 * Listeners are held weakly (the caller keeps its own reference) and messages are delivered later
 * on the main thread, in the order the listeners were added.
 */
public class RtBaseEnv {

    private static final List<WeakReference<MsgEar>> sEars = new ArrayList<WeakReference<MsgEar>>();
    private static Handler sMainHandler;

    public static class Msg<T> {
        public String name;
        public T data;

        public Msg(String name, T data) {
            this.name = name;
            this.data = data;
        }

        public static <T> Msg<T> obtain(String name, T data) {
            return new Msg<T>(name, data);
        }
    }

    public static abstract class MsgEar {
        public abstract void onMsg(Msg msg);
    }

    public static void set(String key, Object val) {
        com.zalriria.android.tvcommon.util.RtEnv.set(key, val);
    }

    public static Object get(String key) {
        return com.zalriria.android.tvcommon.util.RtEnv.get(key);
    }

    /** A missing key and a stored null both give defVal. */
    public static Object get(String key, Object defVal) {
        return com.zalriria.android.tvcommon.util.RtEnv.get(key, defVal);
    }

    public static Object rmv(String key) {
        return com.zalriria.android.tvcommon.util.RtEnv.rmv(key);
    }

    /** Settings read by debug switches; they share the same store. */
    public static Object cfgGet(String key) {
        return get(key);
    }

    /** Adding an ear twice keeps it listed once. */
    public static void listen(MsgEar ear) {
        if (ear == null) {
            return;
        }
        synchronized (sEars) {
            unlistenLocked(ear);
            sEars.add(new WeakReference<MsgEar>(ear));
        }
    }

    public static void unlisten(MsgEar ear) {
        synchronized (sEars) {
            unlistenLocked(ear);
        }
    }

    private static void unlistenLocked(MsgEar ear) {
        for (int i = sEars.size() - 1; i >= 0; i--) {
            MsgEar e = sEars.get(i).get();
            if (e == null || e == ear) {
                sEars.remove(i);
            }
        }
    }

    public static void broadcast(final Msg msg) {
        if (msg == null) {
            return;
        }
        synchronized (sEars) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<MsgEar> ears = new ArrayList<MsgEar>();
                synchronized (sEars) {
                    for (WeakReference<MsgEar> ref : sEars) {
                        MsgEar ear = ref.get();
                        if (ear != null) {
                            ears.add(ear);
                        }
                    }
                }
                for (MsgEar ear : ears) {
                    ear.onMsg(msg);
                }
            }
        });
    }
}
