/*
 * Writes log calls to Android logcat, optionally prefixed with a head that names the calling
 * class, line and method, plus a few further stack frames. print drops the call when logcat output
 * is off and builds the head from the current thread's stack. It then splits the text into chunks
 * of at most maxChunkSize characters and logs each chunk at the matching level. The throwable goes
 * only with the last chunk, so its stack trace appears once, after the full text.
 */
package com.zalriria.android.log.t.printer;

import android.text.TextUtils;
import android.util.Log;

import com.zalriria.android.log.printer.ILogPrinter;

public class LogCatPrinter implements ILogPrinter {

    /**
     * Chunk length in characters used by the three-argument constructor.
     */
    static final int DEFAULT_MAX_CHUNK_SIZE = 1350;

    private final int maxChunkSize;
    /**
     * Fixed index into the current thread's stack array, naming the frame reported in the head;
     * adding or removing calls between the logging entry point and print changes which frame it
     * picks.
     */
    private final int STACK_TRACE_INDEX = 9;
    private boolean logcatEnable;
    private boolean withHead;
    private boolean withStackTrace;

    public LogCatPrinter(int maxChunkSize, boolean logcatEnable, boolean withHead, boolean withStackTrace) {
        this.maxChunkSize = maxChunkSize;
        this.logcatEnable = logcatEnable;
        this.withHead = withHead;
        this.withStackTrace = withStackTrace;
    }

    public LogCatPrinter( boolean logcatEnable, boolean withHead, boolean withStackTrace) {
        this(DEFAULT_MAX_CHUNK_SIZE, logcatEnable, withHead, withStackTrace);
    }


    public void setLogcatEnable(boolean logcatEnable) {
        this.logcatEnable = logcatEnable;
    }

    public void setWithStackTrace(boolean withStackTrace) {
        this.withStackTrace = withStackTrace;
    }

    public void setWithHead(boolean withHead) {
        this.withHead = withHead;
    }

    /**
     * Synchronized so that the chunks of concurrent calls through this printer do not interleave.
     */
    @Override
    public synchronized void print(int logLevel, String logTag, String content, Throwable throwable) {
        if (!logcatEnable) {
            return;
        }

        if(withHead) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StringBuilder headBuilder = new StringBuilder();
            if (STACK_TRACE_INDEX < stackTraceElements.length) {
                StackTraceElement targetStackTrace = stackTraceElements[STACK_TRACE_INDEX];
                String className = targetStackTrace.getClassName();
                // For example, "com.x.Foo$Bar" gives the last part "Foo$Bar", which becomes
                // "Foo$Bar.java"; the $ check below cuts it to "Foo.java", and the head reads
                // ║(Foo.java:42)#run║ followed by a space.
                String [] classArray = className.split("\\.");
                if(classArray.length > 0) {
                    className = classArray[classArray.length -1] + ".java";
                }
                if(className.contains("$")) {
                    className = className.split("\\$")[0] + ".java";
                }

                String methodName = targetStackTrace.getMethodName();
                int lineNumber = targetStackTrace.getLineNumber();
                // Frames with no known line report a negative number, and these are shown as 0.
                if(lineNumber < 0) {
                    lineNumber = 0;
                }

                headBuilder.append("║")
                        .append("(")
                        .append(className)
                        .append(":")
                        .append(lineNumber)
                        .append(")")
                        .append("#")
                        .append(methodName)
                        .append("║")
                        .append(" ");
            }

            // Requires more than 13 frames, although only frames 10, 11 and 12 are added, one per
            // line with a ╠ prefix.
            if(withStackTrace && STACK_TRACE_INDEX + 4 < stackTraceElements.length) {
                headBuilder.append("\n");

                for(int i = STACK_TRACE_INDEX + 1; i < STACK_TRACE_INDEX + 4; i++) {
                    StackTraceElement element = stackTraceElements[i];
                    headBuilder.append("╠").append(element).append("\n");
                }
            }

            if(!TextUtils.isEmpty(headBuilder)) {
                content = headBuilder + content;
            }
        }



        // content must not be null when no head was added. Empty content never enters the loop, so
        // nothing is logged, not even the throwable.
        int contentLength = content.length();

        int chunkPointer = 0;

        while (chunkPointer < contentLength) {

            // For example, 3000 characters with a chunk size of 1350 give the ranges 0–1350,
            // 1350–2700 and 2700–3000. maxChunkSize must be positive, or chunkPointer never
            // advances.
            int next =  Math.min(chunkPointer + maxChunkSize, contentLength);
            String chunk = content.substring(chunkPointer, next);

            if (next >= contentLength) {
                printInternal(logLevel, logTag, chunk, throwable);
            } else {
               // The throwable is printed only with the last chunk.
                printInternal(logLevel, logTag, chunk, null);
            }

            chunkPointer = next;
        }
    }

    private void printInternal(int logLevel, String tag, String content, Throwable tr) {

        // Levels 0 to 4 map to verbose, debug, info, warn and error; any other value logs nothing.
        switch (logLevel) {
            case 0:
                if(tr == null) {
                    Log.v(tag, content);
                } else {
                    Log.v(tag, content, tr);
                }

                break;
            case 1:
                if(tr == null) {
                    Log.d(tag, content);
                } else {
                    Log.d(tag, content, tr);
                }

                break;
            case 2:
                if(tr == null) {
                    Log.i(tag, content);
                } else {
                    Log.i(tag, content, tr);
                }

                break;
            case 3:
                if(tr == null) {
                    Log.w(tag, content);
                } else {
                    Log.w(tag, content, tr);
                }

                break;
            case 4:
                if(tr == null) {
                    Log.e(tag, content);
                } else {
                    Log.e(tag, content, tr);
                }

                break;
            default:
                break;
        }
    }

}
