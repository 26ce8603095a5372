/*
 * Runs a looper thread that appends log text to an NLogWriter. When an immediate write is asked
 * for, flushLog writes on the caller's thread; otherwise it posts the text as a message that
 * LoggingHandler appends on this thread. When the looper quits, run closes the writer.
 */
package com.zalriria.android.log.t.nlog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class NLogHandlerThread extends HandlerThread {

    private final NLogWriter logWriter;
    private LoggingHandler handler;

    public NLogHandlerThread(String name, NLogWriter logWriter) {
        super(name);
        this.logWriter = logWriter;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The handler exists only once the looper is ready. Before that, flushLog(false) finds it
        // null and the text is not posted.
        handler = new LoggingHandler(getLooper(), logWriter);
    }

    @Override
    public void run() {
        super.run();
        // The looper has quit, so the writer's file is closed.
        if(logWriter != null) {
            logWriter.close();
        }
    }


    public void flushLog(boolean immediately, String logStr) {
        if(immediately) {
            if(logWriter != null) {
                logWriter.appendLog(logStr);
            }
        }else {
            if(handler != null) {
                Message.obtain(handler,0, logStr).sendToTarget();
            }
        }
    }

    private static class LoggingHandler extends Handler {

        private NLogWriter logWriter;

        public LoggingHandler(Looper looper, NLogWriter logWriter) {
            super(looper);
            this.logWriter = logWriter;
        }

        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            // Only flushLog sends to this private handler, and it always puts the log String in
            // obj.
            String logMsg = (String) msg.obj;
            logWriter.appendLog(logMsg);
        }
    }
}
