/*
 * Keeps the ordered list of printers that each log call fans out to, and applies config rules by
 * printer type. init stores the config and seeds the list with one LogCatPrinter. Strategy file
 * printers are added with bindPrinter and other printers with addLogPrinter, each only once.
 * printLog routes by type: logcat printers skip ignored log types, file printers write only in
 * certain log scenes, and any other printer always prints. Nothing is printed or flushed until
 * init has received a non-null config.
 */
package com.zalriria.android.log.t.printer;

import com.zalriria.android.log.model.ILogConfig;
import com.zalriria.android.log.printer.IFilePrinter;
import com.zalriria.android.log.printer.ILogFileStrategy;
import com.zalriria.android.log.printer.ILogPrinter;
import com.zalriria.android.log.printer.ILogPrinterSet;

import java.util.ArrayList;
import java.util.List;

public class LogPrinterSet implements ILogPrinterSet {

    private final List<ILogPrinter> logPrinterList = new ArrayList<>();

    private ILogConfig logConfig;

    @Override
    public void init(ILogConfig logConfig) {
        if (logConfig == null) {
            return;
        }
        this.logConfig = logConfig;
        // The logcat printer is added only on the first init with a config. Later calls replace
        // logConfig but keep the existing printer and its flags, which only the toggle methods
        // below change.
        if (logPrinterList.isEmpty()) {
            logPrinterList.add(new LogCatPrinter(logConfig.isLogcatEnable(), logConfig.isWithHead(), logConfig.isWithStackTrace()));
        }
    }


    @Override
    public void bindPrinter(ILogFileStrategy logFileStrategy) {
        // getPrinter creates the strategy's printer lazily, so the first call here may build it;
        // contains compares with equals to avoid a duplicate.
        if (logFileStrategy != null && logFileStrategy.getPrinter() != null
                && !logPrinterList.contains(logFileStrategy.getPrinter())) {
            logPrinterList.add(logFileStrategy.getPrinter());
        }
    }

    @Override
    public void logcatEnable(boolean enable) {
        // The toggle methods change only LogCatPrinter entries and leave other printers alone.
        for (ILogPrinter logPrinter : logPrinterList) {
            if (logPrinter instanceof LogCatPrinter) {
                LogCatPrinter logCatPrinter = (LogCatPrinter) logPrinter;
                logCatPrinter.setLogcatEnable(enable);
            }
        }
    }

    @Override
    public void withStackTrace(boolean withStackTrace) {
        for (ILogPrinter logPrinter : logPrinterList) {
            if (logPrinter instanceof LogCatPrinter) {
                LogCatPrinter logCatPrinter = (LogCatPrinter) logPrinter;
                logCatPrinter.setWithStackTrace(withStackTrace);
            }
        }
    }

    @Override
    public void withHead(boolean withHead) {
        for ( ILogPrinter logPrinter : logPrinterList) {
            if(logPrinter instanceof  LogCatPrinter) {
                LogCatPrinter logCatPrinter = (LogCatPrinter) logPrinter;
                logCatPrinter.setWithHead(withHead);
            }
        }
    }

    @Override
    public List<ILogPrinter> getLogPrinterList() {
        // Callers get the live list, so changes made through it affect later printing.
        return logPrinterList;
    }


    @Override
    public void addLogPrinter(ILogPrinter logPrinter) {
        if (logPrinterList.contains(logPrinter)) {
            return;
        }
        logPrinterList.add(logPrinter);
    }

    @Override
    public void printLog(int logLevel, String logTag, String logType, String logContent, Throwable throwable) {
        for (ILogPrinter logPrinter : logPrinterList) {
            // Nothing is printed before a config has been set
            if (logConfig == null) {
                return;
            }
            if (logPrinter instanceof LogCatPrinter) {
                // The ignore list is checked against logType, not logTag.
                if (!logConfig.getLogcatIgnoreTags().contains(logType)) {
                    logPrinter.print(logLevel, logTag, logContent, throwable);
                }
               continue;
            }

            // File printers only write for log scenes 3 and 2
            if (logPrinter instanceof IFilePrinter) {
                if (logConfig.getLogScene() == 3 || logConfig.getLogScene() == 2) {
                    logPrinter.print(logLevel, logTag, logContent, throwable);
                }
                continue;
            }

            logPrinter.print(logLevel, logTag, logContent, throwable);
        }
    }

    @Override
    public void printLogOther(int logLevel, String logTag, String logType, String logContent, Throwable throwable) {
        for (ILogPrinter logPrinter : logPrinterList) {
            // Nothing is printed before a config has been set
            if (logConfig == null) {
                return;
            }

            // Only logcat printers are reached here; file printers and other printers get nothing
            // from this path.
            if (logPrinter instanceof LogCatPrinter && !logConfig.getLogcatIgnoreTags().contains(logType)) {
                logPrinter.print(logLevel, logTag, logContent, throwable);
            }

        }
    }

    @Override
    public void flush() {
        for (ILogPrinter logPrinter : logPrinterList) {
            if (logConfig == null) {
                return;
            }
            // flush(false) posts the text to the log thread instead of writing it on the caller's
            // thread.
            if (logPrinter instanceof IFilePrinter) {
                ((IFilePrinter)logPrinter).flush(false);
            }
        }
    }
}
