/*
 * Adapts the TLog backend to ILogFileStrategy. init registers or reuses an initializer for the
 * config's name prefix and runs it. getPrinter lazily creates one TLogPrinter bound to that prefix
 * and initializer, and close shuts the native appender through that printer.
 */
package com.zalriria.android.log.t.tlog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalriria.android.log.model.ILogConfig;
import com.zalriria.android.log.printer.IFilePrinter;
import com.zalriria.android.log.printer.ILogFileStrategy;

public class TLogFileStrategy implements ILogFileStrategy {
    private TLogInitializer initializer;
    private TLogPrinter logPrinter;

    private String prefixName;

    @Override
    public void init(Context ctx, ILogConfig config) {
        // After an early return, initializer stays null, and a later getPrinter yields a printer
        // whose writes are dropped.
        if (config == null || ctx == null) {
            Log.e("LogFileStrategy", "init error");
            return;
        }

        prefixName = config.getNamePrefix();
        if (TextUtils.isEmpty(prefixName)) {
            Log.d("TVLog-LogFileStrategy", "init error, prefixName is empty");
            return;
        }

        initializer = TLogInit.getIns().builder(config);
        if (null != initializer) {
            initializer.init();
        }
    }

    @Override
    public IFilePrinter getPrinter() {
        if (logPrinter == null) {
            logPrinter = new TLogPrinter(prefixName, initializer);
        }
        return logPrinter;
    }

    @Override
    public void close() {
        // close acts only once getPrinter has created the printer.
        if (logPrinter != null) {
            logPrinter.appenderClose();
        }
    }

    @Override
    public String getLogType() {
        return "TLog";
    }
}
