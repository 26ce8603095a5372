package com.zalriria.tvtangram.vlayout.extend;

import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;

public class PerformanceMonitor {
    /**
     * The String and View overloads keep separate start times, so the two kinds can overlap.
     * Nested calls of the same kind overwrite the start time.
     */
    private long viewTypeCurrentTimeMillis;
    private long viewCurrentTimeMillis;
    private boolean debug = false;

    @Keep
    public void recordStart(String phase, String extra) {
        viewTypeCurrentTimeMillis = System.currentTimeMillis();
    }

    @Keep
    public void recordEnd(String phase, String extra) {
        if (debug) Log.d("PerformanceMonitor_" + phase, " viewType : " + extra + ", time : " + (System.currentTimeMillis() - viewTypeCurrentTimeMillis));
    }

    @Keep
    public void recordStart(String phase, View extra) {
        viewCurrentTimeMillis = System.currentTimeMillis();
    }

    @Keep
    public void recordEnd(String phase, View extra) {
        if (debug) Log.d("PerformanceMonitor_" + phase, " view : " + extra + ", time : " + (System.currentTimeMillis() - viewCurrentTimeMillis));
    }
}
