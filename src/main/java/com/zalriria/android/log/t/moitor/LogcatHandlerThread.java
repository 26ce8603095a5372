/*
 * Runs logcat capture on a dedicated looper thread. Once the looper is ready, onLooperPrepared
 * builds a LoggingHandler that owns a LogcatHelper and immediately posts the first launch message;
 * after that, launch and cancel drive that helper. Calls made before the looper is ready find no
 * handler and do nothing.
 */
package com.zalriria.android.log.t.moitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zalriria.android.log.printer.ILogFileStrategy;

/**
 * Project:     TVLog
 */
public class LogcatHandlerThread extends HandlerThread {

    private static final int MSG_LAUNCH = 1001;

    private LoggingHandler handler;
    private final ILogFileStrategy logFileStrategy;
    private final LogcatFailedListener logcatFailedListener;

    public LogcatHandlerThread(String name, ILogFileStrategy logFileStrategy,
                               LogcatFailedListener logcatFailedListener) {
        super(name);
        this.logFileStrategy = logFileStrategy;
        this.logcatFailedListener = logcatFailedListener;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        handler = new LoggingHandler(getLooper(), logFileStrategy, logcatFailedListener );
        // Starts capture automatically, so starting the thread is enough to begin reading logcat.
        launch();
    }

    public void launch() {
        if (handler != null) {
            Message.obtain(handler, MSG_LAUNCH).sendToTarget();
        }
    }

    public void cancel() {
        if (handler != null) {
            // Dropping queued launch messages first stops a pending one from restarting logcat
            // right after this stop. The thread keeps running, so a later launch can start capture
            // again.
            handler.removeMessages(MSG_LAUNCH);
            handler.logcatHelper.stopLogcat();
        }
    }



    /**
     * Launch runs on this thread's looper; cancel stops logcat from the calling thread, because the launch blocks the looper while reading.
     */
    private static class LoggingHandler extends Handler {

        private final LogcatHelper logcatHelper;

        public LoggingHandler(Looper looper, ILogFileStrategy logFileStrategy,
                              LogcatFailedListener logcatFailedListener) {
            super(looper);
            logcatHelper = new LogcatHelper(logFileStrategy, logcatFailedListener);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            if (msg.what == MSG_LAUNCH) {
                logcatHelper.launchLogcat();
            }
        }

    }

}
