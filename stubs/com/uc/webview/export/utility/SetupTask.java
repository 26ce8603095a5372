// Stand-in for the UC web core SDK's SetupTask (outside code that no registry may serve here). This machine has no UC web core: none is ever loaded.
// A task carries its options, its context, its timer and the stat it reports.
package com.uc.webview.export.utility;

import android.content.Context;
import android.util.Pair;

import com.uc.webview.export.internal.setup.UCMRunningInfo;

import java.util.HashMap;

public abstract class SetupTask {

    public Context context;
    public final HashMap<String, Object> mOptions = new HashMap<String, Object>();
    public final Timer setupTimer = new Timer();
    public Pair<String, HashMap<String, String>> mStat;

    public static class Timer {
        private final long start = System.currentTimeMillis();
        private final long startCpu = android.os.SystemClock.currentThreadTimeMillis();

        public long getMilis() {
            return System.currentTimeMillis() - start;
        }

        public long getMilisCpu() {
            return android.os.SystemClock.currentThreadTimeMillis() - startCpu;
        }
    }

    /** The loaded web core; none on this machine. */
    public static UCMRunningInfo getTotalLoadedUCM() {
        return null;
    }

    public Object getOption(String key) {
        return mOptions.get(key);
    }

    public Pair<String, HashMap<String, String>> getStat() {
        return mStat;
    }
}
