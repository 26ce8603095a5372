/*
 * Routes IFilePrinter calls to a TLog built from the given initializer. Each message is written
 * under the appender name fixed at construction, with the tag as the module.
 */
package com.zalriria.android.log.t.tlog;

import com.zalriria.android.log.printer.IFilePrinter;

public class TLogPrinter implements IFilePrinter {
    private final TLog tLog;
    private final String prefixName;
    private final TLogInitializer initializer;

    TLogPrinter(String name, TLogInitializer initializer) {
        this.prefixName = name;
        this.initializer = initializer;
        this.tLog = new TLog(this.initializer);
    }

    @Override
    public void print(int level, String tag, String msg, Throwable tr) {
        // Levels 0 to 4 map to verbose, debug, info, warn and error. Any other level is ignored,
        // and the throwable is used only for levels 3 and 4.
        switch (level) {
            case 1:
                tLog.logD(prefixName, tag, msg);
                break;
            case 2:
                tLog.logI(prefixName, tag, msg);
                break;
            case 3:
                tLog.logW(prefixName, tag, msg, tr);
                break;
            case 4:
                tLog.logE(prefixName, tag, msg, tr);
                break;
            case 0:
                tLog.logV(prefixName, tag, msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void flush(boolean changeFile) {
        // changeFile is passed on as TLog's isSync flag.
        tLog.appenderFlush(changeFile);
    }

    public void appenderClose() {
        tLog.appenderClose();
    }

}
