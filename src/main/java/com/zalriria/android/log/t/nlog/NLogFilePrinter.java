/*
 * Buffers log calls in memory and hands them, as one block of formatted text, to a bound
 * NLogHandlerThread. print wraps each call in a LogItem stamped with the current time and queues
 * it, and flushes by itself once more than 200 items are waiting. flush drains the queue and
 * writes one line per item: time, tag, level string and message, with any stack trace below that
 * line. It then passes the text to the thread, which writes it at once or later depending on the
 * immediately flag.
 */
package com.zalriria.android.log.t.nlog;

import com.zalriria.android.log.printer.IFilePrinter;
import com.zalriria.android.log.t.utils.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NLogFilePrinter implements IFilePrinter {

    private NLogHandlerThread logThread;

    /**
     * This formatter is used only inside the synchronized flush, so only one thread formats with
     * it at a time; the output is month-day followed by the time with milliseconds.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());

    private final ConcurrentLinkedQueue<LogItem> logQueue = new ConcurrentLinkedQueue<>();

    private final int maxLogSize = 200;

    public void bindLogThread(NLogHandlerThread logThread) {
        this.logThread = logThread;
    }

    @Override
    public void print(int logLevel, String tag, String log, Throwable throwable) {
        LogItem logItem = new LogItem(logLevel, tag, log, throwable, System.currentTimeMillis());
        logQueue.offer(logItem);
        // The 201st waiting item triggers flush(false), so the caller's thread only formats the
        // text and posts it to the log thread.
        if(logQueue.size() > maxLogSize) {
            flush(false);
        }
    }


    @Override
    public synchronized void flush(boolean immediately) {
        StringBuilder sb = new StringBuilder();
        LogItem logItem;
        // Items that other threads offer during the drain are picked up in the same pass.
        while ((logItem = logQueue.poll()) != null) {
            sb.append(getCurrentFormattedTime(logItem.getTime()))
                    .append(" ")
                    .append(logItem.getTag())
                    .append(" ")
                    .append(logItem.getLogLevel())
                    .append(" ")
                    .append(logItem.getLog())
                    .append("\n");
            if (logItem.getThrowable() != null) {
                StringWriter sw = new StringWriter();
                logItem.getThrowable().printStackTrace(new PrintWriter(sw));
                sb.append(sw);
            }
        }

        // With no thread bound, the drained text is not handed anywhere, and those items are gone
        // from the queue.
        if (logThread != null) {
            logThread.flushLog(immediately, sb.toString());
        }
    }

    private String getCurrentFormattedTime(Long timeMillis) {
        return sdf.format(timeMillis);
    }

    static class LogItem {
        private final String logLevel;
        private final String tag;
        private final String log;
        private final Throwable throwable;

        private final long time;

        public LogItem(int logLevel, String tag, String log, Throwable throwable, Long timeMillis) {
            // The level is stored as the string from LogUtils.switchLogLevel, and flush writes
            // that string.
            this.logLevel = LogUtils.switchLogLevel(logLevel);
            this.tag = tag;
            this.log = log;
            this.throwable = throwable;
            this.time = timeMillis;
        }

        public String getLog() {
            return log;
        }

        public String getLogLevel() {
            return logLevel;
        }

        public String getTag() {
            return tag;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public long getTime() {
            return time;
        }
    }
}
