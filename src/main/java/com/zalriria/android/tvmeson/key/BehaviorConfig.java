/*
 * Process-wide switch for behavior logging, off by default; KeyEventBehavior reads it on each key
 * event, and toggle changes it at runtime.
 */
package com.zalriria.android.tvmeson.key;

public class BehaviorConfig {

    public static final String TAG = "Behavior";
    private boolean openLog = false;

    private static final class Holder {
        private static final BehaviorConfig instance = new BehaviorConfig();
    }

    private BehaviorConfig() {
    }

    public void toggle(boolean openLog) {
        this.openLog = openLog;
    }

    public boolean isOpenLog() {
        return this.openLog;
    }

    public static BehaviorConfig get() {
        return BehaviorConfig.Holder.instance;
    }
}
