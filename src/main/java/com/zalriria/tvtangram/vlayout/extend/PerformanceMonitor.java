/*
 * Times spans between paired recordStart and recordEnd calls and logs them when debug is on. One
 * shared instance is created lazily under a lock. The String and View overloads each keep their
 * own start stamp, so one of each can overlap, but a second start of the same overload overwrites
 * the first.
 */
package com.zalriria.tvtangram.vlayout.extend;

import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;

public class PerformanceMonitor {
    private long viewTypeCurrentTimeMillis;
    private long viewCurrentTimeMillis;
    private boolean debug = false;
    private long maxLossTime;
    private static PerformanceMonitor instance;

    public static synchronized PerformanceMonitor get() {
        if (instance == null) {
            instance = new PerformanceMonitor();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Phases that take less than this many milliseconds are not logged.
     */
    public void setMaxLossTime(long maxLossTime) {
        this.maxLossTime = maxLossTime;
    }

    @Keep
    public void recordStart(String phase, String extra) {
        viewTypeCurrentTimeMillis = System.currentTimeMillis();
    }

    @Keep
    public void recordEnd(String phase, String extra) {
        long time = System.currentTimeMillis() - viewTypeCurrentTimeMillis;
        // Logs only if debug is set and the span reaches maxLossTime, which starts at 0 so every
        // span logs; with 16, a 20 ms span logs and a 10 ms span does not.
        if (debug && time >= maxLossTime) Log.d("PerformanceMonitor_" + phase, " viewType : " + extra + ", time : " + time);
    }

    @Keep
    public void recordStart(String phase, View extra) {
        viewCurrentTimeMillis = System.currentTimeMillis();
    }

    @Keep
    public void recordEnd(String phase, View extra) {
        long time = System.currentTimeMillis() - viewCurrentTimeMillis;
        if (debug && time >= maxLossTime) Log.d("PerformanceMonitor_" + phase, " view : " + extra + ", time : " + time);
    }
}
