/*
 * Process-wide owner of one LogcatHandlerThread, reached through get(), which takes its single
 * instance from a lazily loaded holder class. init cancels any earlier thread before replacing it,
 * and the new thread launches logcat by itself once started. launchLogcat and cancelLogcat do
 * nothing before init.
 */
package com.zalriria.android.log.t.moitor;

import com.zalriria.android.log.printer.ILogFileStrategy;

/**
 * Project:     TVLog
 */
public class LogcatMonitor {

    private LogcatHandlerThread logcatHandlerThread;

    public void init(ILogFileStrategy logFileStrategy, LogcatFailedListener logcatFailedListener) {
        if (logcatHandlerThread != null) {
            logcatHandlerThread.cancel();
            logcatHandlerThread = null;
        }

        logcatHandlerThread = new LogcatHandlerThread(
                "LogcatMonitor", logFileStrategy, logcatFailedListener);
        logcatHandlerThread.start();
    }

    public void launchLogcat() {
        if (logcatHandlerThread != null) {
            logcatHandlerThread.launch();
        }
    }

    public void cancelLogcat() {
        if (logcatHandlerThread != null) {
            logcatHandlerThread.cancel();
        }
    }

    public static LogcatMonitor get() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final LogcatMonitor INSTANCE = new LogcatMonitor();
    }
}
