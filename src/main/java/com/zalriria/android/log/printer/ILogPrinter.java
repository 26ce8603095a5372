/*
 * A single sink for one log entry: level, tag, message and an optional throwable.
 */
package com.zalriria.android.log.printer;

public interface ILogPrinter {

    void print(int level, String tag, String msg, Throwable tr);

}
