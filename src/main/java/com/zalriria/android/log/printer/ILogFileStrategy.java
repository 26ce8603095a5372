/*
 * A file log backend: init it with a context and config, use its printer, and close it when done.
 */
package com.zalriria.android.log.printer;

import android.content.Context;

import com.zalriria.android.log.model.ILogConfig;

public interface ILogFileStrategy {
    IFilePrinter getPrinter();

    String getLogType();

    void init(Context contextWeakReference, ILogConfig logConfig);

    void close();
}
