/*
 * Implements ITVLog by passing every log call to a TVLogger built over a shared LogCenter. init
 * stores the config in the center, runs the center's Context setup, builds the logger from the
 * resulting config and adds the package name to the SLS common parameters. Each public call first
 * runs checkInitState. If init has not run, that method reports it once and creates a context-free
 * default center and logger, so logging still goes ahead.
 */
package com.zalriria.android.log.t;

import android.content.Context;
import android.util.Log;

import com.zalriria.android.log.ITVLog;
import com.zalriria.android.log.formatter.ObjectFormatter;
import com.zalriria.android.log.model.ILogConfig;
import com.zalriria.android.log.model.TVFileConfigBuilder;
import com.zalriria.android.log.printer.ILogFileStrategy;
import com.zalriria.android.log.sls.TVLogSLSStore;

public class TVLogImpl implements ITVLog {

    /**
     * This is set at the start of init and never cleared.
     */
    private boolean isInitial = false;

    /**
     * Keeps the not-initialized error to a single logcat line.
     */
    private boolean isInitError = false;

    /**
     * The field is static, so all instances share one center; a second init reuses it, replaces
     * its config and reruns create(context).
     */
    static LogCenter logCenter;

    private TVLogger logger;

    @Override
    public void init(Context context, ILogConfig config) {
        isInitial = true;
        if (logCenter == null) {
            logCenter = new LogCenter();
        }
        // The config must be set before create(context), or create would fall back to a default.
        // The logger is built afterwards from the config the center holds, which may be a copy of
        // the one passed in.
        logCenter.setLogConfig(config);
        logCenter.create(context);
        this.logger = new TVLogger(logCenter.getLogConfig());
        // Only pkgName is added here; the trace id is set by TVLogSLSStore.init() with no
        // arguments.
        TVLogSLSStore.get().init(context);
    }

    @Override
    public <T> void addObjectFormatter(Class<T> parseClass, ObjectFormatter<T> objectFormatter) {
        // Before init, the formatter is not registered at all, unlike log calls, which still go
        // ahead.
        if (checkInitState()) {
            return;
        }
        logCenter.getLogConfig().addObjectFormatter(parseClass, objectFormatter);
    }

    @Override
    public void v(Object... contents) {
        // The result is ignored here and in the other log methods: after the check, a logger
        // always exists.
        checkInitState();
        logger.v(contents);
    }

    @Override
    public void v(String subTag, Object... contents) {
        checkInitState();
        logger.v(subTag, contents);
    }

    @Override
    public void v(String msg) {
        checkInitState();
        logger.v(msg);
    }

    @Override
    public void v(String subTag, String msg) {
        checkInitState();
        logger.v(subTag, msg);
    }

    @Override
    public void d(Object... contents) {
        checkInitState();
        logger.d(contents);
    }

    @Override
    public void d(String subTag, Object... contents) {
        checkInitState();
        logger.d(subTag, contents);
    }

    @Override
    public void d(String msg) {
        checkInitState();
        logger.d(msg);
    }

    @Override
    public void d(String subTag, String msg) {
        checkInitState();
        logger.d(subTag, msg);
    }

    @Override
    public void i(Object... contents) {
        checkInitState();
        logger.i(contents);
    }

    @Override
    public void i(String subTag, Object... contents) {
        checkInitState();
        logger.i(subTag, contents);
    }

    @Override
    public void i(String msg) {
        checkInitState();
        logger.i(msg);
    }

    @Override
    public void i(String subTag, String msg) {
        checkInitState();
        logger.i(subTag, msg);
    }

    @Override
    public void w(Object... contents) {
        checkInitState();
        logger.w(contents);
    }

    @Override
    public void w(String subTag, Object... contents) {
        checkInitState();
        logger.w(subTag, contents);
    }

    @Override
    public void w(String msg) {
        checkInitState();
        logger.w(msg);
    }

    @Override
    public void w(String subTag, String msg) {
        checkInitState();
        logger.w(subTag, msg);
    }

    @Override
    public void w(Throwable tr) {
        checkInitState();
        logger.w(tr);
    }

    @Override
    public void w(String msg, Throwable tr) {
        checkInitState();
        logger.w(msg, tr);
    }

    @Override
    public void w(String subTag, String msg, Throwable tr) {
        checkInitState();
        logger.w(subTag, msg, tr);
    }

    @Override
    public void e(Object... contents) {
        checkInitState();
        logger.e(contents);
    }

    @Override
    public void e(String subTag, Object... contents) {
        checkInitState();
        logger.e(subTag, contents);
    }

    @Override
    public void e(String msg) {
        checkInitState();
        logger.e(msg);
    }

    @Override
    public void e(Throwable tr) {
        checkInitState();
        logger.e(tr);
    }

    @Override
    public void e(String msg, Throwable tr) {
        checkInitState();
        logger.e(msg, tr);
    }

    @Override
    public void e(String subTag, String msg) {
        checkInitState();
        logger.e(subTag, msg);
    }

    @Override
    public void e(String subTag, String msg, Throwable tr) {
        checkInitState();
        logger.e(subTag, msg, tr);
    }

    @Override
    public void json(String jsonContent) {
        checkInitState();
        logger.json(jsonContent);
    }

    @Override
    public void json(String filter, String jsonContent) {
        checkInitState();
        logger.json(filter, jsonContent);
    }

    @Override
    public TVFileConfigBuilder file(String logName) {
        checkInitState();

        // This is null when no context is available, and that null goes into the builder as is.
        ILogFileStrategy logFileStrategy = logCenter.createFilePrinter(logName);

        return new TVFileConfigBuilder(logFileStrategy, logger);
    }

    @Override
    public void flush() {
        checkInitState();
        // The logger-side flush runs first, then an asynchronous flush of the printer set and the
        // named file strategies.
        logger.flush(logCenter);
        logCenter.logFlush(false);
    }

    private boolean checkInitState() {
        // This is true before init, or whenever the center or the logger is missing; only the
        // missing pieces are created.
        if (!isInitial || logCenter == null || logger == null) {
            if (!isInitError) {
                Log.e("TVLog", "日志系统未初始化");
                isInitError = true;
            }
            if(logCenter == null) {
                logCenter = new LogCenter();
                // This center has no context, file strategy, lifecycle hook or crash handler. A
                // later init keeps it and gives it the real config.
                logCenter.create();
            }
            if(logger == null){
                logger = new TVLogger(logCenter.getLogConfig());
            }
            return true;
        }
        return false;
    }

}
