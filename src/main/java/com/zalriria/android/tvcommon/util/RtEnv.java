/*
 * Holds process-wide state: a synchronized key-value map, a main-thread message bus and a
 * background task runner. The bus keeps its Handler and its listener list in that same map under
 * private keys, so clear() drops them too. A new Handler is made on demand afterwards, but
 * listeners registered before clear stop getting messages. listen, unlisten and fire only post
 * work to the main Handler, so list changes and deliveries run on the main thread in the order
 * they were posted.
 */
package com.zalriria.android.tvcommon.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class RtEnv {
    /**
     * Built with mkKey from the class hash and the load time, so these keys are unlikely to match
     * the plain string keys that callers pass to set.
     */
    private static final String KEY_MSG_MANAGER = ("KEY_MSG_MANAGER" + mkKey(RtEnv.class));
    private static final String KEY_EARS_ENTRY = ("KEY_EARS_ENTRY" + mkKey(RtEnv.class));
    /**
     * Raw map guarded by synchronizing on itself in set, get, rmv and clear.
     */
    private static Map records = new HashMap();

    /**
     * done receives null on success or the Throwable the task threw.
     */
    public interface TaskCallBack {
        void done(Throwable e);
    }

    public static class Msg {
        public String name;
        public Object data;

        public Msg(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        /**
         * 构造消息
         *
         * @param name
         * @param data
         */
        public static Msg mk(String name, Object data) {
            return new Msg(name, data);
        }
    }

    // 消息监听者
    public static abstract class MsgEar {
        /**
         * Free slot for the caller; RtEnv never reads it, and setData returns this so calls can be
         * chained.
         */
        public Object data;

        public MsgEar() {
        }

        public MsgEar(Object data) {
            this.data = data;
        }

        public MsgEar setData(Object data) {
            this.data = data;
            return this;
        }

        public abstract void onMsg(Msg msg);
    }

    /**
     * Holds the listener only weakly, so callers must keep their own strong reference; an
     * anonymous MsgEar passed straight to listen can be collected and dropped at the next fire.
     */
    private static class MsgEarClient {
        WeakReference<MsgEar> msgEarWR;

        public MsgEarClient(MsgEar msgEar) {
            msgEarWR = new WeakReference<MsgEar>(msgEar);
        }
    }

    /**
     * Its put returns the map itself, so calls chain: Params.mk("a", 1).put("b", 2).
     */
    public static class Params extends HashMap {
        public static Params mk(Object key, Object val) {
            return new Params().put(key, val);
        }

        @Override
        public Params put(Object key, Object val) {
            super.put(key, val);
            return this;
        }
    }

    /**
     * Creates the Handler lazily on the main looper and caches it in records, so every runnable
     * posted through it runs on the main thread.
     */
    private static Handler getMainHandler() {
        Object obj = get(KEY_MSG_MANAGER);
        if (obj instanceof Handler) {
            return (Handler) obj;
        }
        Handler hand = new Handler(Looper.getMainLooper());
        RtEnv.set(KEY_MSG_MANAGER, hand);
        return hand;
    }

    /**
     * Removes non-client entries, entries with a null reference and entries whose listener is ear;
     * a null ear removes all of them. Entries whose listener was collected are kept here and
     * pruned in fire instead. The index advances only when an entry is kept, because remove shifts
     * later entries down.
     */
    private static synchronized void rmvEar(MsgEar ear) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("mast call in Main Thread !!! ");
        }
        Object entry = RtEnv.get(KEY_EARS_ENTRY);
        if (entry instanceof LinkedList) {
            for (int i = 0; i < ((LinkedList) entry).size(); ) {
                Object lk = ((LinkedList) entry).get(i);
                boolean del = true;
                if (lk instanceof MsgEarClient) {
                    if (((MsgEarClient) lk).msgEarWR != null
                            && ((MsgEarClient) lk).msgEarWR.get() != ear
                            && ear != null) {
                        del = false;
                    }
                }

                if (del) {
                    ((LinkedList) entry).remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * Appends to the end of the list, creating it on first use; it does not check for duplicates,
     * which listen avoids by calling rmvEar first.
     */
    private static synchronized void addEar(MsgEar ear) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("mast call in Main Thread !!! ");
        }
        Object entry = RtEnv.get(KEY_EARS_ENTRY);
        if (entry instanceof LinkedList) {
            ((LinkedList) entry).add(new MsgEarClient(ear));
        } else {
            LinkedList entry2 = new LinkedList();
            entry2.add(new MsgEarClient(ear));
            RtEnv.set(KEY_EARS_ENTRY, entry2);
        }
    }

    public static String mkKey(Object obj) {
        // An object with hash 123 gives "123#" followed by the current millisecond time; null
        // gives "null#" followed by the time.
        String key = (obj == null ? "null" : (obj.hashCode() + "")) + "#" + System.currentTimeMillis();
        return key;
    }

    public static void clear() {
        synchronized (records) {
            records.clear();
        }
    }

    public static void set(String key, Object val) {
        synchronized (records) {
            records.put(key, val);
        }
    }

    public static Object get(String key) {
        return get(key, null);
    }

    /**
     * A missing key and a key stored with null both return defVal.
     */
    public static Object get(String key, Object defVal) {
        synchronized (records) {
            Object obj = records.get(key);
            return obj != null ? obj : defVal;
        }
    }

    public static Object rmv(String key) {
        synchronized (records) {
            return records.remove(key);
        }
    }

    /**
     * A null task does nothing and the callback is never called. A Throwable from the task is
     * caught and passed to done; success passes null. onPostExecute posts done again to the main
     * looper, so it runs in a later main-loop turn.
     */
    public static void doInBackground(final Runnable task, final TaskCallBack onTaskDone) {
        if (task == null) {
            return;
        }
        AsyncTask<Object, Object, Object> asc = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objs) {
                try {
                    if (task != null) {
                        task.run();
                    }
                    return null;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return e;
                }
            }

            @Override
            protected void onPostExecute(final Object result) {
                super.onPostExecute(result);
                if (onTaskDone != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onTaskDone.done((Throwable) result);
                        }
                    });
                }
            }
        };
        asc.execute();
    }

    /**
     * Runs later on the main thread. Removing before adding keeps one entry per listener and moves
     * it to the end of the delivery order. listen(ear) followed by fire(msg) from the same thread
     * delivers msg to ear, because the posts run in order.
     */
    public static void listen(final MsgEar ear) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                rmvEar(ear);
                addEar(ear);
            }
        });
    }

    /**
     * Also posted, so a message fired earlier from the same thread still reaches ear.
     */
    public static void unlisten(final MsgEar ear) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                rmvEar(ear);
            }
        });
    }

    /**
     * Delivers on the main thread, in list order, to each listener still alive, and removes
     * collected ones during the walk. An onMsg that calls listen or unlisten only posts work, so
     * the list does not change during this walk.
     */
    public static void fire(final Msg msg) {
        if (msg == null) {
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Object entry = RtEnv.get(KEY_EARS_ENTRY);
                if (entry instanceof LinkedList) {
                    for (int i = 0; i < ((LinkedList) entry).size(); ) {
                        Object lk = ((LinkedList) entry).get(i);
                        boolean del = true;
                        if (lk instanceof MsgEarClient && ((MsgEarClient) lk).msgEarWR != null) {
                            MsgEar ear = ((MsgEarClient) lk).msgEarWR.get();
                            if (ear != null) {
                                del = false;
                                ear.onMsg(msg);
                            }
                        }
                        if (del) {
                            ((LinkedList) entry).remove(i);
                        } else {
                            i++;
                        }
                    }
                }
            }
        });
    }
}
